/*
 * Drives HomeActivity's claim steps under Robolectric: choosing the vehicle and driver, damage
 * markers, the incident description with other vehicles, camera photos and the PDF report. Data is
 * seeded through SqlQuery or by setting HomeActivity's public fields directly, so a test can open
 * a later step without walking through the earlier ones. The report tests read the written PDF
 * back with iText and check its text.
 */
package co.nz.selrarix.claim4car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.fragments.AddOtherVehiclesFragment;
import co.nz.selrarix.claim4car.fragments.CallFragment;
import co.nz.selrarix.claim4car.fragments.DamageFragment;
import co.nz.selrarix.claim4car.fragments.IncidentDescFragment;
import co.nz.selrarix.claim4car.fragments.OtherVehiclesFragment;
import co.nz.selrarix.claim4car.fragments.PhotosFragment;
import co.nz.selrarix.claim4car.fragments.ReportFragment;
import co.nz.selrarix.claim4car.fragments.VehicleFragment;
import co.nz.selrarix.claim4car.fragments.VehicleOrDriverFragment;
import co.nz.selrarix.claim4car.models.DriverModel;
import co.nz.selrarix.claim4car.models.VehicleModel;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class ClaimFlowTest extends AppTest {

    /**
     * Field initializers run after AppTest's constructor, so external storage is already emptied
     * when the home screen starts; JUnit makes a new instance for each test, so every test gets
     * its own home.
     */
    private HomeActivity home = startHome();

    static File claimFolder() {
        // The folder where the report is written as Claim4Car.pdf and the camera photo is expected
        // as carImage.jpg.
        return new File(Environment.getExternalStorageDirectory(), "Claim4Car");
    }

    static String pdfText(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1, so the loop runs up to and including getNumberOfPages; a
        // newline separates the pages.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    static void saveVehicleAndDriver() {
        SqlQuery.createVehiclesTable();
        SqlQuery.createDriversTable();
        VehicleModel vehicle = new VehicleModel();
        vehicle.setNickName("Work van");
        vehicle.setPolicyNo("P-77");
        vehicle.setMake("Ford");
        vehicle.setModel("Transit");
        vehicle.setType("Van");
        vehicle.setRego("VAN777");
        // This is the only vehicle saved, so row 0 of the picker and index 0 of getVehicles both
        // refer to it.
        SqlQuery.insertVehiclesTable(vehicle);
        DriverModel driver = new DriverModel();
        driver.setName("Bob Jones");
        driver.setDateOfBirth("1/2/1980");
        driver.setAddress("");
        driver.setEmail("bob@example.com");
        driver.setPhone("021999");
        driver.setPhoneNight("");
        driver.setLicense("DL123");
        // Afterwards exactly one vehicle, "Work van", and one driver, "Bob Jones", exist, and the
        // tests that pick row 0 rely on that.
        SqlQuery.insertDriversTable(driver);
    }

    /** Saves a vehicle and a driver and makes them the claim's, as the vehicle step does. */
    static void selectSavedVehicleAndDriver(HomeActivity home) {
        saveVehicleAndDriver();
        home.selectedVehicleObject = SqlQuery.getVehicles().get(0);
        home.selectedDriverObject = SqlQuery.getDrivers().get(0);
    }

    /** Picks the first row of the vehicle or driver dialog that the button opens. */
    private void pickFirst(View screen, int button) {
        tap(screen.findViewById(button));
        // The latest alert is the list dialog that the tap just opened, and item 0 is its first
        // row; idle then runs the work the choice posted.
        shadowOf(alert()).clickOnItem(0);
        idle();
    }

    private void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) alert();
        // The month is zero-based, so 2 is March and the field later reads "5 Mar 2026".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) alert();
        // 9 and 5 show as "9:05": the hour has no leading zero and the minute is padded to two
        // digits.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void touch(View view, float x, float y) {
        // Only an ACTION_DOWN at (x, y) is sent, with times of 0; the tests below show that a
        // marker changes on the down event alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private static Bitmap shown(View screen, int id) {
        // Casts to BitmapDrawable and returns the very Bitmap shown, so that assertSame can
        // compare identity.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void reportAnAccidentPicksAndAddsTheVehicleAndDriver() {
        saveVehicleAndDriver();
        // The call screen comes first, showing the claim layout and a Next item in the action bar.
        tap(home, "Report an accident");
        assertTrue(screen(home) instanceof CallFragment);
        assertEquals(View.VISIBLE, screen(home).getView().findViewById(R.id.claim_layout).getVisibility());
        assertNotNull(withText(home.getWindow().getDecorView(), "Next"));
        tap(home, "Start claim");
        View step = screen(home).getView();
        assertTrue(screen(home) instanceof VehicleOrDriverFragment);

        // The picker's only row is the saved vehicle, and its nickname becomes the button's text.
        pickFirst(step, R.id.select_vehicle);
        assertEquals("Work van", text(step, R.id.select_vehicle));
        // Adding a driver opens a form; Done saves the driver and returns with that driver chosen,
        // so two drivers are then stored.
        tap(step.findViewById(R.id.add_driver));
        View form = screen(home).getView();
        type(form, R.id.name, "Cat Lee");
        type(form, R.id.email, "cat@example.com");
        type(form, R.id.phone, "022123");
        tap(home, "Done");
        step = screen(home).getView();
        assertEquals("Cat Lee", text(step, R.id.select_driver));
        assertEquals("Cat Lee", home.selectedDriverObject.getName());
        assertEquals(2, SqlQuery.getDrivers().size());

        ((RadioButton) step.findViewById(R.id.radio_yes)).setChecked(false);
        // With the yes radio unchecked, Next marks the chosen vehicle as not drivable and moves on
        // to the damage step.
        tap(home, "Next");
        assertTrue(screen(home) instanceof DamageFragment);
        assertFalse(home.selectedVehicleObject.isDrivable());
    }

    @Test
    public void nextNamesTheMissingVehicleThenTheMissingDriver() {
        tap(home, "Report an accident");
        // Next on the call screen leads to the vehicle step without Start claim being tapped.
        tap(home, "Next");
        assertTrue(screen(home) instanceof VehicleOrDriverFragment);
        View step = screen(home).getView();
        // With no vehicles saved, the picker shows an alert instead of a list.
        tap(step.findViewById(R.id.select_vehicle));
        assertEquals("No vehicles available|Please add a vehicle details", alertText());
        // The vehicle is checked before the driver, and the alert has only a title, so nothing
        // follows the bar.
        tap(home, "Next");
        assertEquals("Select a vehicle|", alertText());

        // The vehicle form returns on Done with the new vehicle chosen and its nickname shown.
        tap(step.findViewById(R.id.add_vehicle));
        assertTrue(screen(home) instanceof VehicleFragment);
        View form = screen(home).getView();
        type(form, R.id.nick_name, "Runabout");
        type(form, R.id.make, "Mazda");
        type(form, R.id.model, "2");
        type(form, R.id.rego, "MAZ2");
        tap(home, "Done");
        assertEquals("Runabout", text(screen(home).getView(), R.id.select_vehicle));
        tap(home, "Next");
        // Once a vehicle is chosen, Next names the missing driver and stays on this step.
        assertEquals("Select a driver|", alertText());
        assertTrue(screen(home) instanceof VehicleOrDriverFragment);
    }

    @Test
    public void damageMarkersAreAddedAndRemovedByTaps() {
        // The damage step opens with no vehicle chosen.
        home.selectedVehicleObject = null;
        View screen = open(home, HomeActivity.DAMAGE).getView();
        View diagram = screen.findViewById(R.id.car_map);
        // A touch at (50, 60) shows the marker colour at (60, 70), 10 pixels right of and below
        // the touch point; the second marker at (150, 200) is checked at (160, 210) the same way.
        touch(diagram, 50, 60);
        int marker = Color.rgb(220, 0, 0);
        assertEquals(marker, shown(screen, R.id.car_map).getPixel(60, 70));
        // Drawing the view itself checks that the marker reaches the screen, not only the bitmap.
        Bitmap drawn = Bitmap.createBitmap(diagram.getWidth(), diagram.getHeight(), Bitmap.Config.ARGB_8888);
        diagram.draw(new Canvas(drawn));
        assertEquals(marker, drawn.getPixel(60, 70));
        // Markers must survive the activity pausing and resuming.
        homeController.pause().resume();
        touch(diagram, 150, 200);
        assertEquals(marker, shown(screen, R.id.car_map).getPixel(60, 70));
        // A touch 20 pixels from the first marker removes it, while the second marker stays.
        touch(diagram, 70, 80);
        Bitmap marked = shown(screen, R.id.car_map);
        assertFalse(marker == marked.getPixel(60, 70));
        assertEquals(marker, marked.getPixel(160, 210));
        tap(home, "Next");
        // Next hands the exact marked bitmap to home.vehicleImage.
        assertSame(marked, home.vehicleImage);
        assertTrue(screen(home) instanceof IncidentDescFragment);

        // Going back twice and opening the step again gives a diagram without the earlier marker,
        // so Next then stores an unmarked image.
        back(home);
        back(home);
        open(home, HomeActivity.DAMAGE);
        tap(home, "Next");
        assertFalse(marker == home.vehicleImage.getPixel(160, 210));
    }

    @Test
    public void thePickerOutlivesTheScreenBeingRecreated() {
        saveVehicleAndDriver();
        View step = open(home, HomeActivity.VEHICLEORDRIVER).getView();
        // The vehicle picker is left open while the activity is recreated, and its dialog must be
        // shown again with its title.
        tap(step.findViewById(R.id.select_vehicle));
        homeController.recreate();
        idle();
        assertEquals("Vehicles", shadowOf(alert()).getTitle());
    }

    @Test
    public void whatHappenedKeepsItsFieldsAndListsOtherVehicles() {
        // A claim that is not for a stolen or burnt vehicle shows the weather field.
        home.isVehicleStolenOrBurnt = false;
        View desc = open(home, HomeActivity.DESC).getView();
        assertEquals(View.VISIBLE, desc.findViewById(R.id.weather_layout).getVisibility());
        tap(desc.findViewById(R.id.date));
        pickDate(2026, 2, 5);
        tap(desc.findViewById(R.id.time));
        pickTime(9, 5);
        assertEquals("5 Mar 2026", text(desc, R.id.date));
        assertEquals("9:05", text(desc, R.id.time));
        type(desc, R.id.describe, "Hit from behind");
        type(desc, R.id.witnesses, "None");
        type(desc, R.id.file_no, "F-9");
        type(desc, R.id.weather, "Rain");

        tap(desc.findViewById(R.id.other_vehicles));
        assertTrue(screen(home) instanceof AddOtherVehiclesFragment);
        // Row 0 is the placeholder, which opens an empty form.
        View form = tapRow(home, 0);
        assertTrue(screen(home) instanceof OtherVehiclesFragment);
        type(form, R.id.make, "Honda");
        type(form, R.id.model, "");
        type(form, R.id.rego, "HON1");
        tap(home, "Done");
        // The empty model is refused with an alert that has no title, and the form stays open.
        assertEquals("|Model is required", alertText());
        type(form, R.id.model, "Civic");
        tap(home, "Done");
        // The saved vehicle becomes row 1, labelled by its make.
        assertEquals("Honda", rowText(home, 1));
        // Editing row 1 and pressing Done replaces that entry rather than adding one, so the list
        // still holds a single vehicle.
        form = tapRow(home, 1);
        assertEquals("Civic", text(form, R.id.model));
        type(form, R.id.insurer, "AA");
        type(form, R.id.rego, "HON2");
        tap(home, "Done");
        assertEquals(1, home.otherVehicleObjects.size());
        assertEquals("AA", home.otherVehicleObjects.get(0).getInsurer());
        assertEquals("HON2", home.otherVehicleObjects.get(0).getRego());

        // Back returns to the description with every typed field kept and the other-vehicles field
        // showing the make.
        back(home);
        desc = screen(home).getView();
        assertEquals("Honda", text(desc, R.id.other_vehicles));
        assertEquals("5 Mar 2026", text(desc, R.id.date));
        assertEquals("9:05", text(desc, R.id.time));
        assertEquals("Hit from behind", text(desc, R.id.describe));
        assertEquals("None", text(desc, R.id.witnesses));
        assertEquals("F-9", text(desc, R.id.file_no));
        assertEquals("Rain", text(desc, R.id.weather));
        tap(home, "Next");
        assertTrue(screen(home) instanceof PhotosFragment);
        // The date and the time are joined with one space.
        assertEquals("5 Mar 2026 9:05", home.accidentDescObject.getDateTime());
    }

    /** The device's media scanner: Android hands it the camera's output file for a content Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static so that takePhoto can read the value after the provider has been called; it keeps
         * the argument of the latest call.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            // The answer is the same content Uri every time.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * Only call is reached in these tests; the other methods answer empty.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Plays the camera's and the crop screen's part for one photo slot. */
    static Bitmap takePhoto(Activity activity, View slot) {
        // Registered under MediaStore's authority, so the app's call to the media provider reaches
        // this class.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        tap(slot);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(new File(claimFolder(), "carImage.jpg").getPath(), MediaScanner.scanned);
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera answers RESULT_OK with no data Intent, since it wrote to the file given in
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request asks for an aspect ratio with aspectX set to 1.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        Bitmap photo = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The crop screen returns its bitmap in the "data" extra; the same object is returned so
        // that callers can use assertSame.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();
        return photo;
    }

    @Test
    public void photosComeFromTheCameraThroughTheCropScreen() {
        // A fresh details model, so every photo slot starts empty.
        home.accidentDescObject = new co.nz.selrarix.claim4car.models.AccidentDetailsModel();
        View photos = open(home, HomeActivity.PHOTOS).getView();
        Bitmap photo = takePhoto(home, photos.findViewById(R.id.photo2));
        assertSame(photo, shown(photos, R.id.photo2));
        // Only the tapped slot's image is set, and the others stay null.
        assertSame(photo, home.accidentDescObject.getDamageImg2());
        assertNull(home.accidentDescObject.getDamageImg1());
        tap(home, "Next");
        assertTrue(screen(home) instanceof ReportFragment);
    }

    static void assertHas(String text, String... parts) {
        // Each part is checked on its own, and a failure prints the whole report text.
        for (String part : parts) {
            assertTrue("report has \"" + part + "\" in:\n" + text, text.contains(part));
        }
    }

    @Test
    public void theReportPdfHoldsEverySectionOfAnAccident() throws Exception {
        selectSavedVehicleAndDriver(home);
        home.isVehicleStolenOrBurnt = false;
        // A drivable vehicle prints as "Is the vehicle drivable? Yes".
        home.selectedVehicleObject.setDrivable(true);
        home.accidentDescObject = new co.nz.selrarix.claim4car.models.AccidentDetailsModel();
        home.accidentDescObject.setDateTime("5 Mar 2026 9:05");
        home.accidentDescObject.setLocation("1 Queen Street, Auckland");
        home.accidentDescObject.setDescription("Hit from behind");
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GRAY);
        home.vehicleImage = image;
        home.accidentDescObject.setDamageImg3(image);
        home.otherVehicleObjects.add(DraftsAndSendingTest.otherVehicle("Honda", "HON1"));
        // Opening the report step writes Claim4Car.pdf into the claim folder.
        open(home, HomeActivity.REPORT);

        File pdf = new File(claimFolder(), "Claim4Car.pdf");
        String text = pdfText(pdf);
        // Weather and insurer were never set, and the report shows each of them as "-".
        assertHas(text, "Claim4Car", "accident report", "Vehicle details", "Ford",
                "Is the vehicle drivable? Yes", "Driver details", "Bob Jones", "Damage", "Scene",
                "Date/Time 5 Mar 2026 9:05", "Location 1 Queen Street, Auckland", "Hit from behind",
                "Weather -", "Other vehicles", "Make: Honda", "Model: Civic", "Insurer -", "Photos",
                home.getString(R.string.report_footer_text_prefix), "TM for TOWER Insurance customers.");

        // The second attempt at the report fails with an alert and leaves no PDF behind.
        back(home);
        open(home, HomeActivity.REPORT);
        assertEquals("Report not created|The claim report could not be created.", alertText());
        assertFalse(pdf.exists());
    }

    @Test
    public void reportAStolenVehicleSkipsDamageAndOtherVehicles() throws Exception {
        saveVehicleAndDriver();
        tap(home, "Report a stolen or burnt vehicle");
        View step = screen(home).getView();
        // A stolen claim shows its own progress image and vehicle prompt.
        assertEquals(R.drawable.processbar_stolen_step1, shadowOf(((ImageView) step.findViewById(R.id.progress_bar)).getDrawable()).getCreatedFromResId());
        assertEquals(home.getString(R.string.select_stolen_vehicle), text(step, R.id.select_vehicle_text));
        pickFirst(step, R.id.select_vehicle);
        pickFirst(step, R.id.select_driver);
        assertEquals("Bob Jones", text(step, R.id.select_driver));
        tap(home, "Next");
        View desc = screen(home).getView();
        assertTrue(screen(home) instanceof IncidentDescFragment);
        // The other-vehicles and weather fields are hidden for a stolen vehicle.
        assertEquals(View.GONE, desc.findViewById(R.id.other_vehicles_layout).getVisibility());
        assertEquals(View.GONE, desc.findViewById(R.id.weather_layout).getVisibility());
        type(desc, R.id.describe, "Taken from the drive");
        // Next goes straight to the report, skipping the damage and photo steps.
        tap(home, "Next");
        assertTrue(screen(home) instanceof ReportFragment);

        String text = pdfText(new File(claimFolder(), "Claim4Car.pdf"));
        assertHas(text, "stolen or burnt", "vehicle report", "Vehicle details", "VAN777", "Driver details",
                "Bob Jones", "Scene", "Taken from the drive");
        // The stolen report has no Other vehicles or Photos section.
        assertFalse(text.contains("Other vehicles"));
        assertFalse(text.contains("Photos"));
    }
}
