/*
 * Shows one user's attendance month by month. When the view is created and the device is online,
 * it asks the server for the months that have records and puts them in a spinner. Picking a month
 * loads that month's daily rows into the list, and tapping a row loads that day's detailed entries
 * into a dialog. The user id comes from shared preferences and is sent with every request. Each
 * request builds its own Retrofit client and answers through an async callback that returns at
 * once if the fragment is no longer attached. Pull to refresh reloads the month list.
 */
package com.elvitro.mypayrollmaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
 * The fragment is its own connectivity listener and swipe-refresh listener; the connectivity
 * listener is registered with the application in onResume.
 */
@SuppressWarnings("deprecation")
public class Detailed_attendance_log extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener,
        SwipeRefreshLayout.OnRefreshListener{
    /**
     * Adapter for the month's daily rows; set_data replaces it after each successful month load.
     */
    Detail_attendance_adapter adapter;
    DataBase_Helper dbHelper;
    ListView list;
    Spinner month;
    String userId;
    /**
     * Detailed entries for the tapped day; set_attendance_detail replaces this list with the
     * response data, and in_dialogue reads it.
     */
    ArrayList<Attendance_detail_view> attendances;
    Attendance_detail_adapter items_adapter;
    ArrayList<Country> countryList;
    /**
     * Spinner labels; month_list() clears this before each fetch and the list_month callback
     * appends to it, so a refresh does not show any month twice.
     */
    List<String> month_list = new ArrayList<String>();
    ArrayList<Detail_list_items> Detail_lists;
    JSONParser jsonParser = new JSONParser();
    JSONObject json;
    /**
     * Last message from the day-details request; in_dialogue shows it only when it equals "No
     * attendance logs found" exactly.
     */
    String messages = null;
    /**
     * Set to 1 once the month list has loaded; showSnack resets it to 0 when the connection drops.
     */
    int count = 0;
    /**
     * Holds the name-value pairs of the latest request; the requests themselves are sent from
     * method arguments.
     */
    protected List data;
    int success = 2;
    private static final String TAG_SUCCESS = "success";
    private static String url_MyPayrollMaster = APIUrl.WEB_SERVICE_URL;
    String message = null;
    /**
     * Date text of the last tapped row, used in the dialog title.
     */
    String dates;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TaskCanceler taskCanceler;
    private Handler handler = new Handler();
    String monthdata=null;
    /**
     * Rows of the selected month; starts empty and set_data replaces it with each successful
     * response.
     */
    ArrayList<Detail_list_items> details = new ArrayList<Detail_list_items>();
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail_attendance, container, false);
        Detail_lists = new ArrayList<>();
        attendances = new ArrayList<>();
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Each colour-scheme call replaces the previous one, so the indicator ends up with the
        // three resource colours from the last call.
        swipeRefreshLayout.setColorSchemeColors(Color.GREEN, Color.RED, Color.BLUE,Color.CYAN);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        list = (ListView) rootView.findViewById(R.id.attendace);
        month = (Spinner) rootView.findViewById(R.id.months);
        SharedPreferences pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        pref.edit();
        // If the key is absent, userId is null, and that null is passed to every request.
        userId = pref.getString("key_name1", null);
        dbHelper = new DataBase_Helper(getActivity());
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load until the layout is attached, so that setRefreshing(true)
        // can show the indicator; when offline, nothing loads until the user pulls to refresh.
        swipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         boolean check = isInternetOn();
                                         if(check == true) {
                                             swipeRefreshLayout.setRefreshing(true);
                                             month_list();
                                         }
                                     }
                                 }
        );

        checkConnection();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The date comes from the con_id text. In and out times come from the tags of
                // in_date and out_date, so the row adapter must set those tags, since toString on
                // a missing tag throws.
                TextView date = (TextView) view.findViewById(R.id.con_id);
                TextView in = (TextView) view.findViewById(R.id.in_date);
                TextView out = (TextView) view.findViewById(R.id.out_date);

                dates = date.getText().toString();
                // When offline, the tap is ignored without any message.
                if(isInternetOn()) {
                    List<NameValuePair> details = new ArrayList<NameValuePair>();
                    details.add(new BasicNameValuePair("action", "attendance_details"));
                    details.add(new BasicNameValuePair("user_id", userId));
                    details.add(new BasicNameValuePair("date", dates));
                    details.add(new BasicNameValuePair("in_time",in.getTag().toString()));
                    details.add(new BasicNameValuePair("out_time",out.getTag().toString()));
                    data = details;
                    // This empties the list the previous dialog used; the callback then swaps in
                    // the response's list.
                    attendances.clear();
                    swipeRefreshLayout.setRefreshing(true);
                    set_attendance_detail("attendance_details",userId,dates,in.getTag().toString(),out.getTag().toString());
                }
            }
        });

        month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is sent as month_year exactly as the server supplied it in the month
                // list.
                String selectedMonth = parent.getItemAtPosition(position).toString();
                boolean check = isInternetOn();
                // A month request is sent for each selection made while online.
                if(check==true && monthdata != "Select Month" ) {
                    List<NameValuePair> details = new ArrayList<NameValuePair>();
                    details.add(new BasicNameValuePair("action", "detailattendance"));
                    details.add(new BasicNameValuePair("user_id", userId));
                    details.add(new BasicNameValuePair("month_year", selectedMonth));
                    data = details;
                    swipeRefreshLayout.setRefreshing(true);
                    set_data("detailattendance",userId,selectedMonth);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * Its only effect is resetting count to zero when the connection is lost; a connected state
     * changes nothing.
     */
    private void showSnack(boolean isConnected) {
        if (isConnected) {
            if(count == 0) {
            }
        } else {
            count=0;
        }
    }

    @Override
    public void onRefresh() {
        // The refresh is recorded in the local database with the current timestamp and user id
        // before the network check, so an offline refresh is still recorded.
        dbHelper.insert_miss_action("detail_attendance",time(),userId);
        boolean check = isInternetOn();
        if(check==true) {
            swipeRefreshLayout.setRefreshing(true);
            month_list();
        }else{
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The list is cleared before the request, so the callback's appends start from empty.
     */
    public void month_list() {
        month_list.clear();
        List<NameValuePair> details = new ArrayList<NameValuePair>();
        details.add(new BasicNameValuePair("action", "list_month"));
        details.add(new BasicNameValuePair("user_id", userId));
        data = details;
        list_month("list_month",userId);
    }

    /**
     * Runnable that cancels a given AsyncTask when run.
     */
    public class TaskCanceler implements Runnable
    {
        private AsyncTask task;

        public TaskCanceler(AsyncTask pTask)
        {
            task = pTask;
        }
        @Override
        public void run()
        {
            // Cancels with interruption only while the task is RUNNING; pending or finished tasks
            // are left alone.
            if (task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(true);
        }
    }

    /**
     * If the system reports a mobile network entry, this returns true when either mobile or Wi-Fi
     * is connected; otherwise it checks Wi-Fi alone. Any other state gives false.
     */
    public boolean isInternetOn() {

        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else return false;
        } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }

        return false;
    }

    /**
     * Binds Detail_lists, which onCreateView creates empty, to the list view.
     */
    private void swipe_list() {
        adapter = new Detail_attendance_adapter(getActivity(), Detail_lists);
        list.setAdapter(adapter);
    }

    /**
     * Fills the spinner from month_list using the platform's simple layouts; the isAdded check
     * keeps getActivity from being used after the fragment is detached.
     */
    private void monoths_listed() {
        count = 1;
        if(isAdded()) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, month_list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            month.setAdapter(dataAdapter);
        }
    }

    /**
     * Builds the dialog from the attendances field, titled with the last tapped date.
     */
    public void in_dialogue(final String title){
        View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.attendance_list, null);
        ListView lists = (ListView) promptView.findViewById(R.id.details);
        items_adapter = new Attendance_detail_adapter(getActivity(),attendances);
        lists.setAdapter(items_adapter);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle("Attendance of "+ dates);

        // The message line appears only for this exact text, so any other server message is not
        // shown in the dialog.
        if("No attendance logs found".equals(messages)) {
            alertDialogBuilder.setMessage(messages);
        }
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Back",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Returns the current local time as a 19-character "yyyy-MM-dd HH:mm:ss" string, used as the
     * refresh record's timestamp.
     */
    public String time(){
        Calendar c = Calendar.getInstance();
        c.getTime().toString();
        c.getTime();
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * Fetches the months that have records, using a lenient Gson and 10-second connect, write and
     * read timeouts, and fills the spinner from the result.
     */
    private void list_month(String action,String user) {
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
        APIService service = retrofit.create(APIService.class);
        retrofit2.Call<Month> call = service.getMonth(action,user);
        call.enqueue(new Callback<Month>() {
            @Override
            public void onResponse(retrofit2.Call<Month> call, Response<Month> response) {
                // Callbacks can arrive after the fragment is detached, when getActivity would be
                // null, so they return without touching views.
                if (!isAdded()) {
                    return;
                }
                // Retrofit gives a null body for non-2xx responses, so these go to onFailure and
                // show its toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                String succ = response.body().getSuccess();
                List<Month_data> list  = response.body().getContacts();
                // Success arrives as the string "1"; any other value leaves the spinner unchanged
                // and shows no message.
                if(succ.equals("1"))
                {
                    count = 1;
                    for(int i = 0;i < list.size();i++){
                        String months = list.get(i).getMonth();
                        month_list.add(months);
                        Log.d("months",months);
                    }
                    // Setting a new adapter makes the spinner select its first entry, which is
                    // reported through onItemSelected and loads that month.
                    ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, month_list);
                    month.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Month> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the daily rows for one month label; on success it replaces the list adapter, otherwise
     * it toasts the server's message.
     */
    public void set_data(String action,String user_id,String monthYear) {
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
        APIService service = retrofit.create(APIService.class);
        retrofit2.Call<Detail_api_item> call = service.getDetail_attendance(action,user_id,monthYear);
        call.enqueue(new Callback<Detail_api_item>() {
            @Override
            public void onResponse(retrofit2.Call<Detail_api_item> call, Response<Detail_api_item> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // The row list comes from getStatus and replaces the details field before the
                // success check.
                details = response.body().getStatus();
                String success = response.body().getSuccess();
                String message = response.body().getMessage();
                if(success.equals("1")) {
                    adapter = new Detail_attendance_adapter(getActivity(), details);
                    list.setAdapter(adapter);
                }else{
                    Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Detail_api_item> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),t.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the detailed entries for one day between the given in and out times; on success it
     * opens the dialog, otherwise it toasts the message.
     */
    public void set_attendance_detail(String action,String user,String date,String in_time,String out_time) {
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
        APIService service = retrofit.create(APIService.class);
        retrofit2.Call<Detail_attendance_items> call = service.getAttendance_details(action,user,date,in_time,out_time);
        call.enqueue(new Callback<Detail_attendance_items>() {
            @Override
            public void onResponse(retrofit2.Call<Detail_attendance_items> call, Response<Detail_attendance_items> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // Here success is an int compared with 1, while the other two responses carry it
                // as a string.
                int success = response.body().getSuccess();
                messages = response.body().getMessage();
                // This replaces the attendances field, which the dialog adapter is built from.
                attendances = response.body().getData();
                if(success == 1) {
                    in_dialogue(messages);
                }else{
                    Toast.makeText(getActivity(),messages,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Detail_attendance_items> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),t.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

}
