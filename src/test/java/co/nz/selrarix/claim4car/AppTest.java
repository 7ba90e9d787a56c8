package co.nz.selrarix.claim4car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import co.nz.selrarix.claim4car.activities.HomeActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * What the app's tests share: starting screens as the app does, finding what a screen shows, and
 * tapping it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The app keeps its file paths in static fields, as they are on a device, where external
     * storage stays in one place; so it stays in one place here too, emptied for each test.
     */
    protected AppTest() {
        File storage = new File("target/external-storage").getAbsoluteFile();
        delete(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the last one asked for, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The last home screen started, to take it through pause and resume. */
    protected static ActivityController<HomeActivity> homeController;

    protected static HomeActivity startHome() {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return homeController.get();
    }

    /** Idles the main thread until the condition holds, for work done on other threads. */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
            idle();
        }
    }

    protected static Fragment screen(HomeActivity home) {
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    protected static void back(Activity activity) {
        activity.onBackPressed();
        idle();
    }

    /** Opens a numbered screen as the app's own navigation does. */
    protected static Fragment open(HomeActivity home, int position) {
        home.addFragment(position);
        return screen(home);
    }

    /** The first visible view under root, depth first, that is wanted. */
    protected static View first(View root, Predicate<View> wanted) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (wanted.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first visible view under root that shows exactly this text. */
    protected static TextView withText(View root, String text) {
        return (TextView) first(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Taps a row of the list screen shown now (row 0 is its "Add ..." row); returns the next screen. */
    protected static View tapRow(HomeActivity home, int row) {
        ListView list = (ListView) screen(home).getView().findViewById(R.id.myListView);
        tap(list.getAdapter().getView(row, null, list));
        return screen(home).getView();
    }

    protected static String rowText(HomeActivity home, int row) {
        ListView list = (ListView) screen(home).getView().findViewById(R.id.myListView);
        return ((TextView) list.getAdapter().getView(row, null, list)).getText().toString();
    }

    /** Taps the view showing this text anywhere in the activity's window, action bar included. */
    protected static void tap(Activity activity, String text) {
        TextView view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        tap(view);
    }

    /**
     * Taps the view, or the nearest view around it that handles taps. Robolectric's
     * Activity.getCurrentFocus answers only what it is told, so it is told the window's focus.
     */
    protected static void tap(View view) {
        if (view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Types into a field as a user does, who first puts the focus there. */
    protected static void type(View root, int id, String text) {
        root.findViewById(id).requestFocus();
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Title and message of the latest alert, for example "Passcode incorrect|Incorrect ...". */
    protected static String alertText() {
        AlertDialog dialog = alert();
        return dialog == null ? null
                : shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
    }
}
