/*
 * Drives the payroll app end to end under Robolectric: each test logs in through the shared test
 * base, opens the punch or customer-visit screens from Home_Activity, and checks toasts, dialogs
 * and on-screen text. It also checks the local SQLite rows that record what was sent and
 * acknowledged. The tests rely on the test base's server being reachable, and one test stops and
 * restarts that server process. The nested DeviceGeocoder shadow replaces the phone's reverse
 * geocoder for every test in the class, so an address can be fed in when the server gives none.
 */
package com.elvitro.mypayrollmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = PunchTest.DeviceGeocoder.class)
public class PunchTest extends AppTestBase {

    static final double HEAD_OFFICE_LAT = 12.9756, HEAD_OFFICE_LNG = 77.6069;

    /** The phone's geocoder: answers every lookup with the address set here. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Volatile so a value written by the test thread is visible to whichever thread runs the
         * geocoder lookup.
         */
        static volatile String address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            List<Address> found = new ArrayList<>();
            if (address != null) {
                Address a = new Address(Locale.getDefault());
                a.setAddressLine(0, address);
                found.add(a);
            }
            return found;
        }

        /**
         * Robolectric runs this between tests, so an address set in one test never leaks into the
         * next.
         */
        @Resetter
        public static void reset() {
            address = null;
        }
    }

    @Test
    public void punchInIsStoredSentAndAcknowledgedThenTheScreenOffersCheckOut() {
        Home_Activity home = loginToHome("EMP001", "pass123");
        CheckOut_Activity punch = openPunch(home);
        assertEquals("CHECK IN", text(punch, R.id.status));
        ListView log = (ListView) punch.findViewById(R.id.log);
        // The 12 rows come from the punch history the server returns for EMP001, and index 11 is
        // the last of them.
        assertEquals(12, log.getAdapter().getCount());
        assertTrue(screenText(log.getAdapter().getView(11, null, log)).startsWith("2026-12-16 18:05:00\nout\n"));

        // A successful punch finishes the punch screen and returns to Home_Activity, and the toast
        // reports what the upload acknowledged.
        punch.findViewById(R.id.chkout).performClick();
        Home_Activity back = waitForStart(punch, Home_Activity.class);
        assertTrue(punch.isFinishing());
        assertEquals("Punches: 1 new, 0 already stored", ShadowToast.getTextOfLatestToast());
        List<String[]> rows = rows("SELECT in_out, latitude, longitude, loc_sourse, location, uploaded_time FROM mob_user_login_auditor");
        assertEquals(1, rows.size());
        // Coordinates here are those of the device fix, about 1.4 km from the head-office
        // constants, and EMP001 may still punch from there.
        assertEquals("in|12.9716|77.5946|Gps", String.join("|", rows.get(0)[0], rows.get(0)[1], rows.get(0)[2], rows.get(0)[3]));
        assertTrue(rows.get(0)[4].startsWith("Head Office, 12 MG Road"));
        // A non-null uploaded_time marks the row as acknowledged by the server.
        assertTrue(rows.get(0)[5] != null);

        CheckOut_Activity again = openPunch(back);
        assertEquals("CHECK OUT", text(again, R.id.status));
        ListView list = (ListView) again.findViewById(R.id.log);
        // The fresh history now has 13 entries, with the new "in" punch at index 12.
        assertEquals(13, list.getAdapter().getCount());
        assertTrue(screenText(list.getAdapter().getView(12, null, list)).contains("\nin\nHead Office, 12 MG Road"));
    }

    @Test
    public void punchRulesTypeODistanceFirstPunchChoiceMissingFixAndMockLocations() {
        Home_Activity home = loginToHome("EMP002", "pass123");
        CheckOut_Activity punch = openPunch(home);
        // EMP002 has no history, so the status label stays empty and the click asks the user to
        // choose in or out.
        assertEquals("No punches yet", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(punch, R.id.status));
        punch.findViewById(R.id.chkout).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Attendance", shadowOf(choice).getTitle().toString());
        assertEquals("Check out", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button is the check-in choice, and it is refused at the default location,
        // so no row is written and no activity starts.
        click(choice, DialogInterface.BUTTON_POSITIVE);
        assertEquals("You are not in the permitted location to check IN", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("SELECT * FROM mob_user_login_auditor").size());
        assertNull(shadowOf(punch).getNextStartedActivity());

        // 0.0005° of latitude is about 55 m, close enough to the head office for EMP002's check-in
        // to be accepted.
        setLocation(app, HEAD_OFFICE_LAT + 0.0005, HEAD_OFFICE_LNG);
        punch = openPunch(home);
        punch.findViewById(R.id.chkout).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForStart(punch, Home_Activity.class);
        assertEquals("in", rows("SELECT in_out FROM mob_user_login_auditor WHERE uploaded_time IS NOT NULL").get(0)[0]);

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last-known fix from either provider and the network provider enabled, the click
        // offers a fallback in place of punching.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        punch = openPunch(home);
        assertEquals("CHECK OUT", text(punch, R.id.status));
        punch.findViewById(R.id.chkout).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS is not fixed", shadowOf(offer).getTitle().toString());
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(HEAD_OFFICE_LAT);
        // The network fix at 77.6069 + 0.0005 = 77.6074 is what the stored longitude must match,
        // with source recorded as "N/W".
        network.setLongitude(HEAD_OFFICE_LNG + 0.0005);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        click(offer, DialogInterface.BUTTON_POSITIVE);
        waitForStart(punch, Home_Activity.class);
        List<String[]> out = rows("SELECT in_out, longitude, loc_sourse, uploaded_time FROM mob_user_login_auditor ORDER BY auditor_pkey DESC");
        assertEquals("out|77.6074|N/W", out.get(0)[0] + "|" + out.get(0)[1] + "|" + out.get(0)[2]);
        assertTrue(out.get(0)[3] != null);

        // With mock locations allowed, the punch is blocked by a dialog, so the table keeps its
        // two rows: the "in" and the "out" above.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        setLocation(app, HEAD_OFFICE_LAT, HEAD_OFFICE_LNG);
        punch = openPunch(home);
        punch.findViewById(R.id.chkout).performClick();
        AlertDialog mock = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mock Location Enabled", shadowOf(mock).getTitle().toString());
        assertEquals("Kindly Disable Mock Location", shadowOf(mock).getMessage().toString());
        assertEquals(2, rows("SELECT * FROM mob_user_login_auditor").size());
    }

    @Test
    public void aServerErrorKeepsThePunchScreenAndAnEmptyHistoryLeavesTheLabelEmpty() throws Exception {
        Home_Activity home = loginToHome("EMP001", "pass123");
        CheckOut_Activity failed = openPunch(home);
        serve(500);
        failed.findViewById(R.id.chkout).performClick();
        // The failed upload leaves the screen open rather than finishing it.
        waitFor(() -> ShadowToast.showedToast("HTTP 500 Server Error"));
        assertFalse(failed.isFinishing());

        // Only the "last_punch" endpoint is served here, with an empty data array, so the history
        // list ends up with no rows.
        serve(200, "last_punch", "{\"success\":\"1\",\"message\":\"No punches\",\"data\":[]}");
        home.findViewById(R.id.in_out).performClick();
        CheckOut_Activity punch = started(home, CheckOut_Activity.class);
        ListView log = (ListView) punch.findViewById(R.id.log);
        // Waits for the adapter rather than using openPunch, since this check needs the history
        // response to have been applied to the list.
        waitFor(() -> log.getAdapter() != null);
        assertEquals(0, log.getAdapter().getCount());
        assertEquals("", text(punch, R.id.status));
    }

    @Test
    public void punchScreenShowsTheServersAddressElseTheDevicesGeocoder() {
        Home_Activity home = loginToHome("EMP001", "pass123");
        CheckOut_Activity punch = openPunch(home);
        // the fused provider's callback (no Play services here to deliver it)
        punch.onLocationChanged(fix(HEAD_OFFICE_LAT, HEAD_OFFICE_LNG + 0.001, 8f));
        waitFor(() -> text(punch, R.id.textView12).length() > 0);
        // The server's address is shown with its distance: 0.001° of longitude at latitude 12.98°
        // is about 111,320 m × cos(12.98°) ≈ 108 m.
        assertEquals("Head Office, 12 MG Road, Bengaluru, Karnataka 560001 (108 m away)", text(punch, R.id.textView12));

        // The server gives no address for the branch fix here, so the text must come from the
        // shadow geocoder.
        DeviceGeocoder.address = "Cubbon Park, Kasturba Road, Bengaluru";
        punch.onLocationChanged(fix(BRANCH_LAT, BRANCH_LNG, 150f));
        // Advances the main looper clock by 15 seconds so that delayed work posted by the screen
        // runs before the wait.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        waitFor(() -> text(punch, R.id.textView12).startsWith("Cubbon Park"));
        // A 150 m accuracy draws the "Low Accuracy" toast and is shown as given.
        assertEquals("Low Accuracy", ShadowToast.getTextOfLatestToast());
        assertEquals("Accurate to 150.0 meters", text(punch, R.id.location_accuracy));
    }

    @Test
    public void customerVisitStepInThenStepOutAreStoredAndSent() {
        Home_Activity home = loginToHome("EMP001", "pass123");
        home.findViewById(R.id.update_loc).performClick();
        AlertDialog visit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Step In", text(visit.getWindow().getDecorView(), R.id.spinner_update));
        visit.findViewById(R.id.stpup).performClick();
        // Submitting with both fields empty marks each with an error and keeps the dialog open.
        assertEquals("Field Required!", ((EditText) visit.findViewById(R.id.visit)).getError().toString());
        assertEquals("Field Required!", ((EditText) visit.findViewById(R.id.purpose)).getError().toString());
        assertTrue(visit.isShowing());
        ((EditText) visit.findViewById(R.id.visit)).setText("Acme Traders");
        // One filled field is still not enough, so the dialog stays open.
        visit.findViewById(R.id.stpup).performClick();
        assertTrue(visit.isShowing());
        ((EditText) visit.findViewById(R.id.purpose)).setText("Product demo");
        visit.findViewById(R.id.stpup).performClick();
        assertFalse(visit.isShowing());
        waitFor(() -> "Location updates: 1 new, 0 already stored".equals(ShadowToast.getTextOfLatestToast()));

        home.findViewById(R.id.update_loc).performClick();
        AlertDialog out = ShadowAlertDialog.getLatestAlertDialog();
        // After a step in, the dialog switches to step out and locks the visited name to the open
        // visit.
        assertEquals("Step Out", text(out.getWindow().getDecorView(), R.id.spinner_update));
        assertEquals("Acme Traders", text(out.getWindow().getDecorView(), R.id.visit));
        assertFalse(out.findViewById(R.id.visit).isEnabled());
        // The step-out toast has the same text as the step-in one, so the count, not the text,
        // shows that a new toast arrived.
        int toasts = ShadowToast.shownToastCount();
        out.findViewById(R.id.stpup).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Location updates: 1 new, 0 already stored", ShadowToast.getTextOfLatestToast());

        // Both rows must carry the step-in's visit and purpose, the second inherited by the step
        // out.
        List<String[]> rows = rows("SELECT status_update, visited, purpose, location, uploaded_time FROM mob_user_update_location ORDER BY update_pkey");
        assertEquals(2, rows.size());
        assertEquals("step in|Acme Traders|Product demo", rows.get(0)[0] + "|" + rows.get(0)[1] + "|" + rows.get(0)[2]);
        assertEquals("step out|Acme Traders|Product demo", rows.get(1)[0] + "|" + rows.get(1)[1] + "|" + rows.get(1)[2]);
        for (String[] row : rows) {
            assertTrue(row[3].startsWith("Head Office, 12 MG Road"));
            assertTrue(row[4] != null);
        }
    }

    @Test
    public void backgroundSyncSendsWhatWasStoredOfflineAndWritesBackEachAcknowledgement() throws Exception {
        Home_Activity home = loginToHome("EMP001", "pass123");
        // Logging in started MyService, and its intent is reused below to drive the service by
        // hand.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), sync.getComponent().getClassName());

        // server down: the punch and the visit are stored but not acknowledged
        ProcessHandle.of(Long.parseLong(System.getProperty("payroll.server.pid"))).ifPresent(p -> {
            p.destroy();
            p.onExit().join();
        });
        CheckOut_Activity punch = openPunch(home);
        int toasts = ShadowToast.shownToastCount();
        punch.findViewById(R.id.chkout).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Waits for two new toasts after the punch before going on to the visit.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        home.findViewById(R.id.update_loc).performClick();
        AlertDialog visit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) visit.findViewById(R.id.visit)).setText("Acme Traders");
        ((EditText) visit.findViewById(R.id.purpose)).setText("Product demo");
        visit.findViewById(R.id.stpup).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
        assertFalse(punch.isFinishing());
        // Rows whose uploaded_time is null or empty are still waiting to be sent.
        assertEquals(1, pending("mob_user_login_auditor"));
        assertEquals(1, pending("mob_user_update_location"));
        assertTrue(pending("miss_action") >= 5);

        // The server must be back before the service runs, or nothing can be acknowledged.
        startPhoneAndServer();
        // MyService sends one queue per start (its documented order): punches, then visits and miss actions
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, sync).create();
        // Each startCommand call, with its own start id, sends one queue, so two calls are needed
        // to empty all three tables.
        service.startCommand(0, 1);
        waitFor(() -> pending("mob_user_login_auditor") == 0);
        // The row's location is filled in once its acknowledgement is written back.
        assertTrue(rows("SELECT location FROM mob_user_login_auditor").get(0)[0].startsWith("Head Office, 12 MG Road"));
        service.startCommand(0, 2);
        waitFor(() -> pending("mob_user_update_location") == 0 && pending("miss_action") == 0);
        assertTrue(rows("SELECT location FROM mob_user_update_location").get(0)[0].startsWith("Head Office, 12 MG Road"));
    }

    /**
     * Records the toast count first so that a toast shown while opening is told apart from older
     * ones.
     */
    private static CheckOut_Activity openPunch(Home_Activity home) {
        int toasts = ShadowToast.shownToastCount();
        home.findViewById(R.id.in_out).performClick();
        CheckOut_Activity punch = started(home, CheckOut_Activity.class);
        // Returns once the punch status has loaded or a new toast has appeared, such as "No
        // punches yet" for a user with no history.
        waitFor(() -> punch.punch_status != null || ShadowToast.shownToastCount() > toasts);
        return punch;
    }

    private static Location fix(double lat, double lng, float accuracy) {
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        return fix;
    }

    /**
     * Counts rows with no uploaded_time, treating null and the empty string alike as not yet sent.
     */
    private int pending(String table) {
        return rows("SELECT * FROM " + table + " WHERE uploaded_time IS NULL OR uploaded_time = ''").size();
    }
}
