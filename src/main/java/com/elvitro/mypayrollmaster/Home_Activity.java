/*
 * Runs the home dashboard: it routes taps to other screens, records field-visit step-in and
 * step-out events with a location, and calls a web service through Retrofit for branches, login
 * history, location uploads and a token and version check. A fused location client keeps api_lat,
 * api_lng and api_accuracy current while the activity is resumed. update_event_method then chooses
 * between that reading, a GPS_locator reading and a network reading before update_purpose collects
 * the visit details. Updte_Location stores each event through DataBase_Helper, and
 * location_update_array uploads every pending row with Sync_update. A token and version pair
 * cached in the version preferences decides at creation whether to fetch them again, post an
 * update notification or force a logout.
 */
package com.elvitro.mypayrollmaster;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own Play Services connection callback, fused LocationListener and
 * connectivity listener, so every location and network event lands on the fields below.
 */
public class Home_Activity extends ActionBarActivity implements  GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,ConnectivityReceiver.ConnectivityReceiverListener  {
    Button attendacelog, detailed,payslip,update_loc,chk_in_out,leave_manage;

    TextView update,user_name;
    /**
     * Static, so it is shared by every instance of this activity; onCreate assigns it from the
     * system service, and the update-location tap reads it to test whether the GPS provider is on.
     */
    private static LocationManager locationManager;
    protected List data;
    ListView dashboardList;DataBase_Helper dbHelper;
    JSONObject json;
    /**
     * visited, prpose and status_update hold the values last confirmed in the visit dialog and are
     * read by Updte_Location when it saves the event.
     */
    String userId,visited,prpose,latitudeText,longitudeText,status_update,button_status;
    int versionNumber;
    /**
     * Request code given to the Play Services error dialog and matched again in onActivityResult.
     */
    private static int REQUEST_CODE_RECOVER_PLAY_SERVICES  = 200;
    private static int REQUEST_CODE_MOCK = 200;
    private static final int REQUEST_PERMISSIONS = 0;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Accuracy reported by GPS_locator for its reading; a value above 100 sends the user through
     * the low-accuracy dialog.
     */
    float gps_accuracy;
    private Location mLastLocation;
    ProgressDialog pd,dialog;
    GPS_locator gps;
    Geocoder geocoder;
    EditText visit,purpose;
    AppLocationService appLocationService;
    /**
     * Accuracy of the latest fused reading from Location.getAccuracy. It stays 0 until the first
     * onLocationChanged, and it is stored with each location event whichever source supplied the
     * coordinates.
     */
    float api_accuracy=0;
    int success =2;
    /**
     * Fused updates are requested every 10 s and accepted as often as every 5 s; both values are
     * used in createLocationRequest.
     */
    private static final long INTERVAL = 10000;
    private static final long FASTEST_INTERVAL = 5000;
    LocationRequest mLocationRequest;private static final String TAG_SUCCESS = "success";
    String result,status,token,type;
    /**
     * Set by the first back press and cleared by a 3 s timer; a second press inside that window
     * exits.
     */
    private Boolean exit = false;
    int version,i;
    /**
     * api_lat and api_lng come from the fused provider and stay 0 until a reading arrives. lat and
     * lng hold whichever reading update_event_method or approximate_update_loc picked for the next
     * saved event.
     */
    double api_lat,api_lng,lat,lng;
    private ArrayList<Contact> contactList;
    private ArrayList<Update_items> updateList;
    ArrayList<Detail_attendance_items> attendances;
   private ArrayList<Update_branch.Data> branches;
    private static String url_MyPayrollMaster=APIUrl.WEB_SERVICE_URL;
    Handler progressHandler = new Handler();
    JSONParser jsonParser = new JSONParser();
    /**
     * Source tag saved with each location event: "Gps", "N/W" or "fake". Once onLocationChanged
     * sets "fake", nothing in this class resets it, so every later event from this activity
     * instance is tagged fake.
     */
    String loc_sourse=null;
    /**
     * Builds the request that startLocationUpdates hands to the fused provider. It has to run
     * before the client connects, because onConnected passes mLocationRequest straight to
     * requestLocationUpdates.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_dashboard);
        // pd covers location work and is closed by update_event_method or the Sync_update
        // callback; dialog covers the branch, history and token requests. Both are non-cancelable,
        // so only code can close them.
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog= new ProgressDialog(this, R.style.MyTheme);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        geocoder = new Geocoder(this, Locale.getDefault());
        gps = new GPS_locator(getApplicationContext());
        appLocationService = new AppLocationService(Home_Activity.this);
        createLocationRequest();
        // When Play Services is missing, checkGooglePlayServices shows its own error dialog and no
        // client is built here; onActivityResult builds the client once the user resolves the
        // problem.
        if (checkGooglePlayServices()) {
            buildGoogleApiClient();
         }

        locationManager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        // When the GPS provider is off, the user is asked to enable it before any location work
        // starts.
        if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            showInputDialogue();
          }
        locationManager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            showInputDialogue();
        }

       // When online this only starts MyService; when offline it shows the red snackbar.
       checkConnection();
        branches = new ArrayList<Update_branch.Data>();
        contactList = new ArrayList<Contact>();
        updateList= new ArrayList<Update_items>();
        // MyPref holds the logged-in user id under key_name1; null means no user is stored, and
        // every usage entry below is written with that value.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        userId=pref.getString("key_name1", null);
        dashboardList=(ListView) findViewById(R.id.testing);
        attendacelog = (Button) findViewById(R.id.attendace);
        detailed = (Button) findViewById(R.id.detailed);
        payslip = (Button) findViewById(R.id.payslip);
        update_loc=(Button) findViewById(R.id.update_loc) ;
        chk_in_out=(Button) findViewById(R.id.in_out);
        leave_manage=(Button)findViewById(R.id.leave_mng);
        dbHelper = new DataBase_Helper(getApplicationContext());
        user_name=(TextView)findViewById(R.id.uname);
         String username= dbHelper.userfname();
        user_name.setText("Welcome "+ username);

        attendacelog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each dashboard tap first records a usage entry (action label, current timestamp,
                // user id) through insert_miss_action, then animates the button and opens its
                // screen.
                dbHelper.insert_miss_action("attendance_log",time(),userId );
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

                attendacelog.startAnimation(animation1);

                // This screen is not finished here, so back returns to the dashboard; the expense,
                // payslip and leave buttons finish the dashboard instead.
                Intent intent = new Intent(getApplicationContext(),Attendance_tab_view.class);
                startActivity(intent);
            }
        });

        detailed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                    dbHelper.insert_miss_action("expenses", time(), userId);
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

                detailed.startAnimation(animation1);

                Intent intent = new Intent(getApplicationContext(),Expense_tab_view.class);
                startActivity(intent);
                finish();
            }
        });

        payslip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dbHelper.insert_miss_action("payslip",time(),userId );
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                payslip.startAnimation(animation1);

                Intent intent = new Intent(getApplicationContext(),Payslip_Activity.class);
                startActivity(intent);
                finish();
            }
        });

        update_loc.setOnClickListener(new View.OnClickListener() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onClick(View v) {
                dbHelper.insert_miss_action("update_location click",time(),userId );
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                update_loc.startAnimation(animation1);
                // Checks run in a fixed order before any location is used: mock locations must be
                // off, then on API 17 and later automatic network time must be on, then the GPS
                // provider must be enabled. Only after all three does update_event_method run.
                button_status="update";
                i=0;
                if(isMockSettingsON(Home_Activity.this))
                {
                   disable_mock_location();
                }else {
                    try {
                        // Settings.Global exists from API 17, so older devices skip the
                        // automatic-time check. AUTO_TIME reads 1 when network time is on; any
                        // other value opens the time dialog and nothing is recorded.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            if (Settings.Global
                                    .getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 1) {
                                if ( locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                                    update_event_method();
                                   } else {
                                    showInputDialogue();
                                }
                            } else {
                                show_time_popup();
                            }
                        } else {
                            if ( locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                                update_event_method();
                             } else {
                                showInputDialogue();
                            }
                        }
                    } catch (android.provider.Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                }
           }
        });


        chk_in_out.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                dbHelper.insert_miss_action("check in/out",time(),userId);
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

                chk_in_out.startAnimation(animation1);

                // Only the first row of the punch settings is read. Punch type "W" blocks check in
                // and out with a toast; any other value opens CheckOut_Activity with a slide
                // transition.
                Cursor punchCursor = dbHelper.Punch_type();
                if (punchCursor != null && punchCursor.moveToFirst()) {
                    String punch_type = punchCursor.getString(punchCursor.getColumnIndex("punch_type"));
                    String reset_login_flag = punchCursor.getString(punchCursor.getColumnIndex("reset_login_flag"));
                   if(punch_type.equals("W"))
                    {
                        Toast.makeText(Home_Activity.this,"You are not authorized to do this",Toast.LENGTH_SHORT).show();
                    }else {
                        Intent checkOutIntent = new Intent(Home_Activity.this, CheckOut_Activity.class);
                        startActivity(checkOutIntent);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                }
                punchCursor.close();

            }
        });

        leave_manage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                dbHelper.insert_miss_action("leave_management",time(),userId );
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                leave_manage.startAnimation(animation1);
                Intent leaveIntent = new Intent(Home_Activity.this,Leave_dashboard.class);
                startActivity(leaveIntent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                finish();
            }
        });

        // The version prefs are filled by set_tocken. A null token or version_code 0 means nothing
        // is cached yet, so the else branch fetches both.
        SharedPreferences prefs =getSharedPreferences("version", MODE_PRIVATE);
        // These are locals, so the version and token fields of the class keep their defaults.
        int version= prefs.getInt("version_code",0);
        String token =prefs.getString("tocken", null);

        if (token!= null && version!=0)
        {
            try {
                // version_updates loads the installed versionCode into versionNumber; a cached
                // server version above it, for example 12 against an installed 11, posts the
                // update notification.
                version_updates();
                if (version>versionNumber) {
                    addNotification();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

                // A token of "N" forces logout: saved credentials are deleted, MyPref is cleared
                // and the login screen replaces this one.
                if(token.equals("N")) {
                    dbHelper.delete_credentials();
                    SharedPreferences.Editor editor2 = pref.edit();
                    editor2.clear();
                    editor2.commit();
                    Intent loginIntent = new Intent(getApplicationContext(), Login_activity.class);
                    startActivity(loginIntent);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    finish();
                }


        } else
        {
            // With nothing cached and a network available, set_tocken fetches the token and
            // version for the next creation of this activity; when offline nothing is fetched and
            // the check is skipped this time.
            if (isInternetOn())
            {
                List<NameValuePair> details = new ArrayList<NameValuePair>();
                details.add(new BasicNameValuePair("action", "tocken_status"));
                details.add(new BasicNameValuePair("user_id", userId));
                data = details;
                set_tocken("tocken_status", userId);

                 }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client is null when Play Services was unavailable at creation. A successful connect
        // leads to onConnected, which starts location updates.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }
     @Override
    protected void onPause() {
        super.onPause();
        // Releases the GPS_locator listener and removes fused updates, but keeps the client
        // connected; onResume relies on that to restart updates without a new onConnected.
        gps.stopUsingGPS();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
           stopLocationUpdates();
        }

    }

    // Stop location updates to save battery, but don't disconnect the GoogleApiClient object.
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for connectivity changes, which then arrive at
        // onNetworkConnectionChanged.
        MyApplication.getInstance().setConnectivityListener(this);
        // onPause stopped the fused updates; a client that stayed connected gets no onConnected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }
    // Showing the status in Snackbar
    private void checkConnection() {
         boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Decide what to do based on the original request code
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
                }
                else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this,
                            "Google Play Services must be installed.",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }


    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        // A connected state only starts MyService, again on every change reported as connected;
        // the offline state shows a long red snackbar anchored to the expenses button's view.
        if (isConnected) {

            start_service();



        } else {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.detailed), message, Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(color);
            snackbar.show();
        }
    }

    /**
     * Reads the installed versionCode into versionNumber, which onCreate compares with the cached
     * server version; throws NameNotFoundException if the package lookup fails.
     */
    public void version_updates() throws PackageManager.NameNotFoundException {
        PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        versionNumber = pinfo.versionCode;
        String versionName = pinfo.versionName;
        Log.d("versions", versionName);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.check_out, menu );
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            case R.id.three:
                 // The local branch table is emptied before the request, so it stays empty until a
                 // successful update_branch response inserts the new rows.
                 if (isInternetOn()) {
                    dbHelper.delete_branches();
                    update_branch(userId);
                 } else {
                    Toast.makeText(Home_Activity.this, "No Internet", Toast.LENGTH_SHORT).show();
                }
                 return true;

