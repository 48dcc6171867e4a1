/*
 * Shows recorded location updates in a pull-to-refresh list and uploads them to the server. On
 * first display and on every swipe, swipe_list checks the network. When online,
 * location_update_array reads the local rows, packs them into a JSON array and sends it through
 * Sync_update. When offline, it only redraws the list from local data. A successful reply is
 * written back through dbHelper.addServer and the list is rebuilt. userId is read once from shared
 * preferences and is used for both the refresh log entry and the upload.
 */
package com.elvitro.mypayrollmaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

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

public class Update_Location extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        ConnectivityReceiver.ConnectivityReceiverListener {
    ListView list;

    Madapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Boolean exit = false;
    /**
     * Replaced by a fresh database read each time the list is redrawn, and a new Madapter is built
     * around it.
     */
    ArrayList<Locations> employeeList;
    DataBase_Helper dbHelper;
    String userId;

    public Update_Location() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewdata, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);

        SharedPreferences pref = getActivity().getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // This is null when the preference has not been stored, and it is passed on unchanged to
        // the log entry and the request.
        userId = pref.getString("key_name1", null);
        list = (ListView) rootView.findViewById(R.id.log);
        dbHelper = new DataBase_Helper(getActivity());
        employeeList = new ArrayList<Locations>();
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the first load until the layout exists, so the spinner can show. The
        // isAdded check skips the load if the fragment has been detached in the meantime.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    swipe_list();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onRefresh() {

        // Only a manual swipe records this log entry, with the current timestamp, before
        // reloading; the first automatic load does not.
        dbHelper.insert_miss_action("view_update_location",
                time(), userId);
        swipe_list();
    }

    private void swipe_list() {
        // The spinner is switched on first, and every path switches it off again. The online path
        // does so at the end of location_update_array, before the reply arrives.
        swipeRefreshLayout.setRefreshing(true);
        boolean isOnline = isInternetOn();
        if (isOnline == true) {
            location_update_array();
        } else {
            // Offline, nothing is sent and the list shows only what the local database holds.
            checkConnection();
            swipeRefreshLayout.setRefreshing(false);
            employeeList = dbHelper.getUpdategridview();
            adapter = new Madapter(getActivity(), employeeList);
            list.setAdapter(adapter);
        }
    }

    /**
     * Passes the three values unchanged to dbHelper.serverupdate.
     */
    public void locationupdated(String value1, String value2,
                                String value3) {
        dbHelper.serverupdate(value1, value2, value3);
    }

    /**
     * Treats the mobile and Wi-Fi network types as online when either is connected. Needs an
     * attached activity.
     */
    public boolean isInternetOn() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
            return false;
        } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else return false;
    }

    /**
     * Stops the spinner and does nothing else.
     */
    public void update_location_success(){

        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * Stops the spinner and shows the given message as a long toast.
     */
    public void stop_pdialogue(String message) {
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }


    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
    }

    /**
     * Stops the spinner and warns of a slow connection, but only while the fragment is attached.
     */
    public void net_connection() {
        swipeRefreshLayout.setRefreshing(false);
        if(isAdded()) {
            Toast.makeText(getActivity(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the current local time in yyyy-MM-dd HH:mm:ss form, on a 24-hour clock with
     * zero-padded fields. It is used as the timestamp of the refresh log entry.
     */
    public String time() {
        Calendar c = Calendar.getInstance();
        String ts1 = c.getTime().toString();
        Date today = c.getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * Reads every row from dbHelper.getUpdateDetails and turns each into a JSON object. It sends
     * the whole array in one request, then redraws the list from local data without waiting for
     * the reply.
     */
    public void location_update_array() {

        List<NameValuePair> location_details = new ArrayList<NameValuePair>();
        List<JSONObject> newtwo = new ArrayList<JSONObject>();
        JSONArray jt = new JSONArray();

        Cursor curv = dbHelper.getUpdateDetails();
        int ab = curv.getCount();

        // With zero rows no request is made, but the cursor is still closed and the list still
        // redrawn.
        if (ab != 0) {
            for (int i = 0; i < ab; i++) {
                // The cursor begins before its first row, so calling moveToNext once per pass
                // visits each of the ab rows exactly once.
                curv.moveToNext();
                int kid = curv.getInt(curv
                        .getColumnIndex("update_pkey"));
                String user = curv.getString(curv
                        .getColumnIndex("user_id"));
                String utime = curv.getString(curv
                        .getColumnIndex("update_location_time"));
                String hlocte = curv.getString(curv
                        .getColumnIndex("location"));
                String hlt = curv.getString(curv
                        .getColumnIndex("latitude"));
                String hlng = curv.getString(curv
                        .getColumnIndex("longitude"));

                String source_loc = curv.getString(curv
                        .getColumnIndex("loc_sourse"));
                String uptimed = curv.getString(curv
                        .getColumnIndex("uploaded_time"));

                String loc_accure = curv
                        .getString(curv.getColumnIndex("accuracy"));
                String status = curv.getString(curv
                        .getColumnIndex("status_update"));
                String vist = curv.getString(curv
                        .getColumnIndex("visited"));
                String purpse = curv.getString(curv
                        .getColumnIndex("purpose"));
                // Several keys are renamed on the way out: update_pkey becomes mob_location_pkey,
                // update_location_time becomes created_time, status_update becomes stepinout and
                // visited becomes customer_name.
                JSONObject json = new JSONObject();
                try {
                    json.put("mob_location_pkey", Integer.toString(kid));
                    json.put("user_id", user);
                    json.put("created_time", utime);
                    json.put("latitude", hlt);
                    json.put("longitude", hlng);
                    json.put("location", hlocte);
                    json.put("uploaded_time", uptimed);
                    json.put("loc_sourse", source_loc);
                    json.put("accuracy", loc_accure);
                    json.put("stepinout", status);
                    json.put("customer_name", vist);
                    json.put("purpose", purpse);
                    jt.put(json);

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            location_details.add(new BasicNameValuePair("action", "updatelocation"));
            location_details.add(new BasicNameValuePair("user_id", userId));
            location_details.add(new BasicNameValuePair("update_location",
                    newtwo.toString()));
            Sync_update("updatelocation",userId,jt);
        }
        // Redrawing here shows the local state at once. A successful reply redraws the list again
        // after the server entries are stored.
        curv.close();
        swipeRefreshLayout.setRefreshing(false);
        employeeList = dbHelper.getUpdategridview();
        adapter = new Madapter(getActivity(), employeeList);
        list.setAdapter(adapter);
    }

    private void Sync_update(String action,String user,JSONArray newtwo){
        // Lenient parsing lets Gson accept loosely formed JSON in the reply.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Connecting, writing and reading each time out after 10 seconds, and a timeout ends in
        // onFailure.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        // A new client and a new Retrofit instance are built for every upload.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIUrl.BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        APIService service = retrofit.create(APIService.class);

        Call<Update_Datum> call = service.getUpdates(action,user,newtwo);
        call.enqueue(new Callback<Update_Datum>() {
            @Override
            public void onResponse(Call<Update_Datum> call, Response<Update_Datum> response) {
                // Once the fragment is detached, getActivity has no activity to show toasts with,
                // so the callback returns without touching the view.
                if (!isAdded()) {
                    return;
                }
                // A reply without a parsed body, such as an error status, is passed to onFailure.
                // That way the spinner and the error toast are handled in one place.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                String success=response.body().getSuccess();
                String message =response.body().getMessage();
                ArrayList<UpdateLocation> data_list = response.body().getUpdateLocation();
                // Only the exact string "1" counts as success; any other value just shows the
                // server message.
                if(success.equals("1")){
                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                    // The returned entries are stored before the list is re-read, so the redrawn
                    // rows include them.
                    dbHelper.addServer(data_list);
                    employeeList = dbHelper.getUpdategridview();
                    adapter = new Madapter(getActivity(), employeeList);
                    list.setAdapter(adapter);
                }else{
                    Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Update_Datum> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),t.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

}
