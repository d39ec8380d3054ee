package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost start its tabs' activities as on a phone, in place of Robolectric's recording shadow. */
@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {
}
