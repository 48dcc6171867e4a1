/*
 * Lets a user punch attendance in or out with a location fix, then uploads the stored punches to
 * the server. On creation it reads the punch type from the local database and the user id from
 * shared preferences. When online, it asks the server for the punch history, which sets
 * punch_status. It also starts fused location updates that keep api_lat, api_lng and api_accuracy
 * current. A button tap passes mock-location, network-time and GPS gates, then
 * checkout_event_method picks a fix and direction, Check_out stores the punch, and
 * check_out_array_data sends the rows from db.getAuditorDetails through Sync_checkout.
 */
package com.elvitro.mypayrollmaster;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own Play Services connection callback, fused location listener and
 * connectivity listener, so the location and status fields below are written from those callbacks
 * and read later by the punch flow when the button is tapped.
 */
public class CheckOut_Activity extends ActionBarActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ConnectivityReceiver.ConnectivityReceiverListener, InternetConnectionListener {

    TextView status, accuracy_distance, location_address, user_name, net;
    ImageButton chkout;
    /**
     * type holds the punch_type column from the first row of db.Punch_type; Check_out acts only on
     * "O" or "M".
     */
    String result, type, latText, lngText;
    int versionNumber;
    ProgressDialog dialogue;
    DataBase_Helper db;
    AppLocationService appLocationService;
    Geocoder geocoder;
    Handler progressHandler = new Handler();
    private Handler handler = new Handler();
    int counter = 0;
    /**
     * api_lat and api_lng stay 0.0 until the first fused fix arrives, and checkout_event_method
     * treats both being 0.0 as no fused fix yet; lat and lng hold whichever fix was finally chosen
     * for the punch.
     */
    double lat, lng, api_lat, api_lng;
    GPS_locator gps;
    private Boolean exit = false;
    /**
     * Accuracy radius in meters of the latest fused fix, stored with each punch and compared
     * against 100 to decide between an immediate punch and the low-accuracy path.
     */
    float api_accuracy = 0;
    /**
     * punch_status is the in_out value of the last history entry from the server; it stays null
     * until set_data gets a non-empty history, and while null the user must pick the direction in
     * OpenAlert.
     */
    String punch_status = null, punch = null;
    protected List data;
    /**
     * Read from the "key_name1" preference in onCreate; it identifies the user in every local
     * audit insert and every server request.
     */
    String userId;
    MyAdapter adapter;
    ArrayList<Employee> employees = new ArrayList<>();
    ListView list;
    ArrayList<Employee> employeeList;
    JSONParser jsonParser = new JSONParser();
    private static final String TAG_SUCCESS = "success";
    private static String url_MyPayrollMaster = APIUrl.WEB_SERVICE_URL;
    ProgressDialog pd;
    String msg;
    String button_status;
    private static LocationManager locationManager;
    /**
     * Label stored with each punch: "Gps" for a GPS_locator fix, "N/W" when the network provider
     * is used, or "fake" once a fused fix carried the mockLocation extra.
     */
    String loc_sourse = null;
    /**
     * Update interval in milliseconds: fused fixes are requested every 10 s and accepted no faster
     * than every 5 s.
     */
    private static final long INTERVAL = 10000;
    private static final long FASTEST_INTERVAL = 5000;
    private GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    ImageView Viewimage;
    private Location mLastLocation;
    ObjectAnimator anim;
    /**
     * Shared by the Play Services error dialog and onActivityResult so the recovery result can be
     * recognised.
     */
    private static int REQUEST_CODE_RECOVER_PLAY_SERVICES = 200;

