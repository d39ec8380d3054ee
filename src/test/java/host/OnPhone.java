package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.StoreUserDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ParseStandIn;

/**
 * The phone the app runs on, given on the host's side: the Parse stand-in, the SIM country "us",
 * a network, the permissions, an address book and a last known location; and ways to use the
 * screens as a person does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnPhone {

    /** The number this phone signs up with in the tests of its screens. */
    protected static final String ME = "12015550123";

    protected ParseStandIn backend;
    protected Application app;
    protected AddressBook addressBook;
    private NetworkInfo connected;

    @Before
    public void phone() throws Exception {
        backend = ParseStandIn.start();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        addressBook = Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        connected = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** Parse keeps its state in statics: forget it, so that the next start initializes it anew. */
    @After
    public void forgetParse() throws Exception {
        java.lang.reflect.Method destroy = Class.forName("com.parse.Parse").getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    protected void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
    }

    /** The last known network location, as the location manager of the app and of that screen report it. */
    protected void lastLocation(Context screen, double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        for (Context context : new Context[] {app, screen}) {
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        }
    }

    protected String installationId() {
        return ParseInstallation.getCurrentInstallation().getInstallationId();
    }

    /** Another phone's user of the app: an active Users row and an installation on its channel. */
    protected void friendUses(String name, String phone) throws Exception {
        String installation = "inst-" + phone;
        backend.put("_Installation", new JSONObject().put("installationId", installation)
                .put("channels", new JSONArray().put("ch_" + installation)));
        backend.put("Users", new JSONObject().put("userName", name).put("userPhone", phone)
                .put("userCountry", "US").put("InstallationId", installation)
                .put("userChannel", "ch_" + installation).put("userActive", true));
    }

    /** The latest Users row of that phone. */
    protected JSONObject userRow(String phone) {
        JSONObject row = null;
        for (JSONObject user : backend.objects("Users")) {
            row = phone.equals(user.optString("userPhone")) ? user : row;
        }
        return row;
    }

    /** Signs this phone up through the app's own StoreUserDetails, as after a verified code. */
    protected void signedUp(String name, String phone) {
        Intent intent = new Intent(app, StoreUserDetails.class).putExtra("userName", name).putExtra("phoneNum", phone);
        Robolectric.buildActivity(StoreUserDetails.class, intent).setup();
        idleUntil(() -> backend.objects("_Installation").toString().contains("ch_" + installationId())
                && backend.objects("Users").toString().contains(installationId()));
        shadowOf(app).clearNextStartedActivities();
    }

    /** A hundred users of the app not in the address book: more than a query gives without a limit. */
    protected void othersUseTheAppFirst() throws Exception {
        for (int i = 0; i < 100; i++) {
            friendUses("Other", String.valueOf(14155550100L + i));
        }
    }

    /** Ann signed up here after the others, with Bob and Carol in her address book and using the app; the intro seen. */
    protected void annWithBobAndCarol() throws Exception {
        othersUseTheAppFirst();
        friendUses("Bob", "16505550102");
        friendUses("Carol", "16505550103");
        addressBook.set("Bob", "+1 650-555-0102", "Carol", "+1 650-555-0103");
        signedUp("Ann", ME);
        new MySQLiteHelper(app).updateIntroMessage("false");
    }

    /** An intent for a screen that carries this phone's number, as the app's screens pass it on. */
    protected Intent withMe(Class<?> screen) {
        return new Intent(app, screen).putExtra("phoneNum", ME);
    }

    /** Starts an activity as Android does. */
    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The activity the app started last, now started; fails when it started none. */
    protected Activity follow() {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The class of the activity the app starts next, once it has started one. */
    protected String nextScreen() {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        String name = shadowOf(app).peekNextStartedActivity().getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** In the grid of a screen, the view of that id in the row that shows just this text. */
    protected static View row(Activity screen, int grid, String text, int id) {
        ViewGroup rows = screen.findViewById(grid);
        idleUntil(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).equals(text)) {
                return rows.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    /** Presses a button of the latest dialog: one of its views with that id, or an AlertDialog button. */
    protected static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = id < 0 ? ((android.app.AlertDialog) dialog).getButton(id) : dialog.findViewById(id);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a person reads in the latest dialog, or "" when none is showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews (buttons too) under a view, one per line. */
    public static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join("\n", out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
