/*
 * Robolectric tests of signing in and of the dashboard it leads to, run against a test server and
 * the app's local tables through helpers inherited from AppTestBase. Each test drives real
 * activities by typing into fields and clicking views, then checks toasts, dialogs, started
 * activities, notifications, shared preferences and SQL rows read back through one. The online
 * helper switches the shadow ConnectivityManager between connected and disconnected, so a test can
 * change network state partway through a flow. Later offline, locked or remembered-user steps
 * depend on what an earlier step left behind, most often the credentials row written by a first
 * online login.
 */
package com.elvitro.mypayrollmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Puts both the mobile and the Wi-Fi entries into the same state, so the app sees the same
     * network state whichever entry it queries.
     */
    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // A single mobile NetworkInfo serves both as the active network and as the TYPE_MOBILE
        // entry, so those two lookups agree.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state);
        // When offline there is no active network at all (null), not merely a disconnected one.
        shadowOf(cm).setActiveNetworkInfo(on ? mobile : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /**
     * Returns the first column of the first row, or null when the query matches nothing, so
     * callers can assert on a count or on whether a row exists.
     */
    private String one(String sql, String... args) {
        List<String[]> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    private static Login_activity newLogin() {
        // setup() runs the activity through create, start and resume, so any work the screen does
        // on launch has already been posted when this returns.
        return Robolectric.buildActivity(Login_activity.class).setup().get();
    }

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next simulated second, which lets posted clicks
        // and delayed steps finish before the test asserts that nothing happened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Logs out from the dashboard's menu and shows the login screen it goes back to. */
    private static Login_activity logout(Home_Activity home) {
        // The logout menu item takes the user back to the login screen; the returned login
        // activity is what the next typeLogin call is given.
        shadowOf(home).clickMenuItem(R.id.five);
        return waitForStart(home, Login_activity.class);
    }

    @Test
    public void firstLoginOnlineStoresUserHistoryAndBranchesThenHome() {
        // A wrong password is rejected by the server, and nothing is stored locally, as the zero
        // count on the next lines shows.
        Login_activity login = typeLogin(newLogin(), "emp001", "wrong");
        waitFor(() -> ShadowToast.showedToast("Invalid user id or password"));
        assertEquals("0", one("SELECT count(*) FROM mob_user_credentials"));
        // The same screen is reused for the correct attempt, and this time it must reach the
        // dashboard.
        Home_Activity home = waitForStart(typeLogin(login, "emp001", "pass123"), Home_Activity.class);
        // The dashboard start has already been taken, so nothing more should be waiting on the
        // login screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertTrue(screenText(home).contains("Welcome Arjun Menon"));
        // The id was typed in lower case but is stored as returned in upper case, together with
        // the password and punch type M.
        assertEquals("EMP001", one("SELECT user_id FROM mob_user_credentials WHERE password='pass123' AND punch_type='M'"));
        assertNotNull(one("SELECT uploaded_time FROM mob_user_login_history WHERE history_type='LOGIN'"));
        // A first online login also downloads the branch list into test1: two rows, ordered by key
        // with the head office first.
        assertEquals("2", one("SELECT count(*) FROM test1"));
        assertEquals("Head Office", one("SELECT branch_name FROM test1 ORDER BY branch_pkey"));
    }

    @Test
    public void wrongCodeOrEmptyFieldsSendNothing() {
        Login_activity login = newLogin();
        // Reads the code the screen itself displays, so the test can type it correctly or
        // deliberately append a character to make it mismatch.
        String code = ((TextView) login.findViewById(R.id.lg4)).getText().toString();
        EditText id = field(login, R.id.lg1), pw = field(login, R.id.lg2), sc = field(login, R.id.lg5);
        id.setText("EMP001");
        pw.setText("pass123");
        sc.setText(code + "x");
        login.findViewById(R.id.lg3).performClick();
        // A wrong code is flagged on the code field and clears both the id and the password, so
        // the concatenation on the next line is empty.
        assertEquals("Code Mismatch", sc.getError().toString());
        assertEquals("", id.getText().toString() + pw.getText());
        // With the right code but the fields now empty, each field gets its own required-field
        // error and no request is made.
        sc.setText(code);
        login.findViewById(R.id.lg3).performClick();
        assertEquals("Id is required!", id.getError().toString());
        assertEquals("Password is required!", pw.getError().toString());
        // Idling first gives any posted work time to start an activity before the test checks that
        // none was started.
        idle();
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("0", one("SELECT count(*) FROM mob_user_credentials"));
    }

    @Test
    public void localLoginOfflineGoesHomeAndOnlineSendsPendingHistoryFirst() {
        // The first login is online, which stores credentials; logging out afterwards leaves them
        // in place so the next attempt can be checked locally.
        Login_activity login = logout(loginToHome("EMP001", "pass123"));
        online(false);
        // Offline, the stored password is enough to reach the dashboard, and the login is recorded
        // with uploaded_time still null.
        Home_Activity home = waitForStart(typeLogin(login, "EMP001", "pass123"), Home_Activity.class);
        String pending = one("SELECT history_pkey FROM mob_user_login_history WHERE uploaded_time IS NULL");
        assertNotNull(pending);
        login = logout(home);
        online(true);
        waitForStart(typeLogin(login, "EMP001", "pass123"), Home_Activity.class);
        // On the next online login, the row saved offline must be stamped with an upload time,
        // matched by the same history_pkey read earlier.
        waitFor(() -> one("SELECT uploaded_time FROM mob_user_login_history WHERE history_pkey=?", pending) != null);
    }

    @Test
    public void serverRecheckWhenThePasswordChangedOnTheServer() throws Exception {
        Login_activity login = logout(loginToHome("EMP001", "pass123"));
        // Changes the password on the server directly, so the local row still holds pass123 when
        // fresh99 is typed.
        assertTrue(post(APIUrl.WEB_SERVICE_URL, "action=changepassword&user_id=EMP001&reset_login_flag=N&new_password=fresh99").contains("fresh99"));
        // The new password does not match locally, yet the login still succeeds, so the server
        // must be asked and the local row updated to fresh99.
        waitForStart(typeLogin(login, "EMP001", "fresh99"), Home_Activity.class);
        assertEquals("fresh99", one("SELECT password FROM mob_user_credentials"));
        // Concatenates locked and invalid_login: N0 means unlocked with no failed attempts counted
        // after the server check.
        assertEquals("N0", one("SELECT locked || invalid_login FROM mob_user_credentials"));
        assertEquals("0", one("SELECT count(*) FROM mob_user_login_history WHERE access_time IS NULL"));
    }

    @Test
    public void fourthOfflineFailureLocksAndALockedRowIsRecheckedOnline() {
        Login_activity login = logout(loginToHome("EMP001", "pass123"));
        online(false);
        // Offline, each of the first three wrong passwords gives only the plain failure toast.
        for (int i = 1; i <= 3; i++) {
            typeLogin(login, "EMP001", "wrong");
            assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        }
        typeLogin(login, "EMP001", "wrong");
        // The fourth wrong password locks the row: Y4 is locked = Y with invalid_login = 4.
        assertEquals("Your locked. Contact administrator", ShadowToast.getTextOfLatestToast());
        assertEquals("Y4", one("SELECT locked || invalid_login FROM mob_user_credentials"));
        // While the row is locked and the phone is offline, even the correct password does not
        // open the dashboard.
        typeLogin(login, "EMP001", "pass123");
        idle();
        assertNull(shadowOf(login).peekNextStartedActivity());
        online(true);
        // Back online, the locked row is checked against the server, which lets the correct
        // password in and resets the row to N0.
        waitForStart(typeLogin(login, "EMP001", "pass123"), Home_Activity.class);
        assertEquals("N0", one("SELECT locked || invalid_login FROM mob_user_credentials"));
    }

    @Test
    public void launchLogsTheRememberedUserInAndClosesAnInOlderThanTenHours() {
        loginToHome("EMP001", "pass123");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A check-in eleven hours old: the launch should close it at exactly ten hours after the
        // check-in, that is, one hour before now.
        long in = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(11);
        new DataBase_Helper(app).auditor("EMP001", f.format(new Date(in)), "in", "Head Office", "12.97", "77.59", "Gps", 10f);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances three simulated seconds so the splash screen moves on to the login screen,
        // which in turn goes straight to the dashboard for the remembered user.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Login_activity login = started(splash, Login_activity.class);
        started(login, Home_Activity.class);
        // The expected OUT time is the check-in plus ten hours, formatted the same way, with
        // location set to Timed out.
        assertEquals(f.format(new Date(in + TimeUnit.HOURS.toMillis(10))),
                one("SELECT time_check FROM mob_user_login_auditor WHERE in_out='OUT' AND location='Timed out'"));
    }

    @Test
    public void forgotPasswordShowsTheDialog() {
        Login_activity login = newLogin();
        login.findViewById(R.id.lg7).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Forgot Password", shadowOf(dialog).getTitle().toString());
        assertTrue(screenText(dialog.getWindow().getDecorView()).contains("contact your administrator"));
        // Pressing the positive button only dismisses the dialog; idle lets the dismissal run
        // before isShowing is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changePasswordFromTheMenuThenItLogsInOffline() {
        Home_Activity home = loginToHome("EMP001", "pass123");
        shadowOf(home).clickMenuItem(R.id.four);
        Password_Changed change = started(home, Password_Changed.class);
        EditText old = field(change, R.id.new1), neo = field(change, R.id.new2), confirm = field(change, R.id.new3);
        old.setText("nope");
        neo.setText("secret9");
        confirm.setText("secret9");
        change.findViewById(R.id.new5).performClick();
        // A wrong old password is reported on the old-password field (the message starts with a
        // space), and nothing is changed.
        assertEquals(" Old Password is incorrect", old.getError().toString());
        old.setText("pass123");
        confirm.setText("secret8");
        change.findViewById(R.id.new5).performClick();
        // When the new and confirm fields differ, the error appears in the separate new4 text
        // view, not as a field error.
        assertEquals("code mismatching", ((TextView) change.findViewById(R.id.new4)).getText().toString());
        neo.setText("secret9");
        confirm.setText("secret9");
        change.findViewById(R.id.new5).performClick();
        AlertDialog done = passwordChanged();
        // After a valid change, the local row holds the new password with reset_login_flag N,
        // concatenated here as secret9N.
        assertEquals("secret9N", one("SELECT password || reset_login_flag FROM mob_user_credentials"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog returns to the login screen, where the new password is then
        // accepted offline, so the local row alone is enough.
        Login_activity login = started(change, Login_activity.class);
        online(false);
        waitForStart(typeLogin(login, "EMP001", "secret9"), Home_Activity.class);
    }

    private static AlertDialog passwordChanged() {
        // Polls until the latest alert dialog has the Reset Password title; String.valueOf turns a
        // missing title into text instead of throwing.
        waitFor(() -> "Reset Password".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Password changed..continue with login", shadowOf(done).getMessage().toString());
        return done;
    }

    @Test
    public void resetFlagForcesAPasswordChangeAndTypeWMayNotCheckIn() {
        // For this user the first login opens the password-change screen instead of the dashboard.
        Login_activity first = typeLogin(newLogin(), "EMP003", "pass123");
        Password_Changed change = waitForStart(first, Password_Changed.class);
        field(change, R.id.new1).setText("pass123");
        field(change, R.id.new2).setText("pass123");
        field(change, R.id.new3).setText("pass123");
        change.findViewById(R.id.new5).performClick();
        // Using the old password as the new one is refused with a toast, and the screen stays open
        // for another attempt.
        waitFor(() -> ShadowToast.showedToast("The new password must differ from the old one"));
        field(change, R.id.new2).setText("rahul42");
        field(change, R.id.new3).setText("rahul42");
        change.findViewById(R.id.new5).performClick();
        passwordChanged().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Login_activity login = started(change, Login_activity.class);
        Home_Activity home = waitForStart(typeLogin(login, "EMP003", "rahul42"), Home_Activity.class);
        // This user is punch type W, so the check-in button shows a refusal toast and starts no
        // screen.
        home.findViewById(R.id.in_out).performClick();
        assertEquals("You are not authorized to do this", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void tokenAndNewVersionNotificationOpenTheStore() {
        loginToHome("EMP001", "pass123");
        // The token comes back asynchronously and is stored under the key tocken in the version
        // preferences; the test waits for it before checking its value and the stored version code
        // of 12.
        waitFor(() -> app.getSharedPreferences("version", 0).getString("tocken", null) != null);
        assertEquals("Y", app.getSharedPreferences("version", 0).getString("tocken", null));
        assertEquals(12, app.getSharedPreferences("version", 0).getInt("version_code", 0));
        // A fresh login screen with a remembered user goes straight to the dashboard, which posts
        // the update notification with id 0.
        started(newLogin(), Home_Activity.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(manager).getNotification(0);
        assertNotNull(note);
        // The notification's PendingIntent opens NotificationView; that screen is then launched
        // with the same intent to test its two buttons.
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(NotificationView.class.getName(), open.getComponent().getClassName());
        NotificationView view = Robolectric.buildActivity(NotificationView.class, open).setup().get();
        view.findViewById(R.id.fun).performClick();
        Intent store = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The fun button opens a store listing with ACTION_VIEW, and its data carries the app's
        // package id.
        assertTrue(store.getDataString().contains("id=com.elvitro.mypayrollmaster"));
        view.findViewById(R.id.noted).performClick();
        // The noted button posts a second notification with id 10001, whose tap target is the
        // splash screen.
        waitFor(() -> shadowOf(manager).getNotification(10001) != null);
        Intent splash = shadowOf(shadowOf(manager).getNotification(10001).contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void serverErrorRepliesShowAsFailedCalls() throws Exception {
        Login_activity again = logout(loginToHome("EMP001", "pass123"));
        // From here on the test server answers with HTTP 500; with credentials stored, the failed
        // server check surfaces as the slow-connection toast.
        serve(500);
        typeLogin(again, "EMP001", "pass123");
        waitFor(() -> ShadowToast.showedToast("Slow Internet Connection"));
        // Without stored credentials the login goes straight to the server, so the raw HTTP 500
        // message is shown instead.
        new DataBase_Helper(app).delete_credentials();
        typeLogin(newLogin(), "EMP001", "pass123");
        waitFor(() -> ShadowToast.showedToast("HTTP 500 Server Error"));
        serve(200, "access", "{\"success\":\"1\",\"message\":\"Welcome\",\"data\":{\"history_pkey\":\"1\","
                + "\"user_id\":\"EMP001\",\"firstname\":\"Arjun\",\"lastname\":\"Menon\",\"punch_type\":\"M\"}}");
        // Clears earlier toasts so that showedToast can match only toasts shown after this point.
        ShadowToast.reset();
        typeLogin(newLogin(), "EMP001", "pass123");
        waitFor(() -> ShadowToast.showedToast("Slow Internet Connection"));
        ShadowToast.reset();
        // Clearing the version preferences makes the new dashboard contact the server again, and
        // that request fails with the HTTP 500 toast.
        app.getSharedPreferences("version", 0).edit().clear().commit();
        Robolectric.buildActivity(Home_Activity.class).setup();
        waitFor(() -> ShadowToast.showedToast("HTTP 500 Server Error"));
    }

    @Test
    public void firstLoginOnAWifiOnlyPhoneWithoutPhoneStatePermission() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Only Wi-Fi is available: there is no mobile entry at all, and the phone-state permission
        // is denied.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        loginToHome("EMP001", "pass123");
        waitFor(() -> app.getSharedPreferences("version", 0).getString("tocken", null) != null);
        // Even with no mobile network and no phone-state access, the first login still stores the
        // user.
        assertEquals("EMP001", one("SELECT user_id FROM mob_user_credentials"));
    }

    @Test
    public void tokenNFromTheServerLogsOut() throws Exception {
        // Copies the seed data with only EMP001's token changed to N; every other user keeps its
        // own token.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), "UTF-8"));
        for (int i = 0; i < data.getJSONArray("users").length(); i++) {
            JSONObject user = data.getJSONArray("users").getJSONObject(i);
            user.put("token", user.getString("user_id").equals("EMP001") ? "N" : user.getString("token"));
        }
        File seed = File.createTempFile("seed", ".json");
        seed.deleteOnExit();
        Files.write(seed.toPath(), data.toString().getBytes("UTF-8"));
        // Restarts the test server on the edited seed file, which is deleted when the JVM exits.
        stopServer();
        startServer("--seed", seed.getPath());
        loginToHome("EMP001", "pass123");
        waitFor(() -> "N".equals(app.getSharedPreferences("version", 0).getString("tocken", null)));
        // The remembered user reaches the dashboard, which then sends the user back to the login
        // screen because of the N token and deletes the stored credentials.
        Home_Activity home = started(newLogin(), Home_Activity.class);
        started(home, Login_activity.class);
        assertEquals("0", one("SELECT count(*) FROM mob_user_credentials"));
    }

    @Test
    public void menuRefreshesBranchesLogsOutAndOpensAboutAndHelp() {
        Home_Activity home = loginToHome("EMP001", "pass123");
        shadowOf(home).clickMenuItem(R.id.three);
        // Menu item three reloads the branches and reports the count; test1 still has two rows, so
        // the reload replaces the rows instead of adding to them.
        waitFor(() -> ShadowToast.showedToast("2 branches"));
        assertEquals("2", one("SELECT count(*) FROM test1"));
        shadowOf(home).clickMenuItem(R.id.six);
        assertTrue(screenText(started(home, About.class)).contains("Attendance, leave, payslip"));
        shadowOf(home).clickMenuItem(R.id.seven);
        assertTrue(screenText(started(home, Help.class)).contains("How to use the dashboard"));
        logout(home);
        // Logging out records a LOGOUT history row that is uploaded, and it removes key_name1 from
        // MyPref.
        waitFor(() -> one("SELECT uploaded_time FROM mob_user_login_history WHERE history_type='LOGOUT'") != null);
        assertNull(app.getSharedPreferences("MyPref", 0).getString("key_name1", null));
    }

    @Test
    public void dashboardButtonsLogTheirActionAndOpenTheirScreens() {
        Home_Activity home = loginToHome("EMP001", "pass123");
        // These three arrays are read in step: each button must open its screen and log exactly
        // one miss_action row under its action name.
        int[] buttons = {R.id.attendace, R.id.detailed, R.id.payslip, R.id.in_out, R.id.leave_mng};
        String[] actions = {"attendance_log", "expenses", "payslip", "check in/out", "leave_management"};
        Class<?>[] screens = {Attendance_tab_view.class, Expense_tab_view.class, Payslip_Activity.class,
                CheckOut_Activity.class, Leave_dashboard.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so the next pass of the loop
            // sees only its own screen.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals("1", one("SELECT count(*) FROM miss_action WHERE action=?", actions[i]));
        }
        // Offline, a new login screen with a remembered user still opens the dashboard, which then
        // shows the not-connected message.
        online(false);
        Login_activity login = newLogin();
        // Snackbars show one at a time and one still waiting is held only weakly, so the dashboard's could be
        // collected while the login's own is up: let that one come and go first (in 250 ms, 2.75 s, out 250 ms).
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Home_Activity offline = started(login, Home_Activity.class);
        idle();
        assertTrue(screenText(offline).contains("Sorry! Not connected to internet"));
    }
}
