/*
 * Runs the login screen. It checks the user id, the password and a four-character code shown on
 * screen. It then signs the user in against a locally stored credential record through
 * DataBase_Helper, or against the remote service through Retrofit when there is no local record.
 * When all three runtime permissions are already granted at startup, it reads the id and password
 * saved in the "MyPref" preferences and tries to go straight to Home_Activity. Each failed login
 * raises a stored invalid-login counter, and once the counter reaches three the next failure sets
 * the locked flag. A server login that succeeds stores the credential and a history row, then
 * opens Password_Changed or Home_Activity. Fields such as u_id, p_word, security, time, flag and
 * login_flag carry state from the button handler into the asynchronous callbacks.
 */
package com.elvitro.mypayrollmaster;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Login_activity extends RuntimePermissionsActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    DataBase_Helper dbHelper;
    EditText userIdInput, passwordInput, securityCodeInput;
    Button loginButton;
    ProgressDialog dialog;
    /**
     * flag is "false" for a first-time server sign-in and "true" when an existing local user is
     * re-checked by the server; add_credential and validation branch on it. security holds the
     * code currently shown on screen, which is also sent to the server.
     */
    String locked, flag, security, fileName = null;
    TextView logloc, securityCodeText, forgot;
    LinearLayout wait;
    /**
     * time is set just before a server sign-in and reused by add_credential for the history row,
     * so it reflects when the request was sent.
     */
    String deviceImei, time, loginLocation, p_word, u_id, savedUserId, savedPassword, status, check_time, login_flag;
    String latitude, longitude;
    TelephonyManager tel;
    Random myRandom;
    /**
     * invalidLoginCount mirrors the stored invalid-login counter; when the cursor has no row it
     * keeps its previous value.
     */
    int invalidLoginCount, versionNumber;
    private ArrayList<Contact> contactList;
    private ArrayList<Update_branch.Data> branches;
    /**
     * Set by the first back press and cleared 3 seconds later; only a second press inside that
     * window leaves the app.
     */
    private Boolean exit = false;
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * Used by requestStoragePermission, so onRequestPermissionsResult can tell this request apart
     * from the REQUEST_PERMISSIONS one made in onCreate.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    private static final String TAG_SUCCESS = "success";
    private static String url_MyPayrollMaster = APIUrl.WEB_SERVICE_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        dbHelper = new DataBase_Helper(getApplicationContext());
        // A single non-cancelable spinner is shared by every network call and callback in this
        // activity, so the user cannot dismiss it while a request is pending.
        dialog = new ProgressDialog(Login_activity.this, R.style.MyTheme);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        // Shows a red Snackbar only when there is no connection; nothing is shown when connected.
        checkConnection();
        branches = new ArrayList<Update_branch.Data>();
        contactList = new ArrayList<>();

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all three
        // are granted; for example, two denials give -2.
        int permissionCheck = ContextCompat.checkSelfPermission(Login_activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(Login_activity.this, Manifest.permission.READ_PHONE_STATE)
                + ContextCompat.checkSelfPermission(Login_activity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Login_activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(Login_activity.this, android.Manifest.permission.READ_PHONE_STATE) || ActivityCompat.shouldShowRequestPermissionRationale(Login_activity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The indefinite Snackbar's ENABLE action requests the permissions again, but only
                // while read-storage access is not granted.
                Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick(View v) {
                        if (!isReadStorageAllowed()) {
                            requestStoragePermission();
                        }
                    }
                }).show();
            } else
                ActivityCompat.requestPermissions(Login_activity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS);
        } else
            myMethod();
        logloc = (TextView) findViewById(R.id.log45);
        wait = (LinearLayout) findViewById(R.id.logedin);
        userIdInput = (EditText) findViewById(R.id.lg1);
        passwordInput = (EditText) findViewById(R.id.lg2);
        securityCodeText = (TextView) findViewById(R.id.lg4);
        forgot = (TextView) findViewById(R.id.lg7);
        securityCodeInput = (EditText) findViewById(R.id.lg5);
        // The code is generated once for each activity instance; a mismatch clears the inputs but
        // keeps the same code on screen.
        security = randmstring();
        securityCodeText.setText(security);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showforgottDialogue();
            }
        });
        loginButton = (Button) findViewById(R.id.lg3);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked separately, so both can show an error at the same time
                // before the login is refused.
                if (userIdInput.getText().toString().length() == 0) {
                    userIdInput.setError("Id is required!");
                } else {
                    userIdInput.setError(null);
                }
                if (passwordInput.getText().toString().length() == 0) {
                    passwordInput.setError("Password is required!");
                } else {
                    passwordInput.setError(null);
                }
                String code = securityCodeInput.getText().toString();
                if ((userIdInput.getText().toString().length() != 0) && (passwordInput.getText().toString().length() != 0))
                    if (code.equals(security)) {
                        Login_data();
                    } else {
                        securityCodeInput.setError("Code Mismatch");
                        securityCodeInput.setText("");
                        userIdInput.setText("");
                        passwordInput.setText("");
                    }
            }
        });
    }

    /**
     * Only shows a toast; it does not start the auto-login that onCreate runs when permissions
     * were already present.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        Toast.makeText(this, "Permissions Received.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the request made from the Snackbar action and looks only at the first
        // result, WRITE_EXTERNAL_STORAGE; a grant needs no action here.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(Login_activity.this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (exit) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // setFlags replaces the whole flag set, so after the next line the intent carries only
            // FLAG_ACTIVITY_TASK_ON_HOME.
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startMain.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            startActivity(startMain);
            finish();
        } else {
            Toast.makeText(this, "Press back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true;
            // After 3000 ms the exit flag resets, so a later single press shows the toast again
            // instead of leaving.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Goes through showSnack, so only a loss of connection is reported; regaining it shows
        // nothing.
        showSnack(isConnected);
    }

    /**
     * Method to check the availability of network
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * Showing the status in Snackbar
     */
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
        } else {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            // The Snackbar is anchored to the log45 view, and its text is recolored by finding the
            // Snackbar's own text view.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.log45), message, Snackbar.LENGTH_LONG);
            View sn_v = snackbar.getView();
            TextView tv = (TextView) sn_v.findViewById(R.id.snackbar_text);
            tv.setTextColor(color);
            snackbar.show();
        }
    }

    public void Login_data() {
        String id = userIdInput.getText().toString();
        if (id == null) {
            Toast.makeText(Login_activity.this, "Error-01", Toast.LENGTH_SHORT).show();
        }
        // The id is upper-cased once here; the local check, stored history and server request all
        // use this form.
        u_id = id.toUpperCase();
        p_word = passwordInput.getText().toString();
        // When dbHelper.check() is true, the login is decided against the local record; otherwise
        // it needs the server.
        if (dbHelper.check()) {
            Cursor cursor = dbHelper.validate();
            if (cursor.moveToFirst()) {
                invalidLoginCount = cursor.getInt(cursor.getColumnIndex("invalid_login"));
                locked = cursor.getString(cursor.getColumnIndex("locked"));
            }
            // The constant-first equals also covers a null locked field, which counts as not
            // locked.
            if ("Y".equals(locked)) {
                // A locked user still goes through reset_login, which may re-check with the server
                // and send it the current counter and lock flag.
                reset_login();

                userIdInput.setText("");
                passwordInput.setText("");
                securityCodeInput.setText("");
                Toast.makeText(this, "Your locked. Contact administrator", Toast.LENGTH_SHORT).show();
            } else {
                Cursor cd = dbHelper.Punch_type();
                if (cd != null && cd.moveToFirst()) {
                    login_flag = cd.getString(cd.getColumnIndex("reset_login_flag"));
                }
                // On a match the credentials are saved to MyPref, which myMethod reads on the next
                // start, and the counter is reset to 0 with lock "N".
                boolean credentialsMatch = dbHelper.getLogin(u_id, p_word);
                if (credentialsMatch) {
                    dbHelper.insert_miss_action("login", time(), u_id);
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("key_name1", u_id);
                    editor.putString("key_name2", p_word);
                    editor.commit();
                    int valid = 0;
                    String lock = "N";
                    dbHelper.user_validation(lock, valid);
                    // The local history row stores "0" for both coordinates, since no location is
                    // read here.
                    dbHelper.addhistory(u_id, "LOGIN", time(), "0", "0", loginLocation, null);
                    // When online, the stored history is uploaded before leaving; when offline,
                    // the user goes straight to Home_Activity.
                    if (isInternetOn()) {
                        updateloginserver();
                    } else {
                        Intent homeIntent = new Intent(this, Home_Activity.class);
                        startActivity(homeIntent);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        finish();
                    }
                } else {
                    // A wrong password is counted through reset_login, either by the server or
                    // locally through offline().
                    reset_login();
                }
            }
        } else {
            // With no local record, the first login must reach the server; offline, only the
            // connection Snackbar appears.
            deviceImei = imei();
            time = time();
            isInternetOn();
            if (isInternetOn()) {
                // flag "false" with count 0 and a null lock marks a first-time sign-in, which
                // add_credential handles by creating the local record.
                flag = "false";
                int invalidLogin = 0;
                String lockedFlag = null;
                userSignIn(flag, invalidLogin, lockedFlag);
            } else {
                checkConnection();
            }
        }
    }

    public void reset_login() {
        // What dbHelper.reset(u_id) returns decides whether the failure is checked with the server
        // or only counted locally.
        boolean userExists = dbHelper.reset(u_id);
        if (userExists) {
            isInternetOn();
            if (isInternetOn()) {
                // The spinner is also dismissed after 10 s, so it closes even if no callback
                // dismisses it first.
                dialog.show();
                Runnable progress = new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                };
                Handler pdCanceller = new Handler();
                pdCanceller.postDelayed(progress, 10000);
                // flag "true" sends the stored counter and lock to the server, and makes
                // add_credential update the existing record instead of creating one.
                flag = "true";
                deviceImei = imei();
                time = time();
                int invalidLogin = 0;
                String lockedFlag = null;
                Cursor c = dbHelper.validate();
                if (c != null && c.moveToFirst()) {
                    invalidLogin = c.getInt(c.getColumnIndex("invalid_login"));
                    lockedFlag = c.getString(c.getColumnIndex("locked"));
                }
                userSignIn(flag, invalidLogin, lockedFlag);
            } else {
                // Offline, the failure is counted locally and all inputs are cleared.
                checkConnection();
                offline();
                userIdInput.setText("");
                passwordInput.setText("");
                securityCodeInput.setText("");
            }
        } else {
            Toast.makeText(this, "Login failed", Toast.LENGTH_SHORT).show();
            userIdInput.setText("");
            passwordInput.setText("");
            securityCodeInput.setText("");
            offline();
        }
    }

    public void offline() {
        Cursor cursor = dbHelper.validate();
        // When the cursor is empty, the previous field values are used for the count.
        if (cursor.moveToFirst()) {
            invalidLoginCount = cursor.getInt(cursor.getColumnIndex("invalid_login"));
            locked = cursor.getString(cursor.getColumnIndex("locked"));
        }
        // The lock is set only after the counter has reached 3. For example, failures at counts 0,
        // 1 and 2 store 1, 2 and 3, and the next failure stores locked "Y" with 4.
        if (invalidLoginCount >= 3) {
            int count = invalidLoginCount + 1;
            locked = "Y";
            dbHelper.user_validation(locked, count);
            Toast.makeText(getApplicationContext(), "Your locked. Contact administrator", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
            int valid = invalidLoginCount + 1;
            String lock = "N";
            dbHelper.user_validation(lock, valid);
        }
    }

    /**
     * Applies a rejection reported with a count string and a lock value. Integer.valueOf throws
     * NumberFormatException when the count is not numeric.
     */
    public void validation(String count, String lock, String message) {
        dialog.dismiss();
        securityCodeInput.setText("");
        userIdInput.setText("");
        passwordInput.setText("");
        int invalid_count = Integer.valueOf(count);
        if (flag == "true") {
            // At 3 or more, the given lock value is stored with the count unchanged; unlike
            // offline(), no one is added.
            if (invalid_count >= 3) {
                dbHelper.user_validation(lock, invalid_count);
                Toast.makeText(getApplicationContext(), "Your locked. Contact administrator", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
                int valid = invalid_count + 1;
                String lockFlag = "N";
                dbHelper.user_validation(lockFlag, valid);
            }
        } else {
            // For a first-time sign-in, no counter is kept locally, so only the message is shown.
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    private void already_login() {
        // Auto-login uses the id and password read from MyPref by myMethod; on no match the login
        // screen simply stays open.
        boolean credentialsMatch = dbHelper.getLogin(savedUserId, savedPassword);
        if (credentialsMatch) {
            String statusIn = "IN";
            // Column 0 is the latest punch status and column 1 is its time; an empty result is
            // treated as no status.
            Cursor c = dbHelper.status_check();
            if (c != null && c.moveToFirst()) {
                status = c.getString(0);
                check_time = c.getString(1);
            } else {
                status = "";
            }
            c.close();
            String startTime = time();
            // An open "IN" punch expires 10 hours after its time; for example, a check-in at
            // 08:30:00 gives a cutoff of 18:30:00.
            if (statusIn.equalsIgnoreCase(status)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                java.util.Date date = null;
                try {
                    date = dateFormat.parse(check_time);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.HOUR, 10);
                    String formattedDate = dateFormat.format(cal.getTime());
                    java.util.Date d = dateFormat.parse(startTime);
                    Calendar ac = Calendar.getInstance();
                    ac.setTime(d);
                    time().compareTo(formattedDate);
                    // Comparing the strings works because the fixed "yyyy-MM-dd HH:mm:ss" format
                    // sorts the same way as time. At or past the cutoff, an automatic "OUT" is
                    // recorded at the cutoff time with reason "Timed out" before going home.
                    if (time().compareTo(formattedDate) >= 0) {
                        dbHelper.auditor(savedUserId, formattedDate, "OUT", "Timed out", "0", "0", "", 0.00f);
                        Intent homeIntent = new Intent(this, Home_Activity.class);
                        startActivity(homeIntent);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        finish();
                    } else {
                        Intent homeIntent = new Intent(this, Home_Activity.class);
                        startActivity(homeIntent);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        finish();

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                Intent homeIntent = new Intent(this, Home_Activity.class);
                startActivity(homeIntent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                finish();
            }
        }

    }

    protected void updateloginserver() {
        // The displayed security code is sent with each history row, along with the current u_id
        // and p_word rather than values stored in the row.
        String acdf = security;
        Cursor cur = dbHelper.gethistory();
        int ab = cur.getCount();
        if (ab != 0) {
            // The cursor starts before the first row, so moveToNext reaches row i on each pass.
            // Each upload is queued asynchronously, and Home_Activity opens right after queuing,
            // without waiting for the responses.
            for (int i = 0; i < ab; i++) {
                cur.moveToNext();
                int kid = cur.getInt(cur.getColumnIndex("history_pkey"));
                String ud = u_id;
                String pe = p_word;
                String htme = cur.getString(cur.getColumnIndex("access_time"));
                String hty = cur.getString(cur.getColumnIndex("history_type"));
                String hlocte = cur.getString(cur.getColumnIndex("location"));
                String hlt = cur.getString(cur.getColumnIndex("latitude"));
                String hlng = cur.getString(cur.getColumnIndex("longitude"));
                update_history("access", ud, pe, kid, hty, hlocte, acdf, htme, hlt, hlng);
            }
            cur.close();
            // With zero history rows nothing is uploaded, and the method returns without leaving
            // this screen.
            Intent homeIntent = new Intent(this, Home_Activity.class);
            startActivity(homeIntent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            finish();
        }
    }

    /**
     * Runs after a successful server sign-in, using the record fields returned by the server
     * together with the entered password and displayed code.
     */
    public void add_credential(String lkey, String usr_id, String fn, String ln, String upt, String type, String reset_flag) {
        dialog.dismiss();
        dbHelper.insert_miss_action("login_credential", time(), usr_id);
        String hd = "LOGIN";
        // For an existing user, the counter and lock are cleared and the stored credential is
        // updated; the reset_login_flag read back then chooses between Password_Changed ("Y") and
        // Home_Activity.
        if (flag == "true") {
            int valid = 0;
            String lock = "N";
            dbHelper.user_validation(lock, valid);
            dbHelper.Update_Credential(lkey, usr_id, fn, ln, p_word, security, macc(), imei(), upt, type, reset_flag);
            dbHelper.addhistory(u_id, hd, time, latitude, longitude, loginLocation, upt);
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("key_name1", u_id);
            editor.putString("key_name2", p_word);
            editor.commit();
            Cursor cd = dbHelper.Punch_type();
            if (cd != null && cd.moveToFirst()) {
                String user_type = cd.getString(cd.getColumnIndex("punch_type"));
                login_flag = cd.getString(cd.getColumnIndex("reset_login_flag"));

            }
            if (login_flag.equals("Y")) {
                Intent reset = new Intent(getApplicationContext(), Password_Changed.class);
                startActivity(reset);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                finish();
            } else {
                Intent homeIntent = new Intent(getApplicationContext(), Home_Activity.class);
                startActivity(homeIntent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                finish();
            }
        } else {
            // For a first-time sign-in, the record is written through tableempty. Branches are
            // then downloaded, and leaving the screen waits until goto_home runs after they are
            // stored.
            dbHelper.tableempty(lkey, usr_id, fn, ln, p_word, security, macc(), imei(), upt, type, reset_flag);
            dbHelper.addhistory(u_id, hd, time, latitude, longitude, loginLocation, upt);
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).edit();
            editor.putString("key_name1", u_id);
            editor.putString("key_name2", p_word);
            editor.commit();
            update_branch(u_id);
        }
    }

    public void cancel() {
    }

    /**
     * Writes one branch row; update_branch passes the branch code as both the key and the code.
     */
    public void update_branches(String branchKey, String branchCode, String branchName, String address, String city, String state, String
            pincode, String latitude, String longitude, String status, String deleted) {
        dbHelper.add_Branchs(branchKey, branchCode, branchName, address, city, state, pincode, latitude, longitude, status, deleted);
    }

    /**
     * Called once every branch from the server has been stored; it routes to Password_Changed when
     * reset_login_flag is "Y", otherwise to Home_Activity.
     */
    public void goto_home() {
        dialog.dismiss();
        Toast.makeText(this, "Branches updated ", Toast.LENGTH_SHORT).show();
        Cursor cd = dbHelper.Punch_type();
        if (cd != null && cd.moveToFirst()) {
            login_flag = cd.getString(cd.getColumnIndex("reset_login_flag"));

        }
        if (login_flag.equals("Y")) {
            Intent reset = new Intent(getApplicationContext(), Password_Changed.class);
            startActivity(reset);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            finish();
        } else {
            Intent homeIntent = new Intent(getApplicationContext(), Home_Activity.class);
            startActivity(homeIntent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            finish();
        }
    }

    /**
     * Records against the local history row the key, uploaded time and location that the server
     * returned for an uploaded entry.
     */
    public void add_History(String ky, String ut, String lc) {
        dbHelper.login_update(ky, ut, lc);
    }

    /**
     * Returns the current local time as "yyyy-MM-dd HH:mm:ss"; already_login depends on this exact
     * format for its string comparison.
     */
    public String time() {
        Calendar c = Calendar.getInstance();
        String dat = c.getTime().toString();
        java.util.Date c_time = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    public String imei() {
        tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without the phone-state permission, or on a device without telephony, no id is sent.
        String deviceId = null;
        try {
            // The SecurityException raised without phone-state permission is caught, so null is
            // returned instead.
            deviceId = tel.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public String macc() {
        // Returns the MAC address reported by the current Wi-Fi connection info; it is stored with
        // the credential and sent on sign-in.
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        return info.getMacAddress();
    }

    public String randmstring() {
        // The four characters are drawn from this array.
        char[] chars1 = "ad4e3b0565a78c2b6fef5a0cd63fe6cec43386bcae227f52e3dbd764815da2e23056fc27d577421c17d258172bca2b5cff97f530592d58f2d47a2f80".toCharArray();
        StringBuilder sb1 = new StringBuilder();
        myRandom = new Random();
        // Each of the four positions draws an independent index, so characters may repeat, and a
        // character that appears several times in the source string is more likely to be drawn.
        for (int i = 0; i < 4; i++) {
            char c1 = chars1[myRandom.nextInt(chars1.length)];
            sb1.append(c1);
        }
        return sb1.toString();
    }

    /**
     * Public entry point that closes the shared spinner.
     */
    public void dismissProgress() {
        dialog.dismiss();
    }

    /**
     * Closes the shared spinner and shows the given message as a long toast.
     */
    public void stop_pdialogue(String message) {
        dialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the password_change layout in a non-cancelable dialog; its only button closes the
     * dialog, and nothing typed into the layout is read.
     */
    protected void showforgottDialogue() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptView = li.inflate(R.layout.password_change, null);
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        // set password_change layout to alertdialog builder
        alertDialogBuilder.setView(promptView);

        alertDialogBuilder.setTitle("Forgot Password");

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        android.app.AlertDialog alert = alertDialogBuilder.create();
        // show it
        alert.show();

    }

    public void myMethod() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Both values are null when no login has been saved, and already_login then receives null
        // credentials.
        savedUserId = pref.getString("key_name1", null);
        savedPassword = pref.getString("key_name2", null);
        already_login();
    }

    /**
     * Stores the installed versionCode in versionNumber and logs the version name; throws if the
     * package cannot be found.
     */
    public void version_updates() throws PackageManager.NameNotFoundException {
        PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        versionNumber = pinfo.versionCode;
        String versionName = pinfo.versionName;
        Log.d("versions", versionName);
    }

    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    /**
     * The rationale branch does nothing; the same three permissions are requested under
     * STORAGE_PERMISSION_CODE, so the result is handled in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, STORAGE_PERMISSION_CODE);
    }


    /**
     * CHECKING INTERNET CONNECTION
     */
    public boolean isInternetOn() {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile network return null for TYPE_MOBILE, so then only Wi-Fi is
        // checked. Both branches expect the Wi-Fi entry to exist.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            } else
                connected = false;
        } else {
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            } else
                connected = false;
        }
        return connected;
    }

    private void userSignIn(String flag, int invalidCount, String lockedFlag) {
        // A lenient Gson and 10-second connect, write and read timeouts are set up for this
        // request; the spinner stays up until a callback dismisses it.
        Gson gson = new GsonBuilder().setLenient().create();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        dialog.show();
        String action = "access";
        double lat = 0.00;
        double lng = 0.00;
        Retrofit retrofit = new Retrofit.Builder().baseUrl(APIUrl.BASE_URL).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).build();
        APIService apiService = retrofit.create(APIService.class);
        // Expects u_id, p_word, security, time, deviceImei and loginLocation to be set first. The
        // coordinates go out as "0.0" because both are 0.00.
        Call<Result> call = apiService.userLogin(u_id, p_word, action, "LOGIN", security, time, Double.toString(lat), Double.toString(lng), loginLocation, deviceImei, macc(), flag, invalidCount, lockedFlag);
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                // An empty body is routed to onFailure, so the spinner is dismissed and the HTTP
                // error message is shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                // The server signals success with the string "1"; any other value shows the
                // server's message, and no local counter changes here.
                if (response.body().getSuccess().equals("1")) {
                    String lkey = response.body().getData().getHistory_pkey();
                    String usr_id = response.body().getData().getUser_id();
                    String fn = response.body().getData().getFirstname();
                    String ln = response.body().getData().getLastname();
                    String upt = response.body().getData().getUploaded_time();
                    String type = response.body().getData().getPunchtype();
                    String reset_flag = response.body().getData().getReset_login_flag();
                    add_credential(lkey, usr_id, fn, ln, upt, type, reset_flag);
                } else {
                    String msg = response.body().getMessage();
                    Toast.makeText(Login_activity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        call.isCanceled();
    }

    /**
     * Uploads one history row. It uses the default Gson converter, and any failure, including an
     * empty body, shows "Slow Internet Connection".
     */
    private void update_history(String action, String ud, String pe, int kid, String hty, String hlocte, String acdf, String time, String hlt, String hlng) {
        dialog.show();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(APIUrl.BASE_URL).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<Login_history> call = apiService.login_history(action, ud, pe, kid, hty, hlocte, acdf, time, hlt, hlng);
        call.enqueue(new Callback<Login_history>() {
            @Override
            public void onResponse(Call<Login_history> call, Response<Login_history> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                // On success, the local row is marked with the key, uploaded time and location the
                // server returned, through add_History.
                if (response.body().getSuccess().equals("1")) {
                    String ky = response.body().getData().getHistory_pkey();
                    String ut = response.body().getData().getUploaded_time();
                    String lc = response.body().getData().getLocation();
                    add_History(ky, ut, lc);
                } else {
                    String msg = response.body().getMessage();
                    Toast.makeText(Login_activity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Login_history> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Slow Internet Connection", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Fetches the branch list for the user with the "listbranches" action; leaving the screen
     * happens only after a successful response.
     */
    private void update_branch(String user) {
        dialog.show();
        Gson gson = new GsonBuilder().setLenient().create();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIUrl.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ContactList> call = apiService.getBranches("listbranches", user);
        call.enqueue(new Callback<ContactList>() {
            @Override
            public void onResponse(Call<ContactList> call, Response<ContactList> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                contactList = response.body().getContacts();
                String success = response.body().getSuccess();
                String message = response.body().getMessage();
                List<Contact> branchContacts = response.body().getContacts();
                // Each returned branch is stored in turn, and goto_home runs only after all of
                // them are written; a non-"1" result shows the message and stays on the login
                // screen.
                if (success.equals("1")) {
                    for (int i = 0; i < branchContacts.size(); i++) {
                        String br_code = branchContacts.get(i).getBranch_code();
                        String br_name = branchContacts.get(i).getBranch_name();
                        String address = branchContacts.get(i).getAddress();
                        String city = branchContacts.get(i).getCity();
                        String state = branchContacts.get(i).getState();
                        String pincode = branchContacts.get(i).getPincode();
                        String latitude = branchContacts.get(i).getLatitude();
                        String longitude = branchContacts.get(i).getLongitude();
                        String status = branchContacts.get(i).getStatus();
                        String deleted = branchContacts.get(i).getDeleted();
                        update_branches(br_code, br_code, br_name, address, city, state, pincode, latitude, longitude, status, deleted);
                    }
                    goto_home();
                } else {
                    Toast.makeText(Login_activity.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ContactList> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(Login_activity.this, "Slow Internet Connection", Toast.LENGTH_LONG).show();
            }

        });
    }


}
