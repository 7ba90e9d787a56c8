/*
 * Robolectric tests for the home screen's routes: the Talk to someone call screen, roadside
 * assistance, the action bar's My details and Info items, and the analytics hits these screens
 * record. Each test starts its own HomeActivity into the shared home field, except the analytics
 * test, which first runs a WelcomeActivity. Calls, links and e-mails are checked through the
 * intents the activity starts, read one at a time from its shadow.
 */
package co.nz.selrarix.claim4car;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.activities.WelcomeActivity;
import co.nz.selrarix.claim4car.fragments.CallFragment;
import co.nz.selrarix.claim4car.fragments.InfoFragment;
import co.nz.selrarix.claim4car.fragments.MyDetailsFragment;
import co.nz.selrarix.claim4car.fragments.RoadsideAssistanceFragment;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class HomeScreensTest extends AppTest {

    private HomeActivity home;

    /**
     * Consumes the next started intent, so each check must follow its tap.
     */
    private Intent started() {
        return shadowOf(home).getNextStartedActivity();
    }

    private void assertStarted(String action, String uri) {
        Intent intent = started();
        assertEquals(action, intent.getAction());
        assertEquals(Uri.parse(uri), intent.getData());
    }

    /** The action bar item whose title (its text or its description) is this. */
    private static View actionItem(View root, String title) {
        // Matches on content description, which action bar items carry even when shown as icons.
        return first(root, v -> title.equals(String.valueOf(v.getContentDescription())));
    }

    @Test
    public void talkToSomeoneShowsTheCallScreenWithoutTheClaim() {
        home = startHome();
        tap(home, "Talk to someone");
        assertTrue(screen(home) instanceof CallFragment);
        // Reached from Talk to someone, the claim layout is gone and no "Next" button exists;
        // reached from Report an accident, both appear.
        assertEquals(View.GONE, screen(home).getView().findViewById(R.id.claim_layout).getVisibility());
        assertNull(withText(home.getWindow().getDecorView(), "Next"));
        back(home);
        tap(home, "Report an accident");
        assertEquals(View.VISIBLE, screen(home).getView().findViewById(R.id.claim_layout).getVisibility());
        assertNotNull(withText(home.getWindow().getDecorView(), "Next"));
    }

    @Test
    public void theCallScreenCallsAndLinks() {
        home = startHome();
        tap(home, "Talk to someone");
        tap(home, "Call TOWER");
        // The dialled number comes from string resources, prefixed with "tel:" to form the call
        // Uri.
        assertStarted(Intent.ACTION_CALL, "tel:" + home.getString(R.string.call_tower_number));
        tap(home, "Emergency");
        assertStarted(Intent.ACTION_CALL, "tel:" + home.getString(R.string.call_emergency_number));
        tap(home, "Yellow");
        assertStarted(Intent.ACTION_VIEW, home.getString(R.string.yellow_site));
    }

    @Test
    public void roadAssistanceCallsAndLinks() {
        home = startHome();
        tap(home, "Talk to someone");
        tap(home, "Road assistance");
        assertTrue(screen(home) instanceof RoadsideAssistanceFragment);
        tap(screen(home).getView().findViewById(R.id.call_roadwise_button));
        // Roadside assistance uses a fixed number and site rather than the resources the call
        // screen reads.
        assertStarted(Intent.ACTION_CALL, "tel:0800000000");
        tap(screen(home).getView().findViewById(R.id.yellow_button));
        assertStarted(Intent.ACTION_VIEW, "http://www.yellow.co.nz");
    }

    @Test
    public void theHomeMenuOpensMyDetailsAndInfo() {
        home = startHome();
        View decor = home.getWindow().getDecorView();
        tap(actionItem(decor, "My details"));
        assertTrue(screen(home) instanceof MyDetailsFragment);
        back(home);
        tap(actionItem(home.getWindow().getDecorView(), "Info"));
        assertTrue(screen(home) instanceof InfoFragment);

        tap(home, "E-mail support");
        Intent email = started();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] { home.getString(R.string.tower_email_support) },
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        tap(home, "TOWER website");
        assertStarted(Intent.ACTION_VIEW, home.getString(R.string.tower_site));
        tap(home, "Call TOWER");
        assertStarted(Intent.ACTION_CALL, "tel:" + home.getString(R.string.call_tower_number));
    }

    /**
     * Scans every recorded hit for one whose "&t" type and screen name both match.
     */
    private static boolean hit(String type, String screen) {
        for (Map<String, String> hit : Tracker.HITS) {
            if (type.equals(hit.get("&t")) && screen.equals(hit.get(Fields.SCREEN_NAME))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void screensActivitiesAndEventsReachAnalytics() {
        // HITS is static, so hits from earlier tests are cleared first.
        Tracker.HITS.clear();
        // Setting up, pausing and stopping the welcome activity yields both its start and stop
        // hits.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop();
        assertTrue(hit("activityStart", "WelcomeActivity"));
        assertTrue(hit("activityStop", "WelcomeActivity"));

        home = startHome();
        assertTrue(hit("activityStart", "HomeActivity"));
        assertTrue(hit("appview", "HomeFragment"));
        tap(home, "Talk to someone");
        assertTrue(hit("appview", "CallFragment"));
        tap(home, "Call TOWER");
        // The Call TOWER tap's event is the newest hit, with category "Call", action "TOWER" and
        // label "Call screen".
        Map<String, String> event = Tracker.HITS.get(Tracker.HITS.size() - 1);
        assertEquals("event", event.get("&t"));
        assertEquals("Call", event.get("&ec"));
        assertEquals("TOWER", event.get("&ea"));
        assertEquals("Call screen", event.get("&el"));
    }
}
