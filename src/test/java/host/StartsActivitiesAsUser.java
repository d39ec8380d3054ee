/*
 * Makes Instrumentation start a stack of activities for a user as it starts single ones. Intents
 * from TaskStackBuilder are then recorded as started activities and can be read like any other.
 */
package host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/** Activities started as a stack (TaskStackBuilder) are started as the single ones are. */
@Implements(Instrumentation.class)
public class StartsActivitiesAsUser extends ShadowInstrumentation {
    /**
     * The user id is ignored, and 0 is returned as the start result.
     */
    @Implementation
    protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target,
            Intent[] intents, Bundle options, int userId) {
        execStartActivities(who, thread, token, target, intents, options);
        return 0;
    }
}
