/*
 * Robolectric tests of the payslip and expense screens, each reached by logging in and tapping a
 * dashboard button. The payslip tests load the month list, pick months through the spinner and
 * read back the figures, the earnings and deduction lists, the collapsible sections, refresh,
 * server errors and the up arrow. The expense test fills the form, picks a date through the date
 * dialog, sends it, and checks the confirmation toast and the resulting list row. Waits are by
 * polling, on a visible value, on the progress dialog pd, or on a toast, because the screens load
 * their data asynchronously.
 */
package com.elvitro.mypayrollmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PayslipExpenseTest extends AppTestBase {

    /** Picks a month and waits for its payslip, told apart by its calendar days. */
    private static void pick(Payslip_Activity slip, String month, String days) {
        Spinner months = (Spinner) slip.findViewById(R.id.months);
        // Selects the matching month; the loop keeps going after a match, so if a label appeared
        // twice the last match would be selected.
        for (int i = 0; i < months.getCount(); i++) {
            if (month.equals(months.getItemAtPosition(i))) {
                months.setSelection(i);
            }
        }
        // A short idle lets the spinner's selection listener start the load before polling begins.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Because the wait is on calendar days alone, two picks in a row must differ in that value
        // or the wait can end on the old payslip.
        waitFor(() -> days.equals(text(slip, R.id.c_days)));
    }

    private static void tap(View screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text contains the label is clicked; if no view matches, get(0)
        // throws and the test fails.
        found.get(0).performClick();
    }

    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        // Joins each row's text on one line and ends every row with a bar, so a whole list can be
        // compared as one string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(screenText(row(list, i)).replace('\n', ' ')).append('|');
        }
        return all.toString();
    }

    @Test
    public void payslipShowsEachMonthAlone() {
        Home_Activity home = loginToHome("EMP001", "pass123");
        home.findViewById(R.id.payslip).performClick();
        Payslip_Activity slip = started(home, Payslip_Activity.class);
        Spinner months = (Spinner) slip.findViewById(R.id.months);
        // The list has loaded only once it holds more than one entry and the progress dialog is
        // gone.
        waitFor(() -> months.getCount() > 1 && !slip.pd.isShowing());
        // Before a refresh the months begin at index 1, with the current month first and Jul-2026
        // at index EMP001_MONTHS.
        assertEquals(THIS_MONTH, months.getItemAtPosition(1));
        assertEquals("Jul-2026", months.getItemAtPosition(EMP001_MONTHS));

        // November has 30 calendar days and December 31, which is what lets pick tell the two
        // payslips apart.
        pick(slip, "Nov-2026", "30");
        assertEquals("5368", text(slip, R.id.net_amount));
        pick(slip, "Dec-2026", "31");
        View screen = slip.getWindow().getDecorView();
        // Reads the header fields in order: branch, designation, department, employee id, then
        // days 31 calendar, 26 working, 1 present, 0 leave and 25 in the lp field.
        assertEquals("Head Office Sales Executive Sales ELV-1001 31 26 1 0 25",
                String.join(" ", text(screen, R.id.branch), text(screen, R.id.design), text(screen, R.id.dept),
                        text(screen, R.id.emp_id), text(screen, R.id.c_days), text(screen, R.id.w_days),
                        text(screen, R.id.p_days), text(screen, R.id.d_leave), text(screen, R.id.lp)));
        // Each row has a rate and an amount for the month: 18000 + 7200 + 1600 + 3200 = 30000, and
        // 692 + 277 + 62 + 123 = 1154.
        assertEquals("Basic 18000 692 |House Rent Allowance 7200 277 |Conveyance Allowance 1600 62 |"
                + "Special Allowance 3200 123 |Total earnings 30000 1154 |", rows((ListView) slip.findViewById(R.id.adding)));
        // Deductions are shown as negatives: -2160 + -200 = -2360 and -83 + -200 = -283.
        assertEquals("Provident Fund -2160 -83 |Professional Tax -200 -200 |Total deductions -2360 -283 |",
                rows((ListView) slip.findViewById(R.id.deduction)));
        // Net is earnings plus deductions: 30000 - 2360 = 27640 and 1154 - 283 = 871.
        assertEquals("27640 871", text(screen, R.id.net_rate) + " " + text(screen, R.id.net_amount));

        View details = slip.findViewById(R.id.expandableLayout1), salary = slip.findViewById(R.id.expandableLayout2);
        // The two sections behave as an accordion: opening one closes the other, and tapping the
        // open one again closes both.
        assertEquals(View.GONE + " " + View.GONE, details.getVisibility() + " " + salary.getVisibility());
        tap(screen, "Salary details");
        assertEquals(View.GONE + " " + View.VISIBLE, details.getVisibility() + " " + salary.getVisibility());
        tap(screen, "Employee details");
        assertEquals(View.VISIBLE + " " + View.GONE, details.getVisibility() + " " + salary.getVisibility());
        tap(screen, "Employee details");
        assertEquals(View.GONE + " " + View.GONE, details.getVisibility() + " " + salary.getVisibility());

        slip.findViewById(R.id.rfsh).performClick();
        // Refresh shows the progress dialog at once; afterwards the list has exactly EMP001_MONTHS
        // entries with the current month at index 0.
        assertTrue(slip.pd.isShowing());
        waitFor(() -> months.getCount() == EMP001_MONTHS);
        assertEquals(THIS_MONTH, months.getItemAtPosition(0));
    }

    @Test
    public void payslipServerErrorsShowAsFailedCalls() throws Exception {
        Home_Activity home = loginToHome("EMP001", "pass123");
        home.findViewById(R.id.payslip).performClick();
        Payslip_Activity slip = started(home, Payslip_Activity.class);
        Spinner months = (Spinner) slip.findViewById(R.id.months);
        waitFor(() -> months.getCount() > 1 && !slip.pd.isShowing());
        serve(500);
        // With the server answering 500, choosing a month shows the HTTP error toast.
        months.setSelection(1);
        waitFor(() -> ShadowToast.showedToast("HTTP 500 Server Error"));
        ShadowToast.reset();
        // Reopening the screen fails in the same way, because its first load also gets the 500
        // reply.
        home.findViewById(R.id.payslip).performClick();
        started(home, Payslip_Activity.class);
        waitFor(() -> ShadowToast.showedToast("HTTP 500 Server Error"));
    }

    @Test
    public void upArrowLeadsFromPayslipToHome() {
        Home_Activity home = loginToHome("EMP001", "pass123");
        home.findViewById(R.id.payslip).performClick();
        Payslip_Activity slip = started(home, Payslip_Activity.class);
        ArrayList<View> up = new ArrayList<>();
        // The toolbar's up button is found by its content description rather than by an id.
        slip.getWindow().getDecorView().findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(up.get(0).isShown());
        up.get(0).performClick();
        started(slip, Home_Activity.class);
        // Going up starts the dashboard and finishes the payslip screen.
        assertTrue(slip.isFinishing());
    }

    @Test
    public void expenseIsSentAndListed() {
        Home_Activity home = loginToHome("EMP001", "pass123");
        home.findViewById(R.id.detailed).performClick();
        Expense_tab_view expenses = started(home, Expense_tab_view.class);
        // With no expenses yet, the list load reports this with a toast.
        waitFor(() -> "No expenses yet".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) expenses.findViewById(R.id.exp_type)).setText("Taxi");
        expenses.findViewById(R.id.exp_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is December; the row later shows 15-12-2026.
        picker.updateDate(2026, 11, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date callback so the chosen date is in the form before it is sent.
        ShadowLooper.idleMainLooper();
        ((EditText) expenses.findViewById(R.id.exp_amount)).setText("250");
        ((EditText) expenses.findViewById(R.id.exp_purpose)).setText("Client visit");
        expenses.findViewById(R.id.exp_send).performClick();

        // The confirmation toast includes the amount; the list is only filled after the send
        // completes, so its adapter is polled for.
        waitFor(() -> "Expense of 250 submitted for approval".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = (ListView) expenses.findViewById(R.id.exp_list);
        waitFor(() -> list.getAdapter() != null);
        // The row reads type, amount, date, a Pending status and purpose, ending with the
        // separator added by rows.
        assertEquals("Taxi 250 15-12-2026 Pending Client visit |", rows(list));
    }
}
