/*
 * Robolectric tests for the report screen's last steps: previewing the report PDF, e-mailing it,
 * and finishing with Done. reachReport fills the shared HomeActivity with a vehicle, driver,
 * accident details, a green image and one other vehicle, then opens the report, which writes the
 * pdf file. Done after a send stores a sent claim and renames that file with the claim's date.
 * Done without a send asks whether to keep a draft, and the tests trace those drafts through the
 * SqlQuery database and back in from My details.
 */
package co.nz.selrarix.claim4car;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.activities.ReportPreviewActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.fragments.HomeFragment;
import co.nz.selrarix.claim4car.fragments.MyDetailsFragment;
import co.nz.selrarix.claim4car.fragments.ReportFragment;
import co.nz.selrarix.claim4car.fragments.VehicleOrDriverFragment;
import co.nz.selrarix.claim4car.models.AccidentDetailsModel;
import co.nz.selrarix.claim4car.models.ClaimModel;
import co.nz.selrarix.claim4car.models.OtherVehicleModel;

import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

public class DraftsAndSendingTest extends AppTest {

    /**
     * Started in the field initialiser, so each test method gets its own activity, because JUnit 4
     * builds a new instance per test.
     */
    private HomeActivity home = startHome();
    /**
     * The working report file the report screen writes; after a send and Done it no longer exists
     * under this name.
     */
    private final File pdf = new File(ClaimFlowTest.claimFolder(), "Claim4Car.pdf");

    /** A claim filled in as the steps before the report leave it, then the report screen. */
    private void reachReport(String description) {
        ClaimFlowTest.selectSavedVehicleAndDriver(home);
        home.accidentDescObject = new AccidentDetailsModel();
        home.accidentDescObject.setDateTime("5 Mar 2026 9:05");
        home.accidentDescObject.setDescription(description);
        // One 40x30 green bitmap serves as both the vehicle image and damage image 1, so the draft
        // test can check a corner pixel such as (39, 29) of either after storage.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        home.vehicleImage = image;
        home.accidentDescObject.setDamageImg1(image);
        home.otherVehicleObjects.add(otherVehicle("Honda", "HON1"));
        home.addFragment(HomeActivity.VEHICLEORDRIVER);
        open(home, HomeActivity.REPORT);
    }

    /** Another vehicle as its form saves it: every field typed, empty or not. */
    static OtherVehicleModel otherVehicle(String make, String rego) {
        OtherVehicleModel other = new OtherVehicleModel();
        other.setMake(make);
        other.setRego(rego);
        other.setModel("Civic");
        // Unfilled fields are empty strings rather than null.
        other.setPolicyNo("");
        other.setType("");
        other.setInsurer("");
        other.setDriverName("");
        other.setEmail("");
        other.setPhoneDay("");
        other.setPhoneNight("");
        return other;
    }

    /**
     * Takes the most recent dialog and checks it is the showing "Confirmation" one, so callers can
     * tap its yes, no or cancel button.
     */
    private Dialog askedToSaveDraft() {
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Confirmation", shadowOf(confirm).getTitle());
        assertTrue(confirm.isShowing());
        return confirm;
    }

    private Intent startedEmail() {
        // Each call consumes one started intent, so it must follow the matching send tap in order.
        Intent email = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Policy -: Vehicle Report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        return email;
    }

