/*
 * Drives the attendance screen under Robolectric against the test server: each test logs in, opens
 * Attendance_tab_view from the dashboard and selects a tab, whose fragment is found once its view
 * exists. A row is compared as its visible texts joined by '|', so each text, the last one
 * included, is followed by one bar. Some tests swap in a scripted server with serve, or drop the
 * network, to reach the phone's own punch and visit tables.
 */
package com.elvitro.mypayrollmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AttendanceTest extends AppTestBase {

    private static Attendance_tab_view openAttendance(Home_Activity home) {
        home.findViewById(R.id.attendace).performClick();
        return started(home, Attendance_tab_view.class);
    }

    /**
     * Selecting a tab does not create its fragment at once, so the wait runs the looper until a
     * fragment of the wanted type is attached and its view is created. The cast holds because only
     * instances that pass isInstance are stored.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(Attendance_tab_view tabs, int position, Class<T> type) {
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(position).select();
        final Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return (T) found[0];
    }

    private static ListView list(Fragment tab, int id) {
        return (ListView) tab.getView().findViewById(id);
    }

    private static String rowText(ListView list, int i) {
        return screenText(row(list, i)).replace('\n', '|');
    }

    /**
     * The last dialog is captured first and compared by reference, so the wait ends only when the
     * tap has opened a new dialog, not on one left over from earlier.
     */
    private static AlertDialog tapDay(ListView days, int i) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        days.performItemClick(row(days, i), i, i);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void logTabShowsServerLogAndOfflineThePhonePunchesNewestFirst() {
        // Online, the log tab lists the twelve server punches oldest first; offline, a refresh
        // lists only the two punches saved on the phone, newest first.
        Attendance_tab_view tabs = openAttendance(loginToHome("EMP001", "pass123"));
        Full_Attendance_log log = tab(tabs, 0, Full_Attendance_log.class);
        ListView list = list(log, R.id.log);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("2026-11-02 09:05:00|in|Head Office, 12 MG Road, Bengaluru|", rowText(list, 0));
        assertEquals("2026-12-16 18:05:00|out|Head Office, 12 MG Road, Bengaluru|", rowText(list, 11));

        DataBase_Helper db = new DataBase_Helper(app);
        // The two phone punches differ in time, type and accuracy: the 12 m punch shows plainly,
        // while the 150 m punch adds the Low accuracy text and turns its type red.
        db.auditor("EMP001", "2026-12-17 09:00:00", "in", "Gate", "12.97", "77.59", "Gps", 12f);
        db.auditor("EMP001", "2026-12-17 18:00:00", "out", "Gate", "12.97", "77.59", "Gps", 150f);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        log.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("2026-12-17 18:00:00|Low accuracy|out|Gate|", rowText(list, 0));
        assertEquals(Color.RED, ((TextView) row(list, 0).findViewById(R.id.punch_type)).getCurrentTextColor());
        assertEquals("2026-12-17 09:00:00|in|Gate|", rowText(list, 1));
        assertEquals(Color.BLACK, ((TextView) row(list, 1).findViewById(R.id.punch_type)).getCurrentTextColor());
    }

    @Test
    public void monthlyTabListsDaysAndADaysPunches() {
        Attendance_tab_view tabs = openAttendance(loginToHome("EMP001", "pass123"));
        Detailed_attendance_log monthly = tab(tabs, 1, Detailed_attendance_log.class);
        Spinner months = (Spinner) monthly.getView().findViewById(R.id.months);
        ListView days = list(monthly, R.id.attendace);
        waitFor(() -> days.getAdapter() != null);
        // The month spinner holds one entry per month since joining, newest first: EMP001_MONTHS
        // entries, with the current month selected and the joining month at the last index.
        assertEquals(EMP001_MONTHS, months.getAdapter().getCount());
        assertEquals(THIS_MONTH, months.getSelectedItem());
        assertEquals("Jul-2026", months.getAdapter().getItem(EMP001_MONTHS - 1));
        // Counting up from that last index, EMP001_MONTHS - 6 is the fifth month after joining and
        // EMP001_MONTHS - 5 the fourth. Each selection reloads the day list, so the test waits for
        // the new rows.
        months.setSelection(EMP001_MONTHS - 6);
        waitFor(() -> rowText(days, 0).startsWith("2026-12-01|"));
        // A worked day shows its status, the in and out times with their day, and the hours
        // between them: in at 09:03 and out at 18:05 give 09:02.
        assertEquals("2026-12-16| P|In: |16|09:03:00|Out: |16|18:05:00|Duration: |09:02|", rowText(days, 15));

        months.setSelection(EMP001_MONTHS - 5);
        waitFor(() -> days.getAdapter().getCount() == 30);
        assertEquals("2026-11-04| P|In: |04|09:00:00|Out: |04|18:30:00|Duration: |09:30|", rowText(days, 3));
        // A CL day has no punches and shows zeros for both times and 0 for the duration; the row
        // at index 7 is marked WO.
        assertEquals("2026-11-06| CL|In: |00|00-00-00|Out: |00|00-00-00|Duration: |0|", rowText(days, 5));
        assertTrue(rowText(days, 7).startsWith("2026-11-08| WO|"));

        // Tapping a day opens a dialog titled with its date that lists each punch of the day, four
        // here.
        AlertDialog dialog = tapDay(days, 3);
        assertEquals("Attendance of 2026-11-04", shadowOf(dialog).getTitle().toString());
        ListView punches = (ListView) shadowOf(dialog).getView().findViewById(R.id.details);
        assertEquals(4, punches.getAdapter().getCount());
        assertEquals("2026-11-04 13:00:00|OUT|Client site, Cubbon Park, Bengaluru|", rowText(punches, 1));
    }

    @Test
    public void monthlyTabShowsTimesItCannotReadAsNoPunchAndServerErrorsAsFailures() throws Exception {
        Home_Activity home = loginToHome("EMP001", "pass123");
        // The scripted month's only day has an in time without seconds and an empty out time.
        // Neither can be read, so the row shows both as missing punches.
        serve(200, "list_month", "{\"success\":\"1\",\"data\":[{\"month\":\"Dec-2026\"}]}", "detailattendance",
                "{\"success\":\"1\",\"data\":[{\"att_date\":\"2026-12-01\",\"att_in_time\":\"09:30\",\"att_out_time\":\"\"}]}");
        Detailed_attendance_log monthly = tab(openAttendance(home), 1, Detailed_attendance_log.class);
        ListView days = list(monthly, R.id.attendace);
        waitFor(() -> days.getAdapter() != null);
        assertEquals("2026-12-01|In: |00|00-00-00|Out: |00|00-00-00|Duration: |0|", rowText(days, 0));

        serve(500);
        monthly.onRefresh();
        waitFor(() -> ShadowToast.showedToast("HTTP 500 Server Error"));
    }

    @Test
    public void visitsShowServerErrorsAndRepliesAfterTheScreenClosedAreDropped() throws Exception {
        loginToHome("EMP001", "pass123");
        // The activity is built directly rather than from the dashboard, so the test holds the
        // controller it needs to destroy the screen later.
        ActivityController<Attendance_tab_view> screen = Robolectric.buildActivity(Attendance_tab_view.class).setup();
        Detailed_attendance_log monthly = tab(screen.get(), 1, Detailed_attendance_log.class);
        Update_Location visits = tab(screen.get(), 2, Update_Location.class);
        waitFor(() -> list(visits, R.id.log).getAdapter() != null && list(monthly, R.id.attendace).getAdapter() != null);
        new DataBase_Helper(app).locationUpdate("EMP001", "2026-12-17 10:00:00", null, "12.9716", "77.5946", "Gps", 12f,
                "step in", "Acme", "Demo");
        MockWebServer failing = serve(500);
        visits.onRefresh();
        waitFor(() -> ShadowToast.showedToast("HTTP 500 Server Error"));
        visits.onRefresh();
        monthly.onRefresh();
        screen.pause().stop().destroy();
        // Three requests in all reach the failing server. After that the looper keeps running for
        // one more second, so replies that arrive after destroy are handled inside the test, where
        // any exception they raise fails it.
        waitFor(() -> failing.getRequestCount() == 3);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void noPunchesShowAMessage() {
        Attendance_tab_view tabs = openAttendance(loginToHome("EMP002", "pass123"));
        ListView log = list(tab(tabs, 0, Full_Attendance_log.class), R.id.log);
        waitFor(() -> "No punches yet".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(log.getAdapter());

        // The day list still has rows for the current month. Tapping the first row, the month's
        // first day, opens a dialog that reports no logs instead of a punch list.
        ListView days = list(tab(tabs, 1, Detailed_attendance_log.class), R.id.attendace);
        waitFor(() -> days.getAdapter() != null);
        AlertDialog dialog = tapDay(days, 0);
        assertEquals("Attendance of " + new SimpleDateFormat("yyyy-MM-01", Locale.US).format(new java.util.Date()),
                shadowOf(dialog).getTitle().toString());
        assertEquals("No attendance logs found", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void visitsTabSendsPendingVisitsOnOpenAndRefresh() {
        Home_Activity home = loginToHome("EMP001", "pass123");
        DataBase_Helper db = new DataBase_Helper(app);
        db.locationUpdate("EMP001", "2026-12-17 10:00:00", null, "12.9716", "77.5946", "Gps", 12f, "step in", "Acme", "Demo");
        db.locationUpdate("EMP001", "2026-12-17 11:00:00", null, "12.9716", "77.5946", "Gps", 150f, "step out", "Acme", "Demo");
        Update_Location visits = tab(openAttendance(home), 2, Update_Location.class);
        ListView list = list(visits, R.id.log);
        // Opening the tab sends both stored visits and empties the table of pending visits before
        // the list is filled.
        waitFor(() -> db.getUpdateDetails().getCount() == 0 && list.getAdapter() != null);
        waitFor(() -> "Location updates: 2 new, 0 already stored".equals(ShadowToast.getTextOfLatestToast()));
        // A visit saved without an address is listed with the head office's address and its
        // distance from the fix, here 1405 m.
        String office = "Head Office, 12 MG Road, Bengaluru, Karnataka 560001 (1405 m away)";
        assertEquals("2026-12-17 11:00:00|Low accuracy|step out|" + office + "|", rowText(list, 0));
        assertEquals(Color.RED, ((TextView) row(list, 0).findViewById(R.id.tv_emp_email)).getCurrentTextColor());
        assertEquals("2026-12-17 10:00:00| |step in|" + office + "|", rowText(list, 1));
        // Rebuilding row 1 into the red view of row 0 checks that the adapter resets the colour on
        // a reused view instead of keeping it.
        View recycled = list.getAdapter().getView(1, row(list, 0), list);
        assertEquals(Color.BLACK, ((TextView) recycled.findViewById(R.id.tv_emp_email)).getCurrentTextColor());

        // A visit that carries its own address keeps it. The refresh sends only this new visit,
        // and the list grows to three rows, newest first.
        db.locationUpdate("EMP001", "2026-12-17 12:00:00", "Acme Ltd, Indiranagar", "12.97", "77.64", "Gps", 20f,
                "step in", "Acme", "Demo");
        visits.onRefresh();
        waitFor(() -> "Location updates: 1 new, 0 already stored".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, db.getUpdateDetails().getCount());
        assertEquals("2026-12-17 12:00:00| |step in|Acme Ltd, Indiranagar|", rowText(list, 0));
        assertEquals(3, list.getAdapter().getCount());
    }
}