    InternetConnectionListener mInternetConnectionListener;
    /**
     * Must run before startLocationUpdates, which passes mLocationRequest; onCreate calls it
     * before the client connects in onStart, so the request exists by the time onConnected fires.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.punching_layout);

        accuracy_distance = (TextView) findViewById(R.id.location_accuracy);
        chkout = (ImageButton) findViewById(R.id.chkout);
        user_name = (TextView) findViewById(R.id.uname);
        status = (TextView) findViewById(R.id.status);
        list = (ListView) findViewById(R.id.log);
        location_address = (TextView) findViewById(R.id.textView12);
        net = (TextView) findViewById(R.id.one);
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialogue = new ProgressDialog(this, R.style.MyTheme);
        dialogue.setCancelable(false);
        dialogue.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        geocoder = new Geocoder(this, Locale.getDefault());
        db = new DataBase_Helper(getApplicationContext());
        // The client is built only when Play Services is available; otherwise mGoogleApiClient
        // stays null, the lifecycle methods skip it, and onActivityResult builds it after a
        // successful recovery.
        if (checkGooglePlayServices()) {
            buildGoogleApiClient();
        }
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only the first row of the cursor is read; if the cursor is empty, type keeps its
        // previous value.
        Cursor cd = db.Punch_type();
        if (cd != null) {
            if (cd.moveToFirst()) {
                type = cd.getString(cd.getColumnIndex("punch_type"));
            }
            cd.close();
        }
        gps = new GPS_locator(getApplicationContext());
        appLocationService = new AppLocationService(CheckOut_Activity.this);
        createLocationRequest();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Prompts at start-up when the GPS provider is off; the same prompt is shown again on a
        // tap while it stays off.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showInputDialogue();
        }
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        pref.edit();
        userId = pref.getString("key_name1", null);
        //Check internet connectivity
        checkConnection();

        chkout.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onClick(View v) {
                // Every tap records a "punch" action with the current time before any check, so
                // taps that are later refused still leave a local trace.
                db.insert_miss_action("punch", time(), userId);
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                chkout.startAnimation(animation1);
                button_status = "check_out";
                // Gates run in order: mock locations allowed shows the mock dialog; otherwise
                // automatic network time (AUTO_TIME equal to 1) is required on newer devices, then
                // the GPS provider must be enabled, and only then does checkout_event_method run.
                if (isMockSettingsON(CheckOut_Activity.this)) {
                    disable_mock_location();
                } else {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            if (android.provider.Settings.Global.getInt(getContentResolver(), android.provider.Settings.Global.AUTO_TIME) == 1) {
                                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    checkout_event_method();
                                } else {
                                    showInputDialogue();
                                }
                            } else {
                                show_time_popup();
                            }

                        } else {
                            // Settings.Global is read only above JELLY_BEAN, so older devices skip
                            // the network-time check and go straight to the GPS check.
                            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                checkout_event_method();
                            } else {
                                showInputDialogue();
                            }
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        // If the AUTO_TIME setting cannot be read, the tap ends here after
                        // logging, with no punch and no dialog.
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back does nothing here; the screen is left through the home navigation after a
        // successful upload, or through the settings dialogs that finish the activity.
        return;
    }

    @Override
    protected void onStart() {
        // Connecting leads to onConnected, which starts the fused updates when location permission
        // is granted.
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both location sources stop while paused; onResume restarts only the fused updates, and
        // only for a client that is still connected.
        gps.stopUsingGPS();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity so onNetworkConnectionChanged is called on connectivity changes
        // while it is in front.
        MyApplication.getInstance().setConnectivityListener(this);
        // onPause stopped the fused updates; a client that stayed connected gets no onConnected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Receives the outcome of the Play Services error dialog that checkGooglePlayServices
        // shows with the same request code; a cancel closes the activity.
        if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES) {
            if (resultCode == RESULT_OK) {
                // Without Play Services at creation no client was built; it is built now.
                if (mGoogleApiClient == null) {
                    buildGoogleApiClient();
                }
                // Make sure the app is not already connected or attempting to connect
                if (!mGoogleApiClient.isConnecting() &&
                        !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Google Play Services must be installed.",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onInternetUnavailable() {

    }

    /**
     * Closes only the history-loading dialog, not the upload spinner pd.
     */
    public void network_timeout() {
        dialogue.dismiss();
    }

