package com.elvitro.mypayrollmaster;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as a phone would: the replacement server from stubs/ started fresh for each test
 * on one port of this machine (the app's addresses point at it through APIUrl's properties),
 * permissions granted, a device id, a GPS fix in town (a client site, 1.4 km from the head office), mock
 * locations off.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final double BRANCH_LAT = 12.9716, BRANCH_LNG = 77.5946;

    /** The server lists EMP001's months, newest first, from this month down to Jul-2026, when EMP001 joined. */
    static final String THIS_MONTH = new SimpleDateFormat("MMM-yyyy", Locale.US).format(new java.util.Date());
    static final int EMP001_MONTHS = (Calendar.getInstance().get(Calendar.YEAR) - 2026) * 12
            + Calendar.getInstance().get(Calendar.MONTH) - 5;

    protected Application app;

    @Before
    public void startPhoneAndServer() throws Exception {
        restartServer();
        app = RuntimeEnvironment.getApplication();
        setUpPhone(app);
    }

    static void setUpPhone(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        setLocation(app, BRANCH_LAT, BRANCH_LNG);
    }

    @After
    public void stopServer() throws Exception {
        String pid = System.getProperty("payroll.server.pid");
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
                p.destroy();
                p.onExit().join();
            });
        }
        if (other != null) {
            other.shutdown();
            other = null;
        }
    }

    private MockWebServer other;

    /**
     * Puts another server on the replacement's port: a call whose path ends with one of the given paths
     * gets this status and the body after that path, every other call a 500 with no body.
     */
    protected MockWebServer serve(int status, String... pathsAndBodies) throws Exception {
        stopServer();
        other = new MockWebServer();
        other.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (request.getPath().endsWith(pathsAndBodies[i])) {
                        return new MockResponse().setResponseCode(status).setBody(pathsAndBodies[i + 1]);
                    }
                }
                return new MockResponse().setResponseCode(500);
            }
        });
        other.start(InetAddress.getByName("127.0.0.1"), Integer.parseInt(System.getProperty("payroll.server.port")));
        return other;
    }

    /** The app reads its addresses once, so the port is chosen once per run; the data is new each test. */
    private static void restartServer() throws Exception {
        String port = System.getProperty("payroll.server.port");
        if (port == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = String.valueOf(socket.getLocalPort());
            }
            System.setProperty("payroll.server.port", port);
            System.setProperty("payroll.api.url", "http://127.0.0.1:" + port + "/api/v1/");
            System.setProperty("payroll.webservice.url", "http://127.0.0.1:" + port + "/newwebservice.php");
            System.setProperty("payroll.check.url", "http://127.0.0.1:" + port + "/");
        }
        startServer();
    }

    /** Starts the replacement server on this run's port with the given arguments, and waits until it listens. */
    protected static void startServer(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("python3", "stubs/server.py", "--port",
                System.getProperty("payroll.server.port")));
        command.addAll(List.of(args));
        Process server = new ProcessBuilder(command)
                .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
        System.setProperty("payroll.server.pid", String.valueOf(server.pid()));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("listening")) {
        }
        if (line == null) {
            fail("the replacement server did not start");
        }
    }

    /** Posts a form to the replacement server directly, for set-up and to read back what it stored. */
    protected static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    static void setLocation(Application app, double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Types a login into the login screen, with the code it shows, and taps LOGIN. */
    protected static Login_activity typeLogin(Login_activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.lg1)).setText(user);
        ((EditText) login.findViewById(R.id.lg2)).setText(password);
        ((EditText) login.findViewById(R.id.lg5)).setText(((TextView) login.findViewById(R.id.lg4)).getText());
        login.findViewById(R.id.lg3).performClick();
        return login;
    }

    /** A first login online, through to the dashboard. */
    protected static Home_Activity loginToHome(String user, String password) {
        Login_activity login = Robolectric.buildActivity(Login_activity.class).setup().get();
        return waitForStart(typeLogin(login, user, password), Home_Activity.class);
    }

    /** Runs the main looper, as the phone would, until the condition holds (server replies arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        fail("timed out");
    }

    /** The activity the given one started, created and shown as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits until the activity starts one of the given type, and shows it. */
    protected static <T extends Activity> T waitForStart(Activity from, Class<T> type) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return started(from, type);
    }

    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The rows the app's database holds for the query, each as strings. */
    protected List<String[]> rows(String sql, String... args) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = new DataBase_Helper(app).getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getString(i);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The texts a person sees on the screen, one a line. */
    protected static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    protected static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            if (field.getText().length() > 0) {
                text.append(field.getText()).append('\n');
            } else if (field.getHint() != null) {
                text.append('[').append(field.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
