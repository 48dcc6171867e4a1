/*
 * Exercises leave management under Robolectric: tests log in as EMP001, open the leave dashboard
 * and move through the apply, list, detail and edit screens, building each from the activity the
 * previous one started. Helpers post forms straight to the test server to seed leaves or read back
 * what it stored, so a test can check both the screens and what reached the server. Dates are
 * given as day, month and year, with months counted from 1, and appear on screen as dd-MM-yyyy.
 */
package com.elvitro.mypayrollmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LeaveTest extends AppTestBase {

    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Reads EMP001's stored leaves of one type straight from the server; tests search the reply
     * text for JSON fragments.
     */
    private static String storedLeaves(String type) throws Exception {
        return post(APIUrl.BASE_URL + "leave_list", "action=leave_list&user_id=EMP001&salary_head_item_pkey=" + type);
    }

    /**
     * Seeds a leave directly, from the first half (session 1) of the from date to the second half
     * (session 2) of the to date. The authorizer and approver are sent as ids 1002 and 1003, and
     * the reply must say applied.
     */
    private static void storeLeave(String type, String from, String to) throws Exception {
        assertTrue(post(APIUrl.BASE_URL + "leave_request", "action=leave_request&user_id=EMP001&salary_head_item_fkey=" + type
                + "&from_date=" + from + "&from_session=1&to_date=" + to + "&to_session=2&authorized_by=1002"
                + "&approved_by=1003&reason=Trip&duties_handed_over=Rahul+Das&contact_number=9800000009")
                .contains("applied"));
    }

    private static Leave_dashboard openDashboard() {
        Home_Activity home = loginToHome("EMP001", "pass123");
        home.findViewById(R.id.leave_mng).performClick();
        return shown(started(home, Leave_dashboard.class));
    }

    private static Leave_dashboard shown(Leave_dashboard dash) {
        waitFor(() -> types(dash).getAdapter() != null);
        return dash;
    }

    private static ListView types(Leave_dashboard dash) {
        return (ListView) dash.findViewById(R.id.type_list);
    }

    private static void pickDate(View field, int day, int month, int year) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence month - 1: pickDate(field, 9, 3, YEAR) sets the
        // ninth of the third month, and the field then reads 09-03-YEAR.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the start of a name and taps the one suggestion. */
    private static void pickPerson(View view, String typed) {
        AutoCompleteTextView field = (AutoCompleteTextView) view;
        field.setText(typed);
        // The typed prefix must match exactly one suggestion, or the wait times out. Row 0 of the
        // dropdown is then tapped, so the field holds a person chosen from the list rather than
        // free text.
        waitFor(() -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private static void setText(android.app.Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Taps the send button and returns the status dialog; a refusal toast fails with its text. */
    private static AlertDialog sendForStatus(View button) {
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || (ShadowAlertDialog.getLatestAlertDialog() != null
                && "Leave Status".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
        assertNull(ShadowToast.getTextOfLatestToast());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the toast right after the click without running the looper, so it sees only toasts
     * raised during the click. It returns null when a check marked a field with an error instead.
     */
    private static String tapForToast(Leave_Request form) {
        ShadowToast.reset();
        form.findViewById(R.id.apply_leave).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Leave_View_activity openList(Leave_dashboard dash) {
        row(types(dash), 0).findViewById(R.id.button3).performClick();
        Leave_View_activity list = started(dash, Leave_View_activity.class);
        waitFor(() -> leaves(list).getAdapter() != null);
        return list;
    }

    private static ListView leaves(Leave_View_activity list) {
        return (ListView) list.findViewById(R.id.list_leave);
    }

    @Test
    public void dashboardShowsBalancesAndRefreshes() throws Exception {
        Leave_dashboard dash = openDashboard();
        // There are three leave types. With its balance labels removed by the regex, the sick row
        // reads name, yearly balance 8, monthly balance 0.67 and its two buttons.
        assertEquals(3, types(dash).getAdapter().getCount());
        assertEquals("Casual Leave", text(row(types(dash), 0), R.id.type));
        View sick = row(types(dash), 1);
        assertEquals("Sick Leave\n8\n0.67\nApply\nView\n", screenText(sick).replaceAll("(?m)^.*balance: \n", ""));
        assertEquals("15", text(row(types(dash), 2), R.id.year));
        // Seeding sick leave from the 2nd, first half, to the 9th, second half, of the second
        // month takes eight full days, so after the refresh the yearly balance is 8 - 8 = 0.
        storeLeave("202", "02-02-" + YEAR, "09-02-" + YEAR);
        ListAdapter before = types(dash).getAdapter();
        dash.onRefresh();
        waitFor(() -> types(dash).getAdapter() != before);
        sick = row(types(dash), 1);
        assertEquals("0", text(sick, R.id.year));
        // With a zero balance the sick row hides Apply (button2), while the casual row still shows
        // it.
        assertEquals(View.GONE, sick.findViewById(R.id.button2).getVisibility());
        assertEquals(View.VISIBLE, row(types(dash), 0).findViewById(R.id.button2).getVisibility());
    }

    @Test
    public void dashboardRowsShowTheirOwnTypeWhateverTheServerSends() throws Exception {
        Leave_dashboard dash = openDashboard();
        // The scripted server sends casual leave with a zero balance and an existing leave status,
        // and sick leave with a balance, so the two rows must show different buttons.
        serve(200, "leave_items", "{\"success\":\"1\",\"message\":\"2 types\",\"data\":["
                + "{\"item\":\"Casual Leave\",\"salary_head_item_pkey\":\"201\",\"yearly_balance\":\"0\","
                + "\"monthly_balance\":null,\"leavestatus\":[{\"LEAVESTATUS\":\"Leave Exist\",\"leaveecount\":\"1\"}]},"
                + "{\"item\":\"Sick Leave\",\"salary_head_item_pkey\":\"202\",\"yearly_balance\":\"8\","
                + "\"monthly_balance\":\"0.67\",\"leavestatus\":[]}]}");
        ListAdapter before = types(dash).getAdapter();
        dash.onRefresh();
        waitFor(() -> types(dash).getAdapter() != before);
        View casual = row(types(dash), 0);
        assertEquals(View.GONE, casual.findViewById(R.id.button2).getVisibility());
        // Reusing the casual row's view for position 1 must show sick leave's own name and Apply,
        // not keep what the casual row set.
        View recycled = types(dash).getAdapter().getView(1, casual, types(dash));
        assertEquals("Sick Leave", text(recycled, R.id.type));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.button2).getVisibility());
        recycled.findViewById(R.id.button3).performClick();
        // View on the reused row stores 202, the key of the type the row now shows, in the
        // salary_fkey preferences.
        assertEquals("202", app.getSharedPreferences("salary_fkey", 0).getString("leave_fkey", null));

        // With every call failing, both the leave list that View started and a dashboard refresh
        // show the HTTP status line as a toast.
        serve(500);
        started(dash, Leave_View_activity.class);
        waitFor(() -> ShadowToast.showedToast("HTTP 500 Server Error"));
        ShadowToast.reset();
        dash.onRefresh();
        waitFor(() -> ShadowToast.showedToast("HTTP 500 Server Error"));
    }

    @Test
    public void applyLeaveShowsStatusThenNewBalance() throws Exception {
        Leave_dashboard dash = openDashboard();
        View casual = row(types(dash), 0);
        double before = Double.parseDouble(text(casual, R.id.year));
        casual.findViewById(R.id.button2).performClick();
        Leave_Request form = started(dash, Leave_Request.class);
        assertEquals("Casual Leave", text(form, R.id.text1));
        waitFor(() -> ((AutoCompleteTextView) form.findViewById(R.id.authorized)).getAdapter() != null);
        // Left at their defaults, the period spinners send from-half 1 and to-half 2, so the ninth
        // to the tenth counts as two days.
        pickDate(form.findViewById(R.id.f_date), 9, 3, YEAR);
        pickDate(form.findViewById(R.id.t_date), 10, 3, YEAR);
        pickPerson(form.findViewById(R.id.authorized), "Pri");
        pickPerson(form.findViewById(R.id.approve), "Rah");
        pickPerson(form.findViewById(R.id.duties), "Rah");
        setText(form, R.id.reason, "Trip home");
        setText(form, R.id.contact, "9800000009");
        // Against a failing server, both apply_leave and button4 show the HTTP status line, and
        // the form stays open for a retry.
        serve(500);
        form.findViewById(R.id.apply_leave).performClick();
        waitFor(() -> ShadowToast.showedToast("HTTP 500 Server Error"));
        ShadowToast.reset();
        form.findViewById(R.id.button4).performClick();
        waitFor(() -> ShadowToast.showedToast("HTTP 500 Server Error"));
        // Restarting the test server restores its starting data, which matches the balance read at
        // the start of the test.
        stopServer();
        startServer();
        AlertDialog status = sendForStatus(form.findViewById(R.id.apply_leave));
        assertTrue(screenText(status.getWindow().getDecorView()).contains("Casual Leave of 2 day(s) applied"));
        // Confirming the status dialog returns to a new dashboard, where the casual balance has
        // dropped by the two days applied.
        click(status, DialogInterface.BUTTON_POSITIVE);
        Leave_dashboard again = shown(started(form, Leave_dashboard.class));
        assertEquals(before - 2, Double.parseDouble(text(row(types(again), 0), R.id.year)), 0.001);
        String stored = storedLeaves("201");
        // The stored record holds the chosen authorizer and approver as ids 1002 and 1003, but the
        // person who takes over the duties by name.
        assertTrue(stored, stored.contains("\"FROMDATE\": \"09-03-" + YEAR + "\", \"FROMHALF\": \"1\", \"TODATE\": \"10-03-"
                + YEAR + "\", \"TOHALF\": \"2\""));
        assertTrue(stored, stored.contains("\"ISAutherizedby\": \"1002\", \"APPROVEDBY\": \"1003\""));
        assertTrue(stored, stored.contains("\"Reason\": \"Trip home\", \"contact_person\": \"Rahul Das\", \"contact_No\": \"9800000009\""));
    }

    @Test
    public void applyChecksStopBadRequests() throws Exception {
        Leave_dashboard dash = openDashboard();
        row(types(dash), 0).findViewById(R.id.button2).performClick();
        Leave_Request form = started(dash, Leave_Request.class);
        waitFor(() -> ((AutoCompleteTextView) form.findViewById(R.id.authorized)).getAdapter() != null);
        TextView from = (TextView) form.findViewById(R.id.f_date), to = (TextView) form.findViewById(R.id.t_date);
        pickDate(to, 12, 3, YEAR);
        assertEquals("12-03-" + YEAR, to.getText().toString());
        to.setText("");
        // An empty from date is marked first; once it is filled, the empty to date is marked.
        tapForToast(form);
        assertEquals("Field Required", String.valueOf(from.getError()));
        pickDate(from, 10, 3, YEAR);
        tapForToast(form);
        assertEquals("Field required!", String.valueOf(to.getError()));
        pickDate(to, 9, 3, YEAR);
        // A to date before the from date is refused with a toast. So is the same day with both
        // period spinners on their second entry.
        assertEquals("To date should be greater than From date", tapForToast(form));
        pickDate(to, 10, 3, YEAR);
        ((Spinner) form.findViewById(R.id.f_period)).setSelection(1);
        ((Spinner) form.findViewById(R.id.t_period)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("To date should be greater than From date", tapForToast(form));
        ((Spinner) form.findViewById(R.id.f_period)).setSelection(0);
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        // The tenth to the thirtieth is more than the casual balance allows. It is refused as soon
        // as the to date is picked, and both dates are cleared.
        pickDate(to, 30, 3, YEAR);
        assertEquals("Insufficient leave balance", ShadowToast.getTextOfLatestToast());
        assertEquals("", from.getText().toString() + to.getText());
        pickDate(from, 10, 3, YEAR);
        pickDate(to, 12, 3, YEAR);
        // Moving the from date back to the first day of the first month makes the span too long
        // again; this time the refusal is checked on tapping apply.
        pickDate(from, 1, 1, YEAR);
        assertEquals("Insufficient leave balance", tapForToast(form));
        // On this fixed day the server already holds an approved casual leave for EMP001, so every
        // local check passes and the server's overlap check gives the answer.
        pickDate(from, 6, 11, 2026);
        pickDate(to, 6, 11, 2026);
        TextView auth = (TextView) form.findViewById(R.id.authorized), duties = (TextView) form.findViewById(R.id.duties),
                approve = (TextView) form.findViewById(R.id.approve), reason = (TextView) form.findViewById(R.id.reason);
        // A name typed by hand rather than picked from the suggestions is marked invalid and no
        // toast is shown. The same holds for the duties and approver fields.
        auth.setText("Priya Nair");
        assertNull(tapForToast(form));
        assertEquals("Not a valid entry", String.valueOf(auth.getError()));
        pickPerson(auth, "Pri");
        duties.setText("Rahul");
        tapForToast(form);
        assertEquals("Not a valid entry", String.valueOf(duties.getError()));
        pickPerson(duties, "Rah");
        approve.setText("Rahul");
        tapForToast(form);
        assertEquals("not a valid entry", String.valueOf(approve.getError()));
        pickPerson(approve, "Rah");
        tapForToast(form);
        assertEquals("Field Required!", String.valueOf(reason.getError()));
        reason.setText("Wedding");
        // The overlap refusal comes from the server's reply, so the test waits for it after the
        // tap.
        tapForToast(form);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Leave overlaps your leave from 06-11-2026 to 06-11-2026 (Approved)", ShadowToast.getTextOfLatestToast());
        assertTrue(storedLeaves("201").contains("\"message\": \"1 leave(s)\""));
    }

    @Test
    public void leaveListShowsStatusesAndDetail() throws Exception {
        // Seeded before login, so the list holds this applied leave at row 0 and the server's
        // approved leave at row 1.
        storeLeave("201", "09-03-" + YEAR, "10-03-" + YEAR);
        ListView list = leaves(openList(openDashboard()));
        assertEquals(2, list.getAdapter().getCount());
        View applied = row(list, 0), approved = row(list, 1);
        assertEquals("Casual Leave\nApplied\nFrom: \n09-03-" + YEAR + "\nfirst half\nTo: \n10-03-" + YEAR
                + "\nsecond half\nDays: \n2\n", screenText(applied));
        assertEquals(0xff6897bb, ((ColorDrawable) applied.findViewById(R.id.status).getBackground()).getColor());
        assertEquals(View.VISIBLE, applied.findViewById(R.id.edited).getVisibility());
        assertEquals("Approved", text(approved, R.id.status));
        assertEquals(0xff41a62a, ((ColorDrawable) approved.findViewById(R.id.status).getBackground()).getColor());
        // Only the applied leave keeps its edit button; the approved one hides it.
        assertEquals(View.GONE, approved.findViewById(R.id.edited).getVisibility());
        approved.findViewById(R.id.details).performClick();
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Casual Leave   -  Approved", shadowOf(detail).getTitle().toString());
        // The regex drops everything before the first From line, leaving only the detail fields.
        // The approved leave runs from the first half to the second half of one day, one day in
        // all.
        assertEquals("From\n06-11-2026\nfirst half\nTo\n06-11-2026\nsecond half\nDays\n1\nAuthorized by\nPriya Nair\n"
                + "Approved by\nPriya Nair\nContact person\nPriya Nair\nContact number\n9800000001\nDone\n",
                screenText(detail.findViewById(R.id.done).getRootView()).replaceAll("(?s)^.*?(?=From\n)", ""));
    }

    @Test
    public void editLeaveSendsChangeBackToList() throws Exception {
        storeLeave("201", "09-03-" + YEAR, "10-03-" + YEAR);
        Leave_View_activity list = openList(openDashboard());
        row(leaves(list), 0).findViewById(R.id.edited).performClick();
        Leave_Edit edit = started(list, Leave_Edit.class);
        waitFor(() -> ((AutoCompleteTextView) edit.findViewById(R.id.authorized)).getAdapter() != null);
        // The edit form opens filled from the stored leave and shows the people by name, although
        // the server stored the authorizer and approver as ids.
        assertTrue(screenText(edit).contains("Casual Leave\nFrom\n09-03-" + YEAR + "\nFirst Half\nTo\n10-03-" + YEAR
                + "\nSecond Half\nPriya Nair\nRahul Das\nTrip\nRahul Das\n9800000009\n"));
        // Moving the to date to the eleventh makes the ninth to the eleventh three days.
        pickDate(edit.findViewById(R.id.t_date), 11, 3, YEAR);
        setText(edit, R.id.reason, "Longer trip");
        AlertDialog status = sendForStatus(edit.findViewById(R.id.edit_leave));
        assertTrue(screenText(status.getWindow().getDecorView()).contains("Leave updated: 3 day(s)"));
        click(status, DialogInterface.BUTTON_POSITIVE);
        Leave_View_activity again = started(edit, Leave_View_activity.class);
        waitFor(() -> leaves(again).getAdapter() != null);
        View row = row(leaves(again), 0);
        assertEquals("11-03-" + YEAR + " 3", text(row, R.id.to_date) + " " + text(row, R.id.nday));
        // The prefilled names are sent back as ids, so the stored authorizer and approver stay
        // 1002 and 1003.
        String stored = storedLeaves("201");
        assertTrue(stored, stored.contains("\"ISAutherizedby\": \"1002\", \"APPROVEDBY\": \"1003\""));
        assertTrue(stored, stored.contains("\"Reason\": \"Longer trip\""));
    }
}