            case R.id.four:
                Intent changePasswordIntent=new Intent(Home_Activity.this,Password_Changed.class);
                startActivity(changePasswordIntent);
                return true;

            case R.id.five:
                // The logout row is stored locally first with zero coordinates, so
                // updateloginserver uploads it with any older history rows. When offline the row
                // stays in the database and only MyPref is cleared before the login screen opens.
                dbHelper.addhistory(userId, "LOGOUT", time(), "0", "0", result, null);
                if (isInternetOn())
                {
                    updateloginserver();

                    } else {
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.clear();
                    editor.commit();

                    Intent loginIntent = new Intent(getApplicationContext(), Login_activity.class);
                    startActivity(loginIntent);
                    finish();
                }
                return true;


          case R.id.six:
                Intent intent2 = new Intent(getApplicationContext(), About.class);
                startActivity(intent2);
                return true;

            case R.id.seven:
                Intent intent3 = new Intent(getApplicationContext(), Help.class);
                startActivity(intent3);
                return true;

            default:
                return super.onOptionsItemSelected(item);
       }
    }
    @Override
    public void onBackPressed() {
        // Second press within 3 s: the version prefs are cleared so the next launch fetches token
        // and version again, then the home screen is brought up and this activity finishes.
        if (exit) {

            SharedPreferences pref = getApplicationContext().getSharedPreferences("version", MODE_PRIVATE);
            SharedPreferences.Editor editor2 = pref.edit();
            editor2.clear();
            editor2.commit();

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startMain.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            startActivity(startMain);
            finish();

        } else {
            Toast.makeText(this, "Press back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            // Clears the flag after 3000 ms, so two presses further apart each show the toast
            // again.
            new android.os.Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }

    }

    /**
     * Lets the Retrofit callback insert one branch row; every value is passed to add_Branchs as
     * received.
     */
    public void update_branches(String id,String branchCode,String branchName,String address,String city,String state,String pincode,String latitude,String longitude,String status,String deleted)
    {

        dbHelper.add_Branchs(id,branchCode,branchName,address,city,state,pincode,latitude,longitude,status,deleted);
    }
    public void dialogue_dismis()
    {
        dialog.dismiss();
    }
   public static boolean isMockSettingsON(Context context) {
                // returns true if mock location enabled, false if not enabled.
            String mock_location = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ALLOW_MOCK_LOCATION);
            // Reads the ALLOW_MOCK_LOCATION secure setting as a string; only the exact value "0"
            // counts as off.
            if (mock_location.equals("0"))
                return false;
            else
                return true;
    }


    /**
     * Non-cancelable, so back and outside taps do nothing; its only button opens developer
     * options, where mock locations are switched off, and the update has to be started again
     * afterwards.
     */
    protected void disable_mock_location() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        // set title
        alertDialogBuilder.setTitle("Mock Location Enabled");
        alertDialogBuilder.setMessage("Kindly Disable Mock Location");

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Settings",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                         Intent intent=new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                         startActivity(intent);
                       }
                });
        // create alert dialog
        AlertDialog alert = alertDialogBuilder.create();

        // show it
        alert.show();

    }
    /**
     * Also non-cancelable; Enable opens the system location-source settings. It is shown from
     * onCreate and from the update-location tap whenever the GPS provider is off.
     */
    protected void showInputDialogue() {

        View promptView = LayoutInflater.from(Home_Activity.this).inflate(R.layout.input_dialogue, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle("Location Services Disabled");
        TextView view=(TextView)promptView.findViewById(R.id.coded);
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Enable",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // open the location settings
                        Intent intent=new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);


                    }
                });

        // create alert dialog
        AlertDialog alert = alertDialogBuilder.create();

        // show it
        alert.show();
    }

    /**
     * Asks for customer name and purpose, and derives from the last stored status whether this
     * event is a step in or a step out.
     */
    protected void update_purpose() {
        HashMap<String, String> status_items = new HashMap<String, String>();

        View promptView = LayoutInflater.from(Home_Activity.this).inflate(R.layout.location_purpose, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle("Customer Visits");
        update = (TextView) promptView.findViewById(R.id.spinner_update);
        visit = (EditText) promptView.findViewById(R.id.visit);
        purpose = (EditText) promptView.findViewById(R.id.purpose);
        Button done = (Button) promptView.findViewById(R.id.stpup);
        Button cancel = (Button) promptView.findViewById(R.id.bck);
        HashMap<String, String> lastStatus = dbHelper.get_status();
        String statusValue = lastStatus.get("status");
        String visitedValue = lastStatus.get("visted");
        String purposeValue = lastStatus.get("purpose");
        // After a step in the next event must be its step out, so the customer field is prefilled
        // and locked and the purpose prefilled. After a step out, or any other status, the next
        // event is a step in. The tag carries the lowercase value that is saved as status_update.
        if (statusValue.equals("step in")) {
            update.setText("Step Out");
            update.setTag("step out");
            visit.setText(visitedValue);
            visit.setEnabled(false);
            purpose.setText(purposeValue);
        } else if (statusValue.equals("step out")) {
            update.setText("Step In");
            update.setTag("step in");
            visit.setText(null);
            purpose.setText(null);
        } else {
            update.setText("Step In");
            update.setTag("step in");
        }

        final android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();

        // Both fields are checked on every tap so both errors can show together; only when neither
        // is empty is the dialog closed and the event saved through Updte_Location.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visited=visit.getText().toString();
                prpose=purpose.getText().toString();
                 status_update=update.getTag().toString();
              if (visit.getText().toString().length() == 0) {
                    visit.setError("Field Required!");
                } else {
                  visit.setError(null);
              }
                if (purpose.getText().toString().length() == 0) {
                    purpose.setError("Field Required!");
                } else {
                    purpose.setError(null);
                }

                if(visit.getText().toString().length()!=0 && purpose.getText().toString().length()!=0) {
                        alert.dismiss();
                        Updte_Location();
                }
            }
           });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    /**
     * Picks the coordinates for a visit event. Without a fused reading it asks GPS_locator,
     * falling back to approximate_update_loc when GPS is unusable or reads 0,0. A fused reading
     * with accuracy 100 or more shows pd for 15 s and then the low-accuracy dialog; better
     * accuracy goes straight to update_purpose. Example: api_accuracy 40 opens the form at once,
     * 150 waits first.
     */
    public void update_event_method()
    {    boolean apx_loc= (api_lat == 0 )& (api_lng ==0 );
        if(apx_loc)
        {
            if(gps.canGetLocation)
            {

                gps.getLocation();

                lat= gps.latitude;
                lng= gps.longitude;

                if((lat==0.0)&(lng==0.0))
                {
                     // Both operands are string literals, which Java interns, so this reference
                     // comparison does match the "fake" set in onLocationChanged and keeps that
                     // tag.
                     if(loc_sourse!="fake"){
                        loc_sourse="N/W";
                    }else
                    {
                        loc_sourse="fake";
                    }
                    pd.dismiss();
                    approximate_update_loc();
                }else {
                    gps_accuracy = gps.getAccuracy();
                     if (loc_sourse != "fake") {
                        loc_sourse = "Gps";
                    } else {
                        loc_sourse = "fake";
                    }
                    pd.dismiss();
                    // A GPS accuracy of 120 prompts the low-accuracy dialog; 80 goes straight to
                    // the visit form.
                    if (gps_accuracy>100) {
                        show_accuracy_popup();
                    } else {
                        update_purpose();
                    }


                }

            }
            else {
                approximate_update_loc();
            }

        }else if(api_accuracy>=100)
        {
             // The coordinates are copied before the 15 s wait, so a better reading arriving
             // meanwhile only changes pd's message, not the position that gets saved.
             lat=api_lat;
             lng=api_lng;
             pd.show();
             Handler handler = new Handler();
             handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                      pd.dismiss();
                      show_accuracy_popup();

                }

            }, 15000);

        }else
        {
            pd.dismiss();
             lat=api_lat;
            lng=api_lng;
              update_purpose();

        }




    }



    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates start only when at least one location permission is granted; without either, the
        // client stays connected while api_lat and api_lng remain 0.
        if ( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION )
                == PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                ) {
              startLocationUpdates();
           }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Each fused reading overwrites api_lat, api_lng and api_accuracy and writes the accuracy into
     * pd's message, so an open pd spinner shows the live value.
     */
    @Override
    public void onLocationChanged(Location location) {

        boolean isMockLocation = false;
        mLastLocation=location;

        Bundle bundle = location.getExtras();

        api_lat=mLastLocation.getLatitude();
        api_lng=mLastLocation.getLongitude();
        api_accuracy=mLastLocation.getAccuracy();
        String loc_accure= "Location Accuracy :- "+String.valueOf(api_accuracy);
        pd.setMessage(loc_accure);
         updateUI();
        if (mLastLocation.getAccuracy() < 100) {

        }
        updateUI();
        // The mockLocation extra marks a reading from a mock provider; a single such reading is
        // enough to tag every later event as fake.
        if (bundle != null && bundle.getBoolean("mockLocation", false)) {
            isMockLocation = true;

        }

        if (isMockLocation) {
            Log.d("mock enabled", "success");
            loc_sourse="fake";
        } else {
            Log.d("mock enabled", "fail");
        }

     }
    private void updateUI() {
        if (null != mLastLocation) {
            String lat = String.valueOf(mLastLocation.getLatitude());
            String lng = String.valueOf(mLastLocation.getLongitude());
         }
    }
    /**
     * Returns false and shows the Play Services error dialog when the service is unavailable; the
     * dialog's result comes back to onActivityResult under REQUEST_CODE_RECOVER_PLAY_SERVICES.
     */
    private boolean checkGooglePlayServices() {
        int checkGooglePlayServices = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
            /*
            *
            * Google Play Services is not available/Not Working. Display an error dialog
            * */
            GooglePlayServicesUtil.getErrorDialog(checkGooglePlayServices,
                    this,
                    REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
            return false;
        }
        return true;
    }
    /**
     * Called from onConnected and onResume; mLocationRequest must already be built, and the
     * request is made only with a granted location permission.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }
    /**
     * Registers this activity for connection callbacks and failures with only the location API;
     * connect is called separately, from onStart or onActivityResult.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
    /**
     * Settings opens the date settings and finishes this activity; Cancel only closes the dialog,
     * and no event is recorded either way.
     */
    protected void show_time_popup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setTitle("Date & Time Settings");
        alertDialogBuilder.setMessage("Please link your device date & time with network time ");
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Settings",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // open the date settings and close this activity
                        Intent intent=new Intent(Settings.ACTION_DATE_SETTINGS);
                        startActivity(intent);
                        finish();


                    }})
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                })
;
       AlertDialog alert = alertDialogBuilder.create();

        // show it
        alert.show();
    }
      /**
       * Shown when no GPS reading is usable. Update visit anyways asks AppLocationService for a
       * network-provider reading: accuracy above 100 leads to the low-accuracy dialog, otherwise
       * to the visit form, and no reading at all gives a toast. Cancel shows the same toast and
       * records nothing.
       */
      protected void approximate_update_loc() {

        View promptView = LayoutInflater.from(Home_Activity.this).inflate(R.layout.get_apx_location, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle("GPS is not fixed");
        TextView view=(TextView)promptView.findViewById(R.id.coded);
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Update visit anyways",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();

                        Location nwLocation = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
                        if (nwLocation != null)
                        {
                            lat=nwLocation.getLatitude();
                            lng= nwLocation.getLongitude();
                            if( nwLocation.getAccuracy()> 100)
                            {
                                show_accuracy_popup();
                            }else
                            {
                                update_purpose();
                            }

                        }
                        else
                        {Toast.makeText(Home_Activity.this,"GPS not reachable. Please try from outdoors",Toast.LENGTH_LONG).show();}
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                        Toast.makeText(Home_Activity.this,"GPS not reachable. Please try from outdoors",Toast.LENGTH_LONG).show();

                    }
                })
