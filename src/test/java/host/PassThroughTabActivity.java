package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Lets TabActivity run as on a phone, in place of Robolectric's recording shadow. */
@Implements(TabActivity.class)
public class PassThroughTabActivity extends PassThroughActivityGroup {
}
