/*
 * Shows the leave types of the user stored under key_name1 in a pull-to-refresh list, loading them
 * from the web service and caching them in the local database. onCreate reads user_id and checks
 * the connection; when connected and nothing is loaded yet, showSnack starts swipe_list, which
 * calls list_type to send the leave_items request. The Retrofit callback writes the types and each
 * type's status counts through DataBase_Helper, then rebuilds the list from the database. The
 * count field is shared state: 0 means load on the next connected signal, 1 means a load was
 * started, and a disconnect sets it back to 0.
 */
package com.elvitro.mypayrollmaster;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Connectivity changes arrive in onNetworkConnectionChanged and swipe gestures arrive in
 * onRefresh; both paths can end in swipe_list.
 */
public class Leave_dashboard extends ActionBarActivity implements ConnectivityReceiver.ConnectivityReceiverListener,
        SwipeRefreshLayout.OnRefreshListener{

    private static String url_MyPayrollMaster = APIUrl.WEB_SERVICE_URL;
    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    Toolbar toolbar;
    ListView type_view;
    JSONParser jsonParser = new JSONParser();
    ArrayList<Employee_details> employee_details;
    JSONObject json;
    protected List data, leaves;
    ArrayList<leave_type> leave_types;

    String allow_negative;
    String month_balance, user_id,year_balance, salary_pkey;
    DataBase_Helper dataBase_helper;
    Leave_type_adapter leave_adapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    private ArrayList<dash_items> dash_itemses;
    private ArrayList<Leave_status> status_leave;
    /**
     * 0 until list_type runs, which sets it to 1; showSnack loads only while it is 0 and resets it
     * to 0 on disconnect.
     */
    int count = 0;

    ProgressDialog pd;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_dash);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Colors for the progress spinner
        swipeRefreshLayout.setColorSchemeColors(Color.GREEN, Color.RED, Color.BLUE, Color.CYAN);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);

        // Color of the moving spinner when refresh started
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        swipeRefreshLayout.setOnRefreshListener(this);
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        type_view = (ListView) findViewById(R.id.type_list);
        leave_types = new ArrayList<leave_type>();
        dataBase_helper = new DataBase_Helper(getApplicationContext());
        dash_itemses = new ArrayList<dash_items>();
        status_leave = new ArrayList<Leave_status>();
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Null when the key was never stored; the value is passed as-is as the user parameter of
        // the request.
        user_id = pref.getString("key_name1", null);
        // Runs last so the refresh layout, list view and database helper exist before a load can
        // be posted.
        checkConnection();
    }
    /**
     * Back presses do nothing here; the home item in onOptionsItemSelected is the way out.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onResume() {
        // Registers this screen for connectivity changes while it is visible; onPause clears the
        // registration.
        super.onResume();

        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered again in onResume; a finished screen is not kept as the listener.
        MyApplication.getInstance().setConnectivityListener(null);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    // Method to manually check connection status
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    // Loads the list when connected, otherwise shows the status in a Snackbar
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            // Guards against reloading on every connected signal once a load has started.
            if (count == 0) {
                // Posted to the view so setRefreshing runs after the layout is attached and the
                // spinner can appear.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checks with isInternetOn; if neither mobile nor Wi-Fi reports
                        // CONNECTED nothing loads and count stays 0.
                        if (isInternetOn()) {
                            swipeRefreshLayout.setRefreshing(true);
                            swipe_list();
                        }
                    }
                });
            }
        } else {
            // Back to 0 so the next connected signal triggers a fresh load.
            count = 0;
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.type_list), message, Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(color);
            snackbar.show();
        }

    }

    /**
     * Turns the spinner on and calls delete_data before sending the request; the spinner is turned
     * off only in the Retrofit callbacks.
     */
    public void swipe_list() {

        swipeRefreshLayout.setRefreshing(true);
        dataBase_helper.delete_data();
        List<NameValuePair> details = new ArrayList<NameValuePair>();
        details.add(new BasicNameValuePair("action", "leave_items"));
        details.add(new BasicNameValuePair("user_id", user_id));
        data = details;
        dataBase_helper.delete_data();
            // list_type sets count to 1 before the request goes out, so later connected signals
            // don't start a second load.
            list_type("leave_items", user_id);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opens Home_Activity and finishes this screen.
                Intent intent = new Intent(Leave_dashboard.this, Home_Activity.class);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onRefresh() {

        // A swipe without mobile or Wi-Fi connection is ignored here.
        if(isInternetOn()) {
            swipeRefreshLayout.setRefreshing(true);
            swipe_list();
        }
    }
        /**
         * Rebuilds the list from the database alone, with no request, and marks the list as
         * loaded.
         */
        public void list_type () {
            count = 1;
            leave_types = dataBase_helper.Get_leave_view();
            leave_adapter = new Leave_type_adapter(this, leave_types);
            type_view.setAdapter(leave_adapter);
        }
    /**
     * Checks the mobile and Wi-Fi networks. The result is true when either one reports
     * CONNECTED.
     */
    public boolean isInternetOn() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean bConnectivity;
        // When the device reports no mobile network info, only the Wi-Fi state decides the result.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            bConnectivity = (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).
                            getState() == NetworkInfo.State.CONNECTED
                            || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).
                            getState() == NetworkInfo.State.CONNECTED);
        } else {
            bConnectivity = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState() == NetworkInfo.State.CONNECTED;
        }
        return bConnectivity;
    }
    /**
     * Returns the current local time formatted as yyyy-MM-dd HH:mm:ss.
     */
    public String time()
    {
        Calendar c = Calendar.getInstance();
        c.getTime().toString();
        c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    public void list_type(String action, String user)
    {
        // Lenient parsing lets Gson accept JSON that strict mode rejects.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        count = 1;
        //Add API and Service
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        // A new client with 10-second connect, write and read timeouts and a new Retrofit instance
        // are built on each call against APIUrl.BASE_URL.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(APIUrl.BASE_URL).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).build();
        APIService service = retrofit.create(APIService.class);
        //Call the API
        Call<Leave_list> call = service.getLeave(action,user);
        // enqueue runs the request off the main thread; Retrofit delivers the callbacks on the
        // Android main thread, so they may touch views.
        call.enqueue(new Callback<Leave_list>() {
            @Override
            public void onResponse(Call<Leave_list> call, Response<Leave_list> response) {
                // A missing body is passed to onFailure as an HttpException, so the spinner stops
                // and the error is shown in a toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                dash_itemses = response.body().getDash_itemses();
                String success = response.body().getSuccess();
                String message = response.body().getMessage();
                String pkey;
                String status,leave_count;
                ArrayList<Leave_status> statuses;
                // Order matters: types are stored first, then each type's status counts are
                // written against its salary head item key, and only then is the list rebuilt from the
                // database.
                if(success.equals("1")){
                    // Example: two types with three statuses each give one addLeave_type call
                    // followed by six update_leave_status calls.
                    dataBase_helper.addLeave_type(dash_itemses);

                    for (int i = 0; i < dash_itemses.size(); i++) {
                        pkey = dash_itemses.get(i).getSalary_head_item_pkey();
                        // Reads the statuses by the same index i from the response body, so each
                        // status list stays paired with its type's key.
                        statuses = response.body().getDash_itemses().get(i).getStatuses();
                        for(int j = 0;j<statuses.size();j++)
                        {
                            status = statuses.get(j).getLEAVESTATUS();
                            leave_count = statuses.get(j).getLeaveecount();
                            dataBase_helper.update_leave_status(status,leave_count,pkey);
                        }
                    }
                    // The adapter is built from what the database returns, not from the response
                    // list.
                    leave_types = dataBase_helper.Get_leave_view();
                    leave_adapter = new Leave_type_adapter(Leave_dashboard.this, leave_types);
                    type_view.setAdapter(leave_adapter);

                }else {
                    // Any success value other than "1" shows the server's message and leaves the
                    // list as it was.
                    Toast.makeText(Leave_dashboard.this, message, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Leave_list> call, Throwable t) {
                //Response not successful
                swipeRefreshLayout.setRefreshing(false);
                // Covers timeouts, network errors and the missing-body case passed in from
                // onResponse.
                Toast.makeText(Leave_dashboard.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