    /**
     * Done after a send shows a "Thank you" alert instead of the draft question; idle lets the
     * work queued by its button run before the caller looks at the screen.
     */
    private void sendAndClose() {
        tap(home, "Send to TOWER");
        startedEmail();
        tap(home, "Done");
        AlertDialog thanks = alert();
        assertEquals("Thank you", shadowOf(thanks).getTitle());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The rows My details lists under its claims, as they read. */
    private ViewGroup claimRows() {
        tap(home, "Manage my details");
        assertTrue(screen(home) instanceof MyDetailsFragment);
        // Each child of this list is a TextView holding one stored claim.
        return (ViewGroup) screen(home).getView().findViewById(R.id.drafts_list);
    }

    @Test
    public void previewShowsEveryPageOfTheReport() throws Exception {
        reachReport("Preview me");
        tap(home, "Preview report");
        ReportPreviewActivity preview = follow(home, ReportPreviewActivity.class);
        assertEquals(Uri.fromFile(pdf), preview.getIntent().getData());
        // The content view's first child holds the column of pages, which has one ImageView per
        // PDF page.
        final ViewGroup pages = (ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        final ViewGroup column = (ViewGroup) pages.getChildAt(0);
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(reader.getNumberOfPages(), column.getChildCount());
        // Pages render asynchronously, so this waits until every ImageView has a drawable.
        await("every page", () -> {
            for (int i = 0; i < column.getChildCount(); i++) {
                if (((ImageView) column.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        Bitmap first = ((BitmapDrawable) ((ImageView) column.getChildAt(0)).getDrawable()).getBitmap();
        // iText numbers pages from 1; the bitmap's height/width ratio must match page 1 within
        // 0.01.
        float ratio = reader.getPageSize(1).getHeight() / reader.getPageSize(1).getWidth();
        assertEquals(ratio, first.getHeight() / (float) first.getWidth(), 0.01);
        boolean inked = false;
        // Samples every second pixel in both directions and stops at the first with a red channel
        // under 100; a blank white page has red 255 everywhere and fails.
        for (int y = 0; y < first.getHeight() && !inked; y += 2) {
            for (int x = 0; x < first.getWidth() && !inked; x += 2) {
                inked = Color.red(first.getPixel(x, y)) < 100;
            }
        }
        assertTrue("the first page shows text", inked);
    }

    @Test
    public void sendToTowerAndToOtherAttachTheReport() {
        reachReport("Send me");
        tap(home, "Send to TOWER");
        Intent email = startedEmail();
        // "Send to TOWER" fills in a fixed recipient, while "Send to other" leaves EXTRA_EMAIL
        // unset; both attach the same report file.
        assertArrayEquals(new String[] { "claims@insurer.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(Uri.fromFile(pdf), email.getParcelableExtra(Intent.EXTRA_STREAM));
        tap(home, "Send to other");
        email = startedEmail();
        assertNull(email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(Uri.fromFile(pdf), email.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void doneAfterSendingThanksStoresTheSentClaimAndGoesHome() {
        reachReport("Sent");
        sendAndClose();
        assertTrue(screen(home) instanceof HomeFragment);
        // Sending and closing stores exactly one sent claim; its date names the kept copy, for
        // example date D gives "Claim4Car" + D + ".pdf".
        assertEquals(1, SqlQuery.getSendClaims().size());
        String date = SqlQuery.getSendClaims().get(0).getDate();
        assertFalse(pdf.exists());
        assertTrue(new File(ClaimFlowTest.claimFolder(), "Claim4Car" + date + ".pdf").exists());
    }

    @Test
    public void aSentClaimIsListedAndPreviewedWithItsOwnSendAction() {
        reachReport("Sent");
        sendAndClose();
        String date = SqlQuery.getSendClaims().get(0).getDate();
        ViewGroup rows = claimRows();
        // A row reads the claim date, two spaces, then "sent".
        assertEquals(date + "  sent", ((TextView) rows.getChildAt(0)).getText().toString());
        tap(rows.getChildAt(0));
        ReportPreviewActivity preview = follow(home, ReportPreviewActivity.class);
        File renamed = new File(ClaimFlowTest.claimFolder(), "Claim4Car" + date + ".pdf");
        assertEquals(Uri.fromFile(renamed), preview.getIntent().getData());
        tap(preview, "Done");
        Intent email = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(Uri.parse("file://" + renamed.getPath()), email.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Thank you", shadowOf(alert()).getTitle());
    }

    @Test
    public void doneWithoutSendingSavesOrDropsADraft() {
        reachReport("Keep me");
        tap(home, "Done");
        // Cancel keeps the report screen and saves nothing.
        tap(askedToSaveDraft().findViewById(R.id.cancel_button));
        assertTrue(screen(home) instanceof ReportFragment);
        // Ensures the drafts table exists before reading it, so the empty result means no draft
        // was stored.
        SqlQuery.createClaimDraftsTable();
        assertTrue(SqlQuery.getClaimDrafts().isEmpty());

        tap(home, "Done");
        // Yes saves one draft and returns home; the checks below trace what reachReport set up
        // into the stored ClaimModel.
        tap(askedToSaveDraft().findViewById(R.id.yes_button));
        assertTrue(screen(home) instanceof HomeFragment);
        List<ClaimModel> drafts = SqlQuery.getClaimDrafts();
        assertEquals(1, drafts.size());
        ClaimModel draft = drafts.get(0);
        assertEquals("Keep me", draft.getDescription());
        assertEquals("5 Mar 2026 9:05", draft.getDateTime());
        // With one other vehicle, the regos field holds just "HON1".
        assertEquals("HON1", draft.getOtherVehiclesRegos());
        // The vehicle image comes back as the car image and damage image 1 keeps its last pixel,
        // while damage image 2, never set, stays null.
        assertEquals(Color.GREEN, draft.getCarImage().getPixel(1, 1));
        assertEquals(Color.GREEN, draft.getDamageImg1().getPixel(39, 29));
        assertNull(draft.getDamageImg2());
        assertEquals(SqlQuery.getDrivers().get(0).getId(), draft.getDriverId());

        // A second claim dropped with No leaves the one saved draft untouched.
        reachReport("Drop me");
        tap(home, "Done");
        tap(askedToSaveDraft().findViewById(R.id.no_button));
        assertTrue(screen(home) instanceof HomeFragment);
        assertEquals(1, SqlQuery.getClaimDrafts().size());

        // Back from the vehicle step asks the same question; No goes home and stores nothing.
        home.addFragment(HomeActivity.VEHICLEORDRIVER);
        idle();
        back(home);
        tap(askedToSaveDraft().findViewById(R.id.no_button));
        assertTrue(screen(home) instanceof HomeFragment);
        assertEquals(1, SqlQuery.getClaimDrafts().size());
    }

    @Test
    public void aDraftReopensAtTheVehicleStepAndIsUpdatedWhenSavedAgain() {
        reachReport("First draft");
        tap(home, "Done");
        tap(askedToSaveDraft().findViewById(R.id.yes_button));
        String date = SqlQuery.getClaimDrafts().get(0).getDate();

        ViewGroup rows = claimRows();
        // A draft row reads its date, two spaces, then "draft".
        assertEquals(date + "  draft", ((TextView) rows.getChildAt(0)).getText().toString());
        tap(rows.getChildAt(0));
        // Tapping the draft reopens the claim at the vehicle step with the saved vehicle and
        // driver selected and all claim data restored on the activity.
        assertTrue(screen(home) instanceof VehicleOrDriverFragment);
        View step = screen(home).getView();
        assertEquals("Work van", text(step, R.id.select_vehicle));
        assertEquals("Bob Jones", text(step, R.id.select_driver));
        assertEquals("First draft", home.accidentDescObject.getDescription());
        assertEquals("Honda", home.otherVehicleObjects.get(0).getMake());
        assertNotNull(home.vehicleImage);
        assertNotNull(home.accidentDescObject.getDamageImg1());

        home.accidentDescObject.setDescription("Second draft");
        back(home);
        // Yes on a reopened draft updates it in place (still one draft) and returns to My details,
        // where it was opened.
        tap(askedToSaveDraft().findViewById(R.id.yes_button));
        assertTrue(screen(home) instanceof MyDetailsFragment);
        List<ClaimModel> drafts = SqlQuery.getClaimDrafts();
        assertEquals(1, drafts.size());
        assertEquals("Second draft", drafts.get(0).getDescription());

        // Adds a draft that has only a date and no other vehicles.
        ClaimModel withoutOthers = new ClaimModel();
        withoutOthers.setDate("1 Jan 2026 08:00");
        SqlQuery.insertClaimDraftsTable(withoutOthers);
        // First pass opens the earlier draft, with one other vehicle, and drops it with No; second
        // pass opens the date-only draft and must show zero, so its other vehicles do not carry
        // over. No on a reopened draft deletes it, leaving none.
        for (int i = 0; i < 2; i++) {
            tap(((ViewGroup) screen(home).getView().findViewById(R.id.drafts_list)).getChildAt(0));
            assertEquals(1 - i, home.otherVehicleObjects.size());
            back(home);
            tap(askedToSaveDraft().findViewById(R.id.no_button));
        }
        assertTrue(SqlQuery.getClaimDrafts().isEmpty());
    }
}
