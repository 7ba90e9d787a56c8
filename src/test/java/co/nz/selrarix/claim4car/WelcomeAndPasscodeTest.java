/*
 * Robolectric tests walk the app's start-up: the first-run welcome screen, its Skip path to
 * HomeActivity, and PassCodeActivity's flows for setting, confirming, entering and changing a
 * four-digit passcode. The code is read and written with Utils.getDefaults and setDefaults under
 * "PASSCODE". Later launches in a test depend on what earlier steps stored: after Skip a launch
 * forwards to Home, and with a stored code it forwards to passcode entry. Setting takes two
 * matching entries, and changing asks for the old code first, then the new one twice. The action
 * bar title shows which step the activity is at.
 */
package co.nz.selrarix.claim4car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;

import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.activities.PassCodeActivity;
import co.nz.selrarix.claim4car.activities.WelcomeActivity;
import co.nz.selrarix.claim4car.fragments.HomeFragment;
import co.nz.selrarix.claim4car.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeAndPasscodeTest extends AppTest {

    /**
     * Robolectric's setup() takes WelcomeActivity through create, start, resume and visible before
     * returning it.
     */
    private static WelcomeActivity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static String title(Activity activity) {
        return activity.getActionBar().getTitle().toString();
    }

    /**
     * The code must have at least four characters. Before each digit, the box about to be typed
     * into must hold focus, so the activity has to move focus forward after every digit. idle()
     * runs after the fourth digit, before any result is checked.
     */
    private static void enter(PassCodeActivity activity, String code) {
        int[] boxes = { R.id.pinBox0, R.id.pinBox1, R.id.pinBox2, R.id.pinBox3 };
        for (int i = 0; i < 4; i++) {
            EditText box = (EditText) activity.findViewById(boxes[i]);
            assertTrue("box " + i + " has focus", box.hasFocus());
            box.setText(code.substring(i, i + 1));
        }
        idle();
    }

    /**
     * Only the first and last boxes are compared with empty, and focus must be back on the first
     * box for the next attempt.
     */
    private static void assertCleared(PassCodeActivity activity) {
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.pinBox0));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.pinBox3));
        assertTrue(activity.findViewById(R.id.pinBox0).hasFocus());
    }

    @Test
    public void firstStartShowsWelcomeWithItsTwoButtons() {
        WelcomeActivity welcome = launch();
        String intro = text(welcome.getWindow().getDecorView(), R.id.home_intro);
        // Runs of whitespace, such as line breaks in the layout text, are collapsed to one space
        // before comparing.
        assertEquals("Welcome to Claim4Car for TOWER", intro.replaceAll("\\s+", " "));
        assertNotNull(withText(welcome.getWindow().getDecorView(), "Skip"));
        assertNotNull(withText(welcome.getWindow().getDecorView(), "Set passcode"));
        // On first run the welcome screen must not start any other activity by itself.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void skipOpensHomeAndLaterStartsGoStraightThere() {
        WelcomeActivity welcome = launch();
        tap(welcome, "Skip");
        HomeActivity home = follow(welcome, HomeActivity.class);
        assertTrue(screen(home) instanceof HomeFragment);
        assertTrue(welcome.isFinishing());

        // A second launch in the same test must finish itself and forward straight to Home,
        // because Skip was chosen before.
        WelcomeActivity later = launch();
        assertTrue(later.isFinishing());
        follow(later, HomeActivity.class);
    }

    @Test
    public void setPasscodeThenEnterItOnTheNextStart() {
        // show_password is set to 1 before the flow, and the check after the first entry confirms
        // that the activity leaves it at 1.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "show_password", 1);
        WelcomeActivity welcome = launch();
        tap(welcome, "Set passcode");
        PassCodeActivity setting = follow(welcome, PassCodeActivity.class);
        assertEquals("Set passcode", title(setting));
        EditText first = (EditText) setting.findViewById(R.id.pinBox0);
        // A digit in box 0 must move focus to box 1, and a DEL key in the empty box 1 must move
        // focus back.
        first.setText("7");
        assertTrue(setting.findViewById(R.id.pinBox1).hasFocus());
        setting.findViewById(R.id.pinBox1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(first.hasFocus());
        // The first box still holds the 7, and setText in enter replaces it with the 1.
        enter(setting, "1234");
        assertEquals(1, Settings.System.getInt(setting.getContentResolver(), "show_password", 0));
        // After one full entry, the activity asks for the same code again under a new title, with
        // the boxes cleared.
        assertEquals("Re type passcode", title(setting));
        assertCleared(setting);
        enter(setting, "1234");
        // Only the second, matching entry stores the code.
        assertEquals("1234", Utils.getDefaults("PASSCODE", setting));
        startHomeFrom(setting);

        // With a code stored, a new launch forwards to PassCodeActivity titled Enter passcode.
        WelcomeActivity later = launch();
        PassCodeActivity entering = follow(later, PassCodeActivity.class);
        assertEquals("Enter passcode", title(entering));
        enter(entering, "1234");
        startHomeFrom(entering);
    }

    private static void startHomeFrom(PassCodeActivity activity) {
        HomeActivity home = follow(activity, HomeActivity.class);
        assertTrue(screen(home) instanceof HomeFragment);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodesAreRefusedAndTheBoxesCleared() {
        // With no code stored, PassCodeActivity started directly is in setting mode, so 1234
        // followed by 4321 is a mismatch.
        PassCodeActivity setting = Robolectric.buildActivity(PassCodeActivity.class).setup().get();
        enter(setting, "1234");
        enter(setting, "4321");
        assertEquals("Passcode mismatch|Please retype the correct passcode", alertText());
        assertCleared(setting);
        // After a mismatch, nothing is stored and no activity is started.
        assertNull(Utils.getDefaults("PASSCODE", setting));
        assertNull(shadowOf(setting).getNextStartedActivity());

        // Storing a code before the launch puts the next PassCodeActivity in entry mode. There
        // 9999 is refused and the title stays Enter passcode.
        Utils.setDefaults("PASSCODE", "1234", RuntimeEnvironment.getApplication());
        PassCodeActivity entering = Robolectric.buildActivity(PassCodeActivity.class).setup().get();
        enter(entering, "9999");
        assertEquals("Passcode incorrect|Incorrect password. Please re-enter your passcode", alertText());
        assertCleared(entering);
        assertEquals("Enter passcode", title(entering));
        assertNull(shadowOf(entering).getNextStartedActivity());

        // The boolean extra "change" starts the change flow, which asks for the old code first. A
        // wrong old code gets the same refusal as in entry mode.
        Intent change = new Intent(RuntimeEnvironment.getApplication(), PassCodeActivity.class).putExtra("change", true);
        PassCodeActivity changing = Robolectric.buildActivity(PassCodeActivity.class, change).setup().get();
        enter(changing, "9999");
        assertEquals("Passcode incorrect|Incorrect password. Please re-enter your passcode", alertText());
        assertEquals("Enter your old passcode", title(changing));
    }

    @Test
    public void myDetailsShowsThePasscodeAndChangesIt() {
        Utils.setDefaults("PASSCODE", "1234", RuntimeEnvironment.getApplication());
        HomeActivity home = startHome();
        tap(home, "Manage my details");
        // My Details shows the stored passcode itself in its change_passcode view.
        assertEquals("1234", text(screen(home).getView(), R.id.change_passcode));
        tap(screen(home).getView().findViewById(R.id.change_passcode));

        // Tapping that view starts the change flow: old code, then the new code, then the new code
        // again, with the title naming each step.
        PassCodeActivity changing = follow(home, PassCodeActivity.class);
        assertEquals("Enter your old passcode", title(changing));
        enter(changing, "1234");
        assertEquals("Set passcode", title(changing));
        enter(changing, "5678");
        assertEquals("Re type passcode", title(changing));
        enter(changing, "5678");
        assertEquals("5678", Utils.getDefaults("PASSCODE", changing));
        startHomeFrom(changing);
    }
}