;
         AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
 /**
  * Update visit anyways keeps the current lat and lng and opens the visit form; Try again only
  * closes this dialog, so a new reading needs another tap on update location.
  */
 protected void show_accuracy_popup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        // set title
        alertDialogBuilder.setTitle("Low accuracy");
        alertDialogBuilder.setMessage("Your GPS is less accurate now");
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Update visit anyways",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        update_purpose();
                    }
                })
                .setNegativeButton("Try again",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                })

        ;

        // create alert dialog
        AlertDialog alert = alertDialogBuilder.create();

        alert.show();
    }
    /**
     * Logs the status label as a usage entry and saves the event with the chosen lat and lng, the
     * source tag, api_accuracy and the visit fields. The upload that follows sends every pending
     * row, not only this one.
     */
    public void Updte_Location()
    {
        latitudeText = String.valueOf(lat);
         longitudeText = String.valueOf(lng);
        String status_update=this.status_update;
        dbHelper.insert_miss_action(status_update,time(),userId );
        dbHelper.locationUpdate(userId,time(),result,latitudeText,longitudeText,loc_sourse,api_accuracy,status_update,visited,prpose);
        location_update_array();
      }
    /**
     * Builds one JSON object per row returned by getUpdateDetails and posts the array through
     * Sync_update; with no rows, no request is made.
     */
    public void location_update_array()
    {
        List<NameValuePair> location_details = new ArrayList<NameValuePair>();
        List<JSONObject> newtwo = new ArrayList<JSONObject>();
        JSONArray jt = new JSONArray();

        Cursor curv = dbHelper.getUpdateDetails();
        int ab = curv.getCount();
        if (ab != 0) {
            for (int i=0; i<ab;i++) {
                curv.moveToNext();
                JSONObject json=new JSONObject();
                // Local column names map to the server's field names, for example status_update
                // becomes stepinout and visited becomes customer_name; every value is sent as a
                // string, the row key included.
                int kid = curv.getInt(curv.getColumnIndex("update_pkey"));
                String user =curv.getString(curv.getColumnIndex("user_id"));
                String utime =curv.getString(curv.getColumnIndex("update_location_time"));
                String hlocte =curv.getString(curv.getColumnIndex("location"));
                String hlt =curv.getString(curv.getColumnIndex("latitude"));
                String hlng =curv.getString(curv.getColumnIndex("longitude"));
                String source_loc =curv.getString(curv.getColumnIndex("loc_sourse"));
                String uptimed =curv.getString(curv.getColumnIndex("uploaded_time"));
                String loc_accure= curv.getString(curv.getColumnIndex("accuracy"));
               String status= curv.getString(curv.getColumnIndex("status_update"));
                String vist= curv.getString(curv.getColumnIndex("visited"));
                String purpse= curv.getString(curv.getColumnIndex("purpose"));

                try {
                    json.put("mob_location_pkey",Integer.toString(kid));
                    json.put("user_id",user);
                    json.put("created_time",utime);
                    json.put("latitude",hlt);
                    json.put("longitude",hlng);
                    json.put("location",hlocte);
                    json.put("uploaded_time",uptimed);
                     json.put("loc_sourse",source_loc);
                    json.put("accuracy",loc_accure);
                    json.put("stepinout",status);
                    json.put("customer_name",vist);
                    json.put("purpose",purpse);
                    jt.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
             }
            location_details.add(new BasicNameValuePair("action", "updatelocation"));
            location_details.add(new BasicNameValuePair("user_id", userId));
            location_details.add(new BasicNameValuePair("update_location", newtwo.toString()));
            Sync_update("updatelocation",userId,jt);
        }
        curv.close();

    }
    /**
     * Current time as yyyy-MM-dd HH:mm:ss in the default time zone; every timestamp this class
     * stores or sends comes from here.
     */
    public String time() {
        Calendar c = Calendar.getInstance();
        String temp = c.getTime().toString();
         SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
         return formattedDate;
    }


    /**
     * A network counts as available when mobile data exists and is connected or connecting, or
     * when Wi-Fi is connected or connecting; every other state returns false.
     */
    public boolean isInternetOn()
    {
        getBaseContext();

        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device without mobile networking has no TYPE_MOBILE info.
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING) ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        else if (
                connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||
                        connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED ) {

            return false;
        }
        return false;
    }

    public void locationupdated(String userId, String time,String value)
    {
        // Hands an upload result for the given user and time to the database.
        dbHelper.serverupdate(userId,time,value );
    }

    public void stop_pdialogue(String message)
    {
        Toast.makeText(Home_Activity.this, message, Toast.LENGTH_LONG).show();
    }

    public void update_success()
    {

        // Closes pd and confirms a successful location upload to the user.
        pd.dismiss();
        Toast.makeText(this,"Your location has been successfully updated",Toast.LENGTH_SHORT).show();
    }
    public void branch_success()
    {
        // Closes the dialog spinner used by the branch request and confirms the refresh.
        dialog.dismiss();
        Toast.makeText(this,"Branches updated ",Toast.LENGTH_SHORT).show();
    }
    public void brach_fail(String message)
    {
        dialog.dismiss();
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }
       /**
        * Sends each stored history row through update_history, one request per row, then clears
        * MyPref and opens the login screen straight away without waiting for the responses. With
        * an empty history nothing happens and the user stays on the dashboard.
        */
       protected void updateloginserver() {

        Cursor cur = dbHelper.gethistory();
        int ab = cur.getCount();
        if (ab != 0) {
            for (int i=0; i<ab;i++) {
                cur.moveToNext();
                int kid = cur.getInt(cur.getColumnIndex("history_pkey"));
                String htme = cur.getString(cur.getColumnIndex("access_time"));
                String users = cur.getString(cur.getColumnIndex("user_id"));
                String hty = cur.getString(cur.getColumnIndex("history_type"));
                String hlocte = cur.getString(cur.getColumnIndex("location"));
                String hlt = cur.getString(cur.getColumnIndex("latitude"));
                String hlng = cur.getString(cur.getColumnIndex("longitude"));
                String upd = cur.getString(cur.getColumnIndex("uploaded_time"));
                // Each row is sent under the current userId, with a single space for the third
                // text field and for accuracy.
                update_history("access",userId," " , kid, hty, hlocte," ",htme,hlt,hlng);
            }
            cur.close();
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
            Intent loginIntent = new Intent(getApplicationContext(), Login_activity.class);
            startActivity(loginIntent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            finish();
        }
    }
    /**
     * Posts one history row with a 10 s connect, write and read timeout. A reply with success "1"
     * carries the server key, upload time and location, which add_History writes back to the local
     * row; any other reply only shows the server message.
     */
    private void update_history( String action, String user,String blank,int historyKey,String historyType, String location, String accuracy, String time, String latitude, String longitude) {
        dialog.show();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIUrl.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final APIService service = retrofit.create(APIService.class);
        Call<Login_history> call = service.login_history(action, user,blank,historyKey,historyType,location,accuracy,time,latitude,longitude);
        call.enqueue(new retrofit2.Callback<Login_history>() {
            @Override
            public void onResponse(Call<Login_history> call, Response<Login_history> response) {
                // A missing body, as with an error status, is routed to onFailure so dialog is
                // dismissed in one place and the user sees the slow-connection toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                String success = response.body().getSuccess();
                String msg = response.body().getMessage();
                if (success.equals("1"))
                {
                    String ky = response.body().getData().getHistory_pkey();
                    String ut = response.body().getData().getUploaded_time();
                    String lc = response.body().getData().getLocation();
                    add_History(ky, ut, lc);
                    Toast.makeText(Home_Activity.this, msg, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(Home_Activity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<Login_history> call, Throwable t) {
                dialog.dismiss();

                Toast.makeText(getApplicationContext(), "Slow Internet Connection", Toast.LENGTH_LONG).show();
            }
        });


    }

    public void add_History(String historyKey,String uploadedTime,String location )
    {
        dbHelper.login_update(historyKey,uploadedTime,location );
    }
    public void Logout_History(String historyKey,String uploadedTime,String location ){
        // A null upload time goes to updatehistory; otherwise login_update stores the key, upload
        // time and location.
        if(uploadedTime==null)
        {
            dbHelper.updatehistory(historyKey,uploadedTime );
        }else {
            dbHelper.login_update(historyKey, uploadedTime, location);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    public void dismissProgress()
    {
        dialog.dismiss();
    }
    /**
     * Uses notification id 0, so each call replaces the earlier notification; tapping it opens
     * NotificationView through the PendingIntent.
     */
    private void addNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.new_logo)
                .setContentTitle("My Payroll Master")
                .setContentText("New version has released.Update application now ");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.elvitro.mypayrollmaster&hl=en"));

        Intent notificationIntent = new Intent(this, NotificationView.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);

        NotificationManager manager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        manager.notify(0, builder.build());
    }
    public void start_service()
    {
        // Called from showSnack on every connected state, so MyService receives a start request
        // each time.
        Intent intent=new Intent(getApplicationContext(),MyService.class);
          this.startService(intent);
    }


     /**
      * Fetches the branch list with lenient Gson and inserts one local row per returned contact,
      * using the branch code as both the row id and the code. A reply other than "1" only shows
      * the server message, leaving the table empty after the earlier delete.
      */
     private void update_branch( String user) {
        dialog.show();
         Gson gson = new GsonBuilder()
                 .setLenient()
                 .create();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIUrl.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        final APIService service = retrofit.create(APIService.class);
        Call<ContactList> call = service.getBranches("listbranches", user);
        call.enqueue(new retrofit2.Callback<ContactList>() {
            @Override
            public void onResponse(Call<ContactList> call, Response<ContactList> response) {
                // A null body is treated as a failure, so dialog is dismissed and the
                // slow-connection toast shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                contactList = response.body().getContacts();
                String success = response.body().getSuccess();
                String message = response.body().getMessage();
                List<Contact> branchContacts = response.body().getContacts();
                if (success.equals("1"))
                {
                    for (int i = 0; i < branchContacts.size(); i++)
                    {
                        String br_code=branchContacts.get(i).getBranch_code();
                        String br_name=branchContacts.get(i).getBranch_name();
                        String address=branchContacts.get(i).getAddress();
                        String city=branchContacts.get(i).getCity();
                        String state=branchContacts.get(i).getState();
                        String pincode=branchContacts.get(i).getPincode();
                        String latitude=branchContacts.get(i).getLatitude();
                        String longitude=branchContacts.get(i).getLongitude();
                        String status=branchContacts.get(i).getStatus();
                        String deleted=branchContacts.get(i).getDeleted();


                        update_branches(br_code,br_code,br_name,address,city,state,pincode,latitude,longitude,status,deleted);
                    }
                    Toast.makeText(Home_Activity.this, message, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(Home_Activity.this, message, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ContactList> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(Home_Activity.this, "Slow Internet Connection", Toast.LENGTH_LONG).show();
            }
        });


    }
    /**
     * Uploads the pending location rows as one JSON array. On success the returned UpdateLocation
     * list is handed to dbHelper.addServer; on failure pd is dismissed and the error text shown.
     */
    private void Sync_update(String action,String user, JSONArray newtwo) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIUrl.BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        APIService service = retrofit.create(APIService.class);
        Call<Update_Datum> call = service.getUpdates(action, user,newtwo);
        call.enqueue(new retrofit2.Callback<Update_Datum>() {
            @Override
            public void onResponse(Call<Update_Datum> call, Response<Update_Datum> response) {
                // A null body covers error statuses; routing it to onFailure keeps pd's dismissal
                // in one place.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                pd.dismiss();
                String success= response.body().getSuccess();
                String message = response.body().getMessage();
                ArrayList<UpdateLocation>data_list= response.body().getUpdateLocation();
              // Only a success of "1" passes the returned rows to addServer; any other reply just
              // shows the message.
              if(success.equals("1")) {
                    Toast.makeText(Home_Activity.this, message, Toast.LENGTH_SHORT).show();
                    dbHelper.addServer(data_list);

                } else {
                    Toast.makeText(Home_Activity.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Update_Datum> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(Home_Activity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }
     /**
      * Fetches the token status and current version and, on success, caches both in the version
      * prefs that onCreate reads. The version must be a decimal integer string for
      * Integer.parseInt. A reply other than "1" stores nothing, so the next creation asks again.
      */
     public void set_tocken(String action,String user) {
        dialog.show();
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIUrl.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        final APIService service = retrofit.create(APIService.class);
        Call<Tocken_status> call = service.get_TockenStatus(action, user);
        call.enqueue(new retrofit2.Callback<Tocken_status>() {

            @Override
            public void onResponse(Call<Tocken_status> call, Response<Tocken_status> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Dismissed before the reply is examined, so the spinner closes whatever success
                // value arrives.
                dialog.dismiss();
                String success = response.body().getSuccess();
                String tockens=response.body().getToken();
                String version=response.body().getVersion();
               if (success.equals("1")) {
                    SharedPreferences.Editor editor = getSharedPreferences("version", MODE_PRIVATE).edit();
                    editor.putInt("version_code",Integer.parseInt(version));
                    editor.putString("tocken",tockens);
                    editor.commit();
                }

            }
            @Override
            public void onFailure(Call<Tocken_status> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(Home_Activity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }

}