    /**
     * Chooses the fix for a punch: a fused fix when api_lat and api_lng are not both 0.0,
     * otherwise GPS_locator, and if that also gives 0,0 the user is offered a network fix. For
     * example, a fused fix with accuracy 35 punches at once, while accuracy 150 shows the spinner
     * and, 15 s later, the low-accuracy popup.
     */
    public void checkout_event_method() {
        if (api_lat == 0.0 && api_lng == 0.0) {
            // When GPS_locator reports it cannot get a location, the tap ends here without a punch
            // or a message.
            if (gps.canGetLocation) {
                lat = gps.getLatitude();
                lng = gps.getLongitude();
                if (lat == 0.0 && lng == 0.0) {
                    // A source already marked "fake" by onLocationChanged keeps that label;
                    // otherwise the punch is labelled as coming from the network, because
                    // Take_approximate_location will use the network provider.
                    if (loc_sourse != "fake")
                        loc_sourse = "N/W";
                    else
                        loc_sourse = "fake";
                    counter = 0;
                    Take_approximate_location();
                } else {
                    if (loc_sourse != "fake")
                        loc_sourse = "Gps";
                    else
                        loc_sourse = "fake";
                    counter = 0;
                    // The direction is the opposite of the last server punch: last "in" leads to
                    // Check_out("out") and last "out" to Check_out("in"); any other value does
                    // nothing, and null asks the user.
                    if (punch_status != null) {
                        if (punch_status.toLowerCase().equals("in")) {
                            db.insert_miss_action("checkout", time(), userId);
                            Check_out("out");
                        } else if (punch_status.toLowerCase().equals("out")) {
                            db.insert_miss_action("checkin", time(), userId);
                            Check_out("in");
                        }
                    } else {
                        OpenAlert();
                    }
                }
            }
        } else {
            lat = api_lat;
            lng = api_lng;
            // The threshold matches onLocationChanged, so exactly 100 m already counts as low
            // accuracy.
            if (api_accuracy >= 100) {
                pd.show();
                // The popup appears 15 s later regardless of newer fixes; meanwhile
                // onLocationChanged updates the spinner text and dismisses pd when a fix under 100
                // m arrives, but the popup still shows.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show_accuracy_popup();
                    }
                }, 15000);
            } else {
                counter = 0;
                if (punch_status != null) {
                    if (punch_status.toLowerCase().equals("in")) {
                        db.insert_miss_action("checkout", time(), userId);
                        Check_out("out");
                    } else if (punch_status.toLowerCase().equals("out")) {
                        db.insert_miss_action("checkin", time(), userId);
                        Check_out("in");
                    }
                } else {
                    OpenAlert();
                }
            }
        }
    }

    /**
     * Shown when the server has not given a last punch, so the user chooses the direction; each
     * button logs the matching action and then calls Check_out.
     */
    protected void OpenAlert() {
        LayoutInflater layoutInflater = LayoutInflater.from(CheckOut_Activity.this);
        View promptView = layoutInflater.inflate(R.layout.open_alert, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CheckOut_Activity.this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle("Attendance");
        alertDialogBuilder.setCancelable(false).
                setPositiveButton("Check In", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        db.insert_miss_action("checkin", time(), userId);
                        Check_out("in");
                        dialog.cancel();
                    }
                });

        // This later setCancelable(true) replaces the earlier false on the same builder, so the
        // dialog can be dismissed without choosing.
        alertDialogBuilder.setCancelable(true).setNegativeButton("Check out", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                db.insert_miss_action("checkout", time(), userId);
                Check_out("out");
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Saves a punch locally and then uploads every stored punch. Punch type "O" allows the punch
     * only when db.distance_to_branch returns less than 100 for the current coordinates. "M" records the punch
     * wherever the user is. For any other type nothing is saved or sent. The lat and lng fields
     * must already hold the chosen fix before this is called.
     */
    public void Check_out(String punch_type) {
        latText = String.valueOf(lat);
        lngText = String.valueOf(lng);
        // type was loaded in onCreate; lat, lng and loc_sourse were set by whichever path chose
        // the fix.
        if (type.equals("O")) {
            if (db.distance_to_branch(lat, lng) < 100)//Checking geo location
            {
                latText = String.valueOf(lat);
                lngText = String.valueOf(lng);
                //SQLITE
                db.auditor(userId, time(), punch_type, result, latText, lngText, loc_sourse, api_accuracy);
                // The punch is already in SQLite at this point, so an upload failure afterwards
                // does not lose it.
                Toast.makeText(CheckOut_Activity.this, "You have just checked " + punch_type.toUpperCase(), Toast.LENGTH_LONG).show();
                // The upload sends all rows returned by db.getAuditorDetails, not only the punch
                // just stored.
                check_out_array_data();
            } else
                Toast.makeText(CheckOut_Activity.this, "You are not in the permitted location to check " + punch_type.toUpperCase(), Toast.LENGTH_SHORT).show();
        } else if (type.equals("M")) {
            latText = String.valueOf(lat);
            lngText = String.valueOf(lng);
            //SQLITE
            db.auditor(userId, time(), punch_type, result, latText, lngText, loc_sourse, api_accuracy);
            Toast.makeText(CheckOut_Activity.this, "You have just checked " + punch_type.toUpperCase(), Toast.LENGTH_LONG).show();
            check_out_array_data();
        }


    }

    /**
     * Builds one JSON object per row from db.getAuditorDetails, with every value sent as a string,
     * and hands the array to Sync_checkout. For example, three stored rows give an array of three
     * objects. With zero rows nothing is sent and no spinner is shown.
     */
    protected void check_out_array_data() {
        List<JSONObject> trips = new ArrayList<JSONObject>();
        List<NameValuePair> details = new ArrayList<NameValuePair>();
        String action = "markattendance";
        JSONArray trip = new JSONArray();
        Cursor cursor = db.getAuditorDetails();
        int NumberOfRows = cursor.getCount();
        if (NumberOfRows != 0) {
            for (int i = 0; i < NumberOfRows; i++) {
                // A new cursor starts before the first row, so calling moveToNext at the top of
                // each pass visits rows 0 to n-1 in order.
                cursor.moveToNext();
                int pkey = cursor.getInt(cursor.getColumnIndex("auditor_pkey"));
                String user_ID = cursor.getString(cursor.getColumnIndex("user_id"));
                String time_check = cursor.getString(cursor.getColumnIndex("time_check"));
                String in_Out = cursor.getString(cursor.getColumnIndex("in_out"));
                String location = cursor.getString(cursor.getColumnIndex("location"));
                String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                String uploaded_time = cursor.getString(cursor.getColumnIndex("uploaded_time"));
                String source_loc = cursor.getString(cursor.getColumnIndex("loc_sourse"));
                String accuracy = cursor.getString(cursor.getColumnIndex("accuracy"));
                JSONObject json = new JSONObject();
                try {
                    json.put("auditor_pkey", Integer.toString(pkey));
                    json.put("user_id", user_ID);
                    json.put("time_check", time_check);
                    json.put("in_out", in_Out);
                    json.put("latitude", latitude);
                    json.put("longitude", longitude);
                    json.put("location", location);
                    json.put("uploaded_time", uploaded_time);
                    json.put("loc_sourse", source_loc);
                    json.put("accuracy", accuracy);
                    trip.put(json);
                    trips.add(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            details.add(new BasicNameValuePair("action", action));
            details.add(new BasicNameValuePair("user_id", userId));
            details.add(new BasicNameValuePair("login_auditor", trips.toString()));
            Sync_checkout(action, userId, trip);
        }
        // The cursor is closed whether or not any rows were found.
        cursor.close();
    }

    public void updatecheckout(String rkey, String rtime, String loc) {
        // Hands the server key, time and location to db.updated_loc unchanged.
        db.updated_loc(rkey, rtime, loc);
    }

    //Jump to the home screen
    public void goto_checkin(String punched) {
        // The upload spinner is dismissed before this activity is replaced by Home_Activity and
        // finished.
        pd.dismiss();
        Toast.makeText(CheckOut_Activity.this, "You have just checked " + punched, Toast.LENGTH_LONG).show();
        Intent homeactivity = new Intent(CheckOut_Activity.this, Home_Activity.class);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        startActivity(homeactivity);
        finish();
    }

    public void scheduled(String key, String time, String location) {
        // Same delegation to db.updated_loc as updatecheckout.
        db.updated_loc(key, time, location);
    }

    //Check network connection
    public boolean isInternetOn() {
        // Online means a connected mobile or Wi-Fi network; when no mobile network info exists,
        // only Wi-Fi is checked. onLocationChanged uses this to decide whether to ask the server
        // for an address.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)) {
            if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                    (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                connected = true;
            }
        } else {
            if ((cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                connected = true;
            }
        }
        return connected;
    }

    //Stop progress dialog
    public void stop_pdialogue(String msg) {
        // Dismisses the upload spinner and shows the given text as a long toast.
        pd.dismiss();
        Toast.makeText(CheckOut_Activity.this, msg, Toast.LENGTH_LONG).show();
    }

    //Offer a punch with the network location when GPS has no fix
    protected void Take_approximate_location() {
        // Punch asks AppLocationService for the network provider's location and uses it as lat and
        // lng with the same direction rules as checkout_event_method; a null location or Cancel
        // only shows a toast.
        LayoutInflater layoutInflater = LayoutInflater.from(CheckOut_Activity.this);
        View promptView = layoutInflater.inflate(R.layout.get_apx_location, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CheckOut_Activity.this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle("GPS is not fixed");
        TextView tv = (TextView) promptView.findViewById(R.id.coded);
        alertDialogBuilder.setCancelable(false).
                setPositiveButton("Punch", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Location nwLocation = appLocationService
                                .getLocation(LocationManager.NETWORK_PROVIDER);
                        //If NW location service is enabled fetch the latitude and longitude

                        if (nwLocation != null) {
                            lat = nwLocation.getLatitude();
                            lng = nwLocation.getLongitude();
                            if (punch_status != null) {
                                if (punch_status.toLowerCase().equals("in")) {
                                    db.insert_miss_action("checkout", time(), userId);
                                    Check_out("out");
                                } else if (punch_status.toLowerCase().equals("out")) {
                                    db.insert_miss_action("checkin", time(), userId);
                                    Check_out("in");
                                }
                            } else {
                                OpenAlert();
                            }
                        } else {
                            Toast.makeText(CheckOut_Activity.this, "GPS not reachable. Please try from outdoors", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Toast.makeText(CheckOut_Activity.this, "GPS not reachable. Please try from outdoors", Toast.LENGTH_LONG).show();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    protected void showInputDialogue() {
        // The dialog cannot be dismissed by touch and has only an Enable button, which opens the
        // location source settings.
        LayoutInflater layoutInflater = LayoutInflater.from(CheckOut_Activity.this);
        View promptView = layoutInflater.inflate(R.layout.input_dialogue, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CheckOut_Activity.this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle("Location Services Disabled");
        TextView tv = (TextView) promptView.findViewById(R.id.coded);
        alertDialogBuilder.setCancelable(false).
                setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent enablegps = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(enablegps);
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    //SHOW ENABLE TIME SETTING
    protected void show_time_popup() {
        // Settings opens the date and time settings and finishes this activity; Cancel just closes
        // the popup and the tap ends without a punch.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Date & Time Settings");
        alertDialogBuilder.setMessage("Please link your device date & time with network time ");
        alertDialogBuilder.setCancelable(false).

                setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent time_settings = new Intent(Settings.ACTION_DATE_SETTINGS);
                        startActivity(time_settings);
                        CheckOut_Activity.this.finish();

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    //Show Low accuracy location popup
    protected void show_accuracy_popup() {
        // Runs from the delayed task in checkout_event_method, so it first clears the spinner
        // shown there.
        pd.dismiss();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Low accuracy");
        alertDialogBuilder.setMessage("Location accuracy below 100 meters");
        alertDialogBuilder.setCancelable(false).

                setPositiveButton("Punch", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (punch_status != null) {
                            if (punch_status.toLowerCase().equals("in")) {
                                db.insert_miss_action("out_low accuracy", time(), userId);
                                Check_out("out");
                            } else if (punch_status.toLowerCase().equals("out")) {
                                db.insert_miss_action("in_low accuracy", time(), userId);
                                Check_out("in");
                            }
                        } else {
                            OpenAlert();
                        }

                    }
                }).setNegativeButton("Try again", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    protected void disable_mock_location() {
        // Only a Settings button is offered, opening developer settings; the tap that led here is
        // not punched.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Mock Location Enabled");
        alertDialogBuilder.setMessage("Kindly Disable Mock Location");
        alertDialogBuilder.setCancelable(false).
                setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent developerSettings = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        startActivity(developerSettings);
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    public static boolean isMockSettingsON(Context context) {
        boolean isMockLocation = false;
        // Reads the ALLOW_MOCK_LOCATION secure setting; any value other than "0" counts as mock
        // locations being allowed.
        String value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        if (!value.equals("0")) {
            isMockLocation = true;
        }
        return isMockLocation;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates start only when fine or coarse location permission is granted; without it no
        // fused fix arrives, api_lat and api_lng stay 0.0, and punches fall back to GPS_locator.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        boolean isMock = false;
        // Each fix replaces the fused values used by checkout_event_method and refreshes the
        // accuracy text and the spinner message.
        mLastLocation = location;
        Bundle bundle = location.getExtras();
        api_accuracy = mLastLocation.getAccuracy();
        api_lat = mLastLocation.getLatitude();
        api_lng = mLastLocation.getLongitude();
        accuracy_distance.setText("Accurate to " + api_accuracy + " meters");
        CharSequence text = "Location Accuracy :- " + String.valueOf(api_accuracy);
        pd.setMessage(text);
        updateUI();
        // A fix under 100 m dismisses the spinner and, when online, asks the server for an
        // address. Weaker fixes schedule a toast and a device geocoder lookup 15 s later, so with
        // updates every 5 to 10 s several delayed lookups can be pending at once.
        if (mLastLocation.getAccuracy() < 100) {
            pd.dismiss();
            if (isInternetOn()) {
                get_location_details("update_location_details", userId, api_lat, api_lng);
            }
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CheckOut_Activity.this, "Low Accuracy", Toast.LENGTH_LONG).show();
                    new LocationAddress();
                    LocationAddress.getAddressFromLocation(api_lat, api_lng, getApplicationContext(), new GeocoderHandler());
                }
            }, 15000);
        }
        updateUI();
        // The mock flag comes from the location extras; once loc_sourse becomes "fake", the punch
        // paths never change it back during this activity's life.
        if (bundle != null) {
            isMock = bundle.getBoolean("mockLocation", false);
        }
        if (isMock) {
            Log.d("mock enabled", "success");
            loc_sourse = "fake";
        } else {
            Log.d("mock enabled", "fail");
        }
    }

    protected void startLocationUpdates() {
        // Needs a connected client and an existing mLocationRequest; it is called from onConnected
        // and from onResume for a client that is already connected.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    private void updateUI() {
        if (mLastLocation != null) {
            String lati = String.valueOf(mLastLocation.getLatitude());
            String longi = String.valueOf(mLastLocation.getLongitude());

        }
    }

    private boolean checkGooglePlayServices() {
        // A non-success result shows the Play Services error dialog, whose result returns to
        // onActivityResult, and returns false so onCreate skips building the client.
        int checkGooglePlayServices = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
/*
* Google Play Services is not available/not up-to-date.
*/
            GooglePlayServicesUtil.getErrorDialog(
                    checkGooglePlayServices, this,
                    REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
            return false;
        }

        return true;
    }

    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for connection callbacks and failures and adds only the location
        // API; connecting happens separately in onStart or onActivityResult.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();
    }

    protected void stopLocationUpdates() {
        // Called only from onPause, and only after checking that the client is connected.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void addNotification() {
        // Builds a notification that reopens this activity with its parent stack; the fixed id 0
        // means a later notify with the same id replaces it.
        NotificationCompat.Builder builder =
                (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.new_logo)
                        .setContentTitle("TimeClock")
                        .setContentText("please checkout for the day ");

        // Create the intent that fires when the notification is pressed
        Intent notificationIntent;
        notificationIntent = new Intent(this, CheckOut_Activity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(CheckOut_Activity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, builder.build());
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // A change to online can start the history fetch in showSnack; a change to offline shows
        // the red Snackbar.
        showSnack(isConnected);
    }

    // Method to manually check connection status
    private void checkConnection() {
        // Runs once from onCreate so the history fetch or the offline notice happens even before
        // any connectivity change is reported.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    // Loads the last punch when online, otherwise shows the status in a Snackbar
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            // The history is fetched only while punch_status is still null, so later connectivity
            // changes do not refetch after a successful load; an empty history keeps it null, so
            // it is fetched again.
            if (punch_status==null){
                dialogue.show();
                set_data("last_punch",userId);
            }
        } else {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            // The Snackbar is anchored to the accuracy text view, and only its message text is
            // recoloured red.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.location_accuracy), message, Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(color);
            snackbar.show();
        }

    }

    /**
     * Rebuilds the list from the current employees and sets the label to the next expected action:
     * last "in" shows "CHECK OUT", last "out" shows "CHECK IN", anything else clears it.
     */
    public void set_data() {
        list.setVisibility(View.VISIBLE);
        net.setVisibility(View.GONE);
        adapter = new MyAdapter(this, employees);
        list.setAdapter(adapter);
        if (punch_status.toLowerCase().equals("in")) {
            status.setText("CHECK OUT");
        } else if (punch_status.toLowerCase().equals("out")) {
            status.setText("CHECK IN");
        } else {
            status.setText("");
        }

    }

    public String time() {
        // Returns the current local time in the "yyyy-MM-dd HH:mm:ss" pattern; this string is
        // stored with every local action and punch.
        Calendar c = Calendar.getInstance();
        String last_punch = c.getTime().toString();
        last_punch = c.getTime().toString();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        last_punch = formattedDate;
        return last_punch;
    }

    /**
     * Posts the array with connect, write and read timeouts of 10 s each and keeps pd showing
     * until a response or failure arrives.
     */
    private void Sync_checkout(String submit, String userId, JSONArray loginAuditor) {
        pd.show();
        //Initialize OkHttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        //ApiClient Class
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIUrl.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService serviceInterface = retrofit.create(APIService.class);
        Call<Login_auditor> call = serviceInterface.getauditor(submit, userId, loginAuditor);
        call.enqueue(new Callback<Login_auditor>() {
            @Override
            public void onResponse(Call<Login_auditor> call, Response<Login_auditor> response) {
                // A missing body, as with a non-2xx reply, is passed to onFailure so the spinner
                // is still dismissed and the HTTP error text is shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                pd.dismiss();
                String success = response.body().getSuccess();
                String message = response.body().getMessage();
                ArrayList<Auditor_details> updateLocation = response.body().getUpdateLocation();
                // Only a success of "1" marks the records returned in updateLocation through
                // db.mark_attendance and moves to Home_Activity; any other value just shows the
                // server message and leaves this screen open.
                if (success.equals("1")) {
                    Toast.makeText(CheckOut_Activity.this, message, Toast.LENGTH_LONG).show();
                    db.mark_attendance(updateLocation);
                    Intent homeIntent = new Intent(CheckOut_Activity.this, Home_Activity.class);
                    startActivity(homeIntent);
                    finish();
                } else {
                    Toast.makeText(CheckOut_Activity.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Login_auditor> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(CheckOut_Activity.this, t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Fetches the punch history for the user; the caller has already shown dialogue, which every
     * outcome dismisses.
     */
    public void set_data(String action, String user) {

        //creating gson builder
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // set your desired log level
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClient.interceptors().add(logging);

        //creating retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIUrl.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        //creating our api
        APIService api = retrofit.create(APIService.class);

        //creating the status call
        Call<Punch_status> call = api.getStatus(action, user);
        //finally performing the call
        call.enqueue(new Callback<Punch_status>() {
            @Override
            public void onResponse(Call<Punch_status> call, Response<Punch_status> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialogue.dismiss();
                // employees is replaced by the server's list, so the adapter below shows exactly
                // this response.
                employees = response.body().getStatus();
                String success = response.body().getSuccess();
                String message = response.body().getMessage();
                ArrayList<Employee> punchHistory = response.body().getStatus();
                if (success.equals("1")) {
                    // The loop leaves the in_out of the last entry, so the newest position in the
                    // list decides; for example, entries in, out, in give "in" and the label
                    // "CHECK OUT".
                    for (int i = 0; i < punchHistory.size(); i++) {
                        punch_status = punchHistory.get(i).getIn_out();
                    }
                    list.setVisibility(View.VISIBLE);
                    net.setVisibility(View.GONE);
                    adapter = new MyAdapter(CheckOut_Activity.this, employees);
                    list.setAdapter(adapter);
                    // An empty history leaves punch_status null and the label empty.
                    if (punch_status == null) {
                        status.setText("");
                    } else if (punch_status.toLowerCase().equals("in")) {
                        status.setText("CHECK OUT");
                    } else if (punch_status.toLowerCase().equals("out")) {
                        status.setText("CHECK IN");
                    } else {
                        status.setText("");
                    }

                } else {
                    Toast.makeText(CheckOut_Activity.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Punch_status> call, Throwable t) {
                dialogue.dismiss();
                Toast.makeText(CheckOut_Activity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                // On failure the error text also replaces the status label, so the user sees it
                // after the toast disappears.
                status.setText(t.getMessage());

            }
        });
    }

    /**
     * Asks the server for an address for the fix. A success of 1 shows the first data entry. Any
     * other value falls back to the device geocoder.
     */
    public void get_location_details(String action, String userId, double latitude, double longitude) {
        //creating gson builder
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // set your desired log level
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClient.interceptors().add(logging);

        //creating retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIUrl.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        //creating our api
        APIService api = retrofit.create(APIService.class);

        //creating the location details call
        Call<Punch_location> call = api.location_details(action, userId, latitude, longitude);
        //finally performing the call
        call.enqueue(new Callback<Punch_location>() {
            @Override
            public void onResponse(Call<Punch_location> call, Response<Punch_location> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                int success = response.body().getSuccess();
                String message = response.body().getMessage();
                if (success == 1) {
                    // Only the first entry of data is shown as the address.
                    String address = response.body().getData().get(0);
                    location_address.setText(address);
                } else {
                    // Any success other than 1 falls back to the device geocoder, whose result
                    // arrives through GeocoderHandler.
                    new LocationAddress();
                    LocationAddress.getAddressFromLocation(api_lat, api_lng, getApplicationContext(), new GeocoderHandler());
                }

            }

            @Override
            public void onFailure(Call<Punch_location> call, Throwable t) {
                // Failure dismisses dialogue, which this request did not show, and writes the
                // error into the status label.
                dialogue.dismiss();
                Toast.makeText(CheckOut_Activity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                status.setText(t.getMessage());

            }
        });
    }

    /**
     * Receives the geocoder result: a message with what equal to 1 carries the address under
     * "address" in its data, and any other code clears the address text.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            location_address.setText(locationAddress);
        }
    }
}
