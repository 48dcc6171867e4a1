/*
 * Shows the signed-in user's leave requests in a list and reloads them from the web service when
 * the network is up. onCreate reads the user id and leave key from shared preferences, logs the
 * visit, and calls checkConnection. Each connected event goes to showSnack, which clears the local
 * leave table. If no load has started yet, it also calls set_leave_data. That method posts the
 * request through Retrofit, stores the returned rows with DataBase_Helper, and binds them to the
 * list through Leave_Adapter. The count field is shared between the connectivity callback and the
 * loader. A disconnect resets it to 0 and shows a red Snackbar, so the next reconnect loads again.
 */
package com.elvitro.mypayrollmaster;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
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
 * Implements ConnectivityReceiverListener so network changes reach onNetworkConnectionChanged
 * while it is registered in onResume.
 */
public class Leave_View_activity extends ActionBarActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    ArrayList<Country> countryList;
    ArrayList<Employee_details> employee_details;
    ArrayList<Leave_data> leave_list;
    DataBase_Helper dataBase_helper;
    HashMap<String,String> session_codes;
    protected List data ;
    String year_balance,leave_id,user_id,salary_head_pkey;
    Button leave_bck;
    TextView year,leaved;
    Spinner leave_type,from_session_spinner,to_session_spinner;
    EditText from_date,to_date,reason,duties,contact;
    AutoCompleteTextView auth_by,app_by;
    ListView test,view_leave;
    ProgressDialog pd;
    String messages=null;
    JSONObject json;
    ViewFlipper flipper;
    Leave_Adapter leave_adapter;
    JSONParser jsonParser = new JSONParser();
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private static final String TAG_SUCCESS = "success";
    private static String url_MyPayrollMaster= APIUrl.WEB_SERVICE_URL;
    private SimpleDateFormat dateFormatter;
    /**
     * 0 while no leave load has started since the last disconnect. It becomes 1 once
     * set_leave_data or get_list_view runs, and showSnack starts a load only when it is 0.
     */
    int count=0;
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_view_activity);
        leave_list= new ArrayList<Leave_data>();
        // The dialog cannot be cancelled, so it stays up while a load is in flight. set_leave_data
        // shows it, and both Retrofit callbacks dismiss it.
        pd = new ProgressDialog(this,R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        SharedPreferences pref = getApplicationContext().getSharedPreferences
                ("MyPref", MODE_PRIVATE); 
                SharedPreferences.Editor editor = pref.edit();
            // user_id, and salary_head_pkey below, are null when their keys are absent. They are
            // then passed on unchanged to the log insert and the request.
            user_id = pref.getString("key_name1", null);
        view_leave=(ListView)findViewById(R.id.list_leave);
        dataBase_helper = new DataBase_Helper(getApplicationContext());
        // Passes the screen name, the current time from time() and the user id to
        // insert_miss_action.
        dataBase_helper.insert_miss_action("leave_view", time(),user_id);
        SharedPreferences pref2 = getApplicationContext().getSharedPreferences("salary_fkey", MODE_PRIVATE); 
                SharedPreferences.Editor editor2 = pref2.edit();
            salary_head_pkey = pref2.getString("leave_fkey", null);
            // Starts the first load here if the device is already connected. Otherwise a later
            // connectivity change triggers it.
            checkConnection();
            view_leave.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
              TextView touserId = (TextView) view.findViewById(R.id.leave_type);
            }
      });
            
    }
    
    /**
     * Back presses have no effect here. The Up button in onOptionsItemSelected returns to
     * Leave_dashboard instead.
     */
    @Override
    public void onBackPressed()
    {
    }
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean result = true;
        switch (item.getItemId()) 
        {
            // Starts the dashboard and finishes this activity so it does not stay behind it on the
            // back stack.
            case android.R.id.home:
                Intent intent = new Intent(Leave_View_activity.this, Leave_dashboard.class);
                startActivity(intent);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) 
    {
        // Every change goes through showSnack. A reconnect reloads only if an earlier disconnect
        // has reset count to 0.
        showSnack(isConnected);

    }

    // Showing the status in Snackbar
    private void checkConnection() 
    {
        // Reads the connection state once at startup and handles it exactly like a live change.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }
    
    private void showSnack(boolean isConnected) 
    {
        if (isConnected) 
        {
            // Runs on every connected event, before the count check. The table is refilled only by
            // insert_list_leave in set_leave_data's success branch.
            dataBase_helper.delete_leave_data();
            if(count==0){
                List<NameValuePair> details = new ArrayList<NameValuePair>();
                details.add(new BasicNameValuePair("action","leave_list"));
                details.add(new BasicNameValuePair("user_id", user_id));
                details.add(new BasicNameValuePair("salary_head_item_pkey", salary_head_pkey));
                // The same three values are kept in data as name-value pairs. set_leave_data
                // receives them as separate arguments for the Retrofit call.
                data=details;
                set_leave_data("leave_list",user_id,salary_head_pkey);
            }
        } 
        else 
        {  
            // Resetting count lets the next connected event start a fresh load.
            count=0;
            String message = "Sorry! Not connected to internet";
            int color = Color.RED;
            Snackbar snackbar = Snackbar.make(findViewById(R.id.list_leave), message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // Finds the Snackbar's own text view by the design library's snackbar_text id so its
            // text can be made red.
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(color);
            snackbar.show();
        }
    }
        
        /**
         * Rebuilds the list from the stored rows without a network call and marks the load as
         * done. If messages is set, it is shown as a toast first.
         */
        public void get_list_view(){
            pd.dismiss();
            count=1;
            if(messages!=null)
            {
                Toast.makeText(this, messages, Toast.LENGTH_LONG).show();
            }
            leave_list= new ArrayList<Leave_data>();
            leave_list=dataBase_helper.list_leaves();
            leave_adapter = new Leave_Adapter(Leave_View_activity.this, leave_list);
            view_leave.setAdapter(leave_adapter);
        }
        /**
         * Checks mobile first. When the device reports a mobile network, the result is true if
         * either mobile or wifi is connected. Otherwise it falls back to wifi alone.
         */
        public boolean isInternetOn() 
        {
            ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Check for network connections
            if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) 
            {
                if(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED )
                {
                    return true;
                }
                else 
                {
                    return false;
                }
            }
            else if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
            {
                return true;
            }
            return false;
        }
        
        /**
         * Builds the from and to date pickers, both opening on today's date. Each writes the
         * picked date into its field, formatted by dateFormatter.
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
        private void setDateTimeField() {
            Calendar newCalendar = Calendar.getInstance(); 
            final Calendar to_calender = Calendar.getInstance();
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() 
            {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
                {
                    Calendar newDate = Calendar.getInstance();
                    // The picker's monthOfYear is zero-based, as Calendar.set expects, so it
                    // passes through unchanged. For example, March arrives as 2.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    from_date.setText(dateFormatter.format(newDate.getTime()));
                }

            },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                            newCalendar.get(Calendar.DAY_OF_MONTH));

            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() 
            {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
                {
                    // A fresh Calendar is used for each pick. The outer to_calender only sets the
                    // dialog's starting date.
                    Calendar to_calender = Calendar.getInstance();
                    to_calender.set(year, monthOfYear, dayOfMonth);
                    to_date.setText(dateFormatter.format(to_calender.getTime()));
                    
                }

            },to_calender.get(Calendar.YEAR), to_calender.get(Calendar.MONTH),
                            to_calender.get(Calendar.DAY_OF_MONTH));
            
        }
        
        /**
         * Binds one employee adapter to both the authoriser and approver fields. A threshold of 1
         * starts suggestions after the first typed character.
         */
        private void setData() 
        {
            ArrayAdapter<Employee_details> employee_adapter = new ArrayAdapter<Employee_details>(this, android.R.layout.select_dialog_item, employee_details);
            auth_by.setThreshold(1);
            auth_by.setAdapter(employee_adapter);
            auth_by.setTextColor(Color.BLACK);
            auth_by.setCursorVisible(false);
            app_by.setThreshold(1);
            app_by.setAdapter(employee_adapter);
            app_by.setTextColor(Color.BLACK);
            app_by.setCursorVisible(false);
        }
        /**
         * Shows the same detail dialog as Leave_Adapter.in_dialogue, but for the leave_id field
         * and without the contact name and number.
         */
        public void in_dialogue(){
            LayoutInflater layoutInflater = LayoutInflater.from(Leave_View_activity.this);
            View promptView = layoutInflater.inflate(R.layout.leave_detail, null);
            TextView fdate = (TextView) promptView.findViewById(R.id.st);
            TextView f_session = (TextView) promptView.findViewById(R.id.fsession);
            TextView tdate = (TextView) promptView.findViewById(R.id.to_date);
            TextView t_session = (TextView) promptView.findViewById(R.id.tsession);
            TextView no_days = (TextView) promptView.findViewById(R.id.nday);
            TextView auth = (TextView) promptView.findViewById(R.id.auth_by);
            TextView app = (TextView) promptView.findViewById(R.id.app_by);
            Button done = (Button) promptView.findViewById(R.id.done);  
            HashMap<String, String> leave_details = dataBase_helper.leave_list_data(leave_id);
            String type = leave_details.get("leave_type");
            String authorize = leave_details.get("authorize");
            String approve = leave_details.get("approve");
            String to_half = leave_details.get("to_half");
            String to_dat = leave_details.get("to_date");
            String from_half = leave_details.get("from_half");
            String from_dat = leave_details.get("from_date");
            String stat = leave_details.get("status");
            String reason_text = leave_details.get("reason");
            String contact_text = leave_details.get("contact");
            String number_text = leave_details.get("number");
            String days = leave_details.get("days");
            if(to_half.equals("1")){
                t_session.setText("first half");
            } else {
                t_session.setText("second half");
            } 
            if(from_half.equals("1")){
                f_session.setText("first half");
            } else {
                f_session.setText("second half");
            } 
            fdate.setText(from_dat);
            tdate.setText(to_dat);
            no_days.setText(days);
            auth.setText(authorize);
            app.setText(approve);
            
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Leave_View_activity.this);
            alertDialogBuilder.setView(promptView);
            String title = type+"   -  "+stat;
            alertDialogBuilder.setTitle(title);
            final AlertDialog alert = alertDialogBuilder.create();
            alert.show();
            done.setOnClickListener(new View.OnClickListener()
            {
                    @Override
                    public void onClick(View arg0) 
                    {
                        alert.dismiss();
                    }
            });
        }
        
	/**
	 * Returns the current local time as yyyy-MM-dd HH:mm:ss. HH is the 24-hour clock, so 3 pm
	 * gives 15.
	 */
	public String time()
	{
            Calendar cal = Calendar.getInstance();
            String ts1 = cal.getTime().toString();
            ts1 = cal.getTime().toString();		
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return df .format(cal.getTime());
	}
        /**
         * Fetches the user's leave list asynchronously through Retrofit and OkHttp, with 10-second
         * connect, write and read timeouts. The progress dialog stays up until one of the
         * callbacks runs.
         */
        public void set_leave_data(String action,String user,String pkey){
            // Set before the reply arrives, so a connectivity change meanwhile starts no second load.
            count=1;
            // Lenient parsing lets Gson accept slightly malformed JSON from the service instead of
            // failing the call.
            Gson gson = new GsonBuilder()
            .setLenient()
            .create();
            pd.show();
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
            // getLeave_list sends the action, user and key, and the reply is parsed into
            // Leave_view_list.
            Call<Leave_view_list> call = service.getLeave_list(
            action,user,pkey);
            call.enqueue(new Callback<Leave_view_list>() {
            @Override
            public void onResponse(Call<Leave_view_list> call, Response<Leave_view_list> response) {
                // An empty body, as Retrofit gives for an HTTP error status, is sent to onFailure
                // as an HttpException. There the dialog closes and the status text is shown as a
                // toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                pd.dismiss();
                int success = response.body().getSuccess();
                String message = response.body().getMessage();
                ArrayList<View_leave_item> leave_items = response.body().getData();
                // On success value 1, the items are stored and the list is rebound from the
                // database, so it shows what insert_list_leave wrote. Any other value shows the
                // server's message as a toast and leaves the list as it was.
                if (success == 1) 
                {
                    dataBase_helper.insert_list_leave(leave_items);
                    leave_list= new ArrayList<Leave_data>();
                    leave_list=dataBase_helper.list_leaves();
                    leave_adapter = new Leave_Adapter(Leave_View_activity.this, leave_list);
                    view_leave.setAdapter(leave_adapter);
                } else {
                    Toast.makeText(Leave_View_activity.this, message,Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<Leave_view_list> call, Throwable t) 
            {
                // Handles timeouts, I/O errors and the empty-body case above. count stays 1, so
                // only a disconnect followed by a reconnect starts another load.
                pd.dismiss();
                Toast.makeText(Leave_View_activity.this, t.getMessage(),
                Toast.LENGTH_LONG).show();
            }
        });
    }
}
