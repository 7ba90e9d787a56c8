/*
 * Robolectric tests drive the My Details screen of HomeActivity through its vehicle and driver
 * lists and forms. Each step is checked on screen and in the database through SqlQuery. A test
 * opens My Details and taps a count to reach a list. Row 0 of that list adds an item and later
 * rows open saved ones. The test then fills a form with the fill helpers and taps Done.
 * deleteAfterRefusedDone expects an open list with one saved row and leaves that record deleted.
 */
package co.nz.selrarix.claim4car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.fragments.DriverFragment;
import co.nz.selrarix.claim4car.fragments.MyDetailsFragment;
import co.nz.selrarix.claim4car.fragments.VehicleFragment;
import co.nz.selrarix.claim4car.models.DriverModel;
import co.nz.selrarix.claim4car.models.VehicleModel;

import org.junit.Test;

import java.util.List;

public class MyDetailsTest extends AppTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own HomeActivity
     * from this initializer.
     */
    private HomeActivity home = startHome();

    /**
     * Taps the home menu entry and returns the My Details root view. It fails early if another
     * fragment appeared, so later id lookups hit the right screen.
     */
    private View openMyDetails() {
        tap(home, "Manage my details");
        assertTrue(screen(home) instanceof MyDetailsFragment);
        return screen(home).getView();
    }

    /**
     * Types into all four required vehicle fields on every call, so each validation case below
     * puts its own values into every field.
     */
    private void fillVehicle(View form, String nickName, String make, String model, String rego) {
        type(form, R.id.nick_name, nickName);
        type(form, R.id.make, make);
        type(form, R.id.model, model);
        type(form, R.id.rego, rego);
    }

    private void fillDriver(View form, String name, String email, String phone) {
        type(form, R.id.name, name);
        type(form, R.id.email, email);
        type(form, R.id.phone, phone);
    }

    /** Opens the saved row, blanks a required field so that Done is refused, then deletes it. */
    private void deleteAfterRefusedDone(int field, String refusal, String question) {
        // Row 1 is the first saved item, because row 0 holds the add entry, as the tests assert.
        View form = tapRow(home, 1);
        // A lone space is expected to be refused in the same way as an empty field.
        type(form, field, " ");
        tap(home, "Done");
        // The expected refusal strings have nothing before the bar and then the field's message,
        // for example "|Make is required".
        assertEquals(refusal, alertText());
        // The refused Done leaves the form open, so its delete button is still there. This checks
        // that deletion does not need a valid form.
        tap(form.findViewById(R.id.delete_button));
        AlertDialog dialog = alert();
        // AlertDialog has no public getter for its message, so it is read through Robolectric's
        // shadow of the dialog.
        assertEquals(question, org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // The positive button confirms the delete, and the caller then expects the record to be
        // gone from the database.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void vehiclesAreAddedEditedAndDeleted() {
        View details = openMyDetails();
        // With an empty database, the vehicles entry shows a count of 0.
        assertEquals("0", text(details, R.id.vehicles));
        tap(details.findViewById(R.id.vehicles));
        assertEquals("Add vehicle", rowText(home, 0));

        // Opening the add row gives a new-vehicle form with its delete button hidden. For a saved
        // vehicle the button is visible, as checked further down.
        View form = tapRow(home, 0);
        assertTrue(screen(home) instanceof VehicleFragment);
        assertEquals(View.GONE, form.findViewById(R.id.delete_button).getVisibility());
        fillVehicle(form, "Family car", "Toyota", "Corolla", "ABC123");
        type(form, R.id.policy_no, "P-1");
        tap(home, "Done");
        assertEquals("Family car", rowText(home, 1));
        // Reading the database confirms that exactly one record was written and that it carries
        // the typed policy number.
        List<VehicleModel> saved = SqlQuery.getVehicles();
        assertEquals(1, saved.size());
        assertEquals("P-1", saved.get(0).getPolicyNo());

        // Reopening row 1 must load the saved values back into the form.
        form = tapRow(home, 1);
        assertEquals("Corolla", text(form, R.id.model));
        assertEquals(View.VISIBLE, form.findViewById(R.id.delete_button).getVisibility());
        type(form, R.id.model, "Yaris");
        tap(home, "Done");
        // Editing must update the existing record rather than add a second one, so the count stays
        // 1 while the model changes to Yaris.
        saved = SqlQuery.getVehicles();
        assertEquals(1, saved.size());
        assertEquals("Yaris", saved.get(0).getModel());

        // Back leaves the vehicle list for My Details, whose count now reads 1.
        back(home);
        assertEquals("1", text(screen(home).getView(), R.id.vehicles));
        tap(screen(home).getView().findViewById(R.id.vehicles));
        deleteAfterRefusedDone(R.id.make, "|Make is required", "Are you sure you want to delete this vehicle?");
        assertTrue(SqlQuery.getVehicles().isEmpty());
    }

    @Test
    public void driversAreAddedWithTheirDateOfBirthEditedAndDeleted() {
        View details = openMyDetails();
        assertEquals("0", text(details, R.id.drivers));
        tap(details.findViewById(R.id.drivers));
        assertEquals("Add driver", rowText(home, 0));

        View form = tapRow(home, 0);
        assertTrue(screen(home) instanceof DriverFragment);
        fillDriver(form, "Ann Smith", "ann@example.com", "021555");
        // Tapping the date field opens a DatePickerDialog, whose month is zero-based. So
        // updateDate(1990, 2, 5) picks 5 March 1990, which is shown and stored as day/month/year
        // "5/3/1990".
        tap(form.findViewById(R.id.date_of_birth));
        DatePickerDialog picker = (DatePickerDialog) alert();
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5/3/1990", text(form, R.id.date_of_birth));
        tap(home, "Done");
        assertEquals("Ann Smith", rowText(home, 1));
        DriverModel saved = SqlQuery.getDrivers().get(0);
        assertEquals("5/3/1990", saved.getDateOfBirth());

        form = tapRow(home, 1);
        assertEquals("ann@example.com", text(form, R.id.email));
        type(form, R.id.phone, "021777");
        tap(home, "Done");
        assertEquals(1, SqlQuery.getDrivers().size());
        assertEquals("021777", SqlQuery.getDrivers().get(0).getPhone());
        // Looking the driver up by name returns the same edited record.
        assertEquals("021777", SqlQuery.getDriver("Ann Smith").getPhone());

        deleteAfterRefusedDone(R.id.name, "|Name is required", "Are you sure you want to delete this driver?");
        assertTrue(SqlQuery.getDrivers().isEmpty());
        // After the delete, one back from the driver list reaches My Details, where the count is 0
        // again.
        back(home);
        assertEquals("0", text(screen(home).getView(), R.id.drivers));
    }

    @Test
    public void formsNameTheFirstMissingOrMalformedField() {
        openMyDetails();
        tap(screen(home).getView().findViewById(R.id.vehicles));
        View form = tapRow(home, 0);
        // Each row holds the four field values and the expected message. Exactly one value per row
        // is blank, so the message must name that field, and a lone space for Make must also count
        // as blank.
        String[][] vehicleCases = {
                { "", "Toyota", "Corolla", "ABC123", "NickName is required" },
                { "Car", " ", "Corolla", "ABC123", "Make is required" },
                { "Car", "Toyota", "", "ABC123", "Model is required" },
                { "Car", "Toyota", "Corolla", "", "Rego is required" } };
        for (String[] c : vehicleCases) {
            fillVehicle(form, c[0], c[1], c[2], c[3]);
            tap(home, "Done");
            // Each refusal keeps the same form open, so the next case refills it.
            assertEquals("|" + c[4], alertText());
        }
        // After four refusals the form is still showing and nothing was saved.
        assertTrue(screen(home) instanceof VehicleFragment);
        assertTrue(SqlQuery.getVehicles().isEmpty());

        // Two backs are needed: one closes the vehicle form and one the vehicle list, leaving My
        // Details with its drivers entry.
        back(home);
        back(home);
        tap(screen(home).getView().findViewById(R.id.drivers));
        form = tapRow(home, 0);
        // Again there is one bad value per row. "ann@example" is filled but has no dot after the
        // @, so it expects "Email is invalid" rather than the required message.
        String[][] driverCases = {
                { "", "ann@example.com", "021", "Name is required" },
                { "Ann", "", "021", "Email is required" },
                { "Ann", "ann@example", "021", "Email is invalid" },
                { "Ann", "ann@example.com", "", "Phone is required" } };
        for (String[] c : driverCases) {
            fillDriver(form, c[0], c[1], c[2]);
            tap(home, "Done");
            assertEquals("|" + c[3], alertText());
        }
        assertTrue(screen(home) instanceof DriverFragment);
        assertTrue(SqlQuery.getDrivers().isEmpty());
    }
}
