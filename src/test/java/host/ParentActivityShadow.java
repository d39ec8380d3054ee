package host;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * An activity as on a phone: one started by an ActivityGroup has the group as its parent, and its
 * current focus is the view its window has focused.
 */
@Implements(Activity.class)
public class ParentActivityShadow extends ShadowActivity {
    @RealObject private Activity real;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
    }

    @Implementation
    @Override
    protected View getCurrentFocus() {
        View focus = super.getCurrentFocus();
        return focus != null || real.getWindow() == null ? focus : real.getWindow().getCurrentFocus();
    }
}
