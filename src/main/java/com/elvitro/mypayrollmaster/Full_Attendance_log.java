/*
 * Shows the punch log in a swipe-to-refresh list. Every load starts the spinner. When online, it
 * fetches the log with Retrofit, rewrites the temporary table from the reply, and displays rows
 * read back from that table; when offline, it displays the device's own punch table at once. A
 * manual swipe also records a "view_attendance_log" action with a timestamp in the local database
 * before loading.
 */
package com.elvitro.mypayrollmaster;

import android.content.Context;
import android.content.SharedPreferences;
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
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the punch log. Online it loads the log from the server into the temporary table and shows
 * that; offline it shows the punches stored on the device.
 */
public class Full_Attendance_log extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        ConnectivityReceiver.ConnectivityReceiverListener {
    ListView list;

    MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<Employee> employeeList;
    DataBase_Helper dbHelper;
    /**
     * Read from the "MyPref" preferences under "key_name1", the same key the expense screen uses.
     */
    String userId;

    public Full_Attendance_log() {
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
        userId = pref.getString("key_name1", null);
        list = (ListView) rootView.findViewById(R.id.log);
        dbHelper = new DataBase_Helper(getActivity());
        employeeList = new ArrayList<Employee>();
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the first load until the layout is attached, so the refresh spinner can
        // show. The isAdded check skips the load if the fragment has already left its activity.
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
        dbHelper.insert_miss_action("view_attendance_log",
                time(), userId);
        swipe_list();
    }

    /**
     * Offline, the spinner stops here and the device table is shown. Online, the spinner stays on
     * until a network callback stops it.
     */
    private void swipe_list() {
        swipeRefreshLayout.setRefreshing(true);
        if (ConnectivityReceiver.isConnected()) {
            attendance_log("getattendancelog", userId);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            employeeList = dbHelper.getAuditorgridview();
            adapter = new MyAdapter(getActivity(), employeeList);
            list.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on each resume, which replaces any other listener held by the shared receiver.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    /**
     * Left empty, so a change in connectivity does not reload the list; the user has to swipe.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * Uses a 24-hour clock with zero-padded fields, in the device's default locale and time zone.
     */
    public String time() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * Builds a new lenient Retrofit client with 10-second timeouts on each call.
     */
    private void attendance_log(String action, String user) {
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

        Call<Punch_status> call = service.get_attendancelog(action, user);
        call.enqueue(new Callback<Punch_status>() {
            @Override
            public void onResponse(Call<Punch_status> call, Response<Punch_status> response) {
                // The reply can arrive after the fragment has been detached, when getActivity
                // would return null and the views are gone, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                // A missing body, as after a non-2xx status, is handled like a failure, which
                // stops the spinner and shows the HttpException message.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                String success = response.body().getSuccess();
                String message = response.body().getMessage();
                ArrayList<Employee> data_list = response.body().getStatus();
                if (success.equals("1")) {
                    // The temporary table holds only the latest server log.
                    dbHelper.delete_attendance_data();
                    // Rows are keyed by their position in the reply as strings "0", "1", "2", and
                    // so on, keeping the server's order.
                    for (int i = 0; i < data_list.size(); i++) {
                        Employee emp = data_list.get(i);
                        dbHelper.temp_auditor(Integer.toString(i), emp.getTime(), emp.getIn_out(), emp.getLocation());
                    }
                    // The list shows what was read back from the table, not data_list directly, so
                    // what is shown is what was stored.
                    employeeList = dbHelper.get_temp_Auditorgridview();
                    adapter = new MyAdapter(getActivity(), employeeList);
                    list.setAdapter(adapter);
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Punch_status> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
