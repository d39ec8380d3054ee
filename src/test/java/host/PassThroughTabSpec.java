package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets TabHost.TabSpec keep its real content, in place of Robolectric's recording shadow. */
@Implements(TabHost.TabSpec.class)
public class PassThroughTabSpec {
}
