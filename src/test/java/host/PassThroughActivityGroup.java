package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Lets ActivityGroup run as on a phone, in place of Robolectric's recording shadow. */
@Implements(ActivityGroup.class)
public class PassThroughActivityGroup extends ParentActivityShadow {
}
