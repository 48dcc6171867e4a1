/*
 * Runs the screen where an employee files a leave request for one leave type, whose key and yearly
 * balance come from the launching intent. On creation, and whenever connectivity returns before a
 * list has loaded, it fetches the employee list from the web service and binds it to the
 * authorized-by, approved-by and duties autocomplete fields; the count field records whether that
 * load has finished. Dates come from two picker dialogs and half-day sessions from two spinners,
 * which fill the from_half and to_half codes. The apply button validates dates, the day count
 * against the yearly balance and each required field in a fixed order, then posts the request
 * through Retrofit and, on a success code, shows the server message and returns to the leave
 * dashboard.
 */
package com.elvitro.mypayrollmaster;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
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
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the connectivity listener so that, once onResume registers it, a change in network
 * state reaches showSnack and can start the employee fetch.
 */
public class Leave_Request extends ActionBarActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    EditText to_date, from_date, reason,contact;
    AutoCompleteTextView auth_by, app_by, duties;
    JSONParser jsonParser = new JSONParser();
    private static String url_MyPayrollMaster = APIUrl.WEB_SERVICE_URL;
    private static final String TAG_SUCCESS = "success";
    protected List leaves, data, apply;
    /**
     * from_half and to_half hold the session codes "1" or "2" looked up in session_codes, and stay
     * null until a spinner reports a selection. year_balance is the remaining yearly leave as text
     * from the intent extras, and is parsed to a double each time it is checked.
     */
    String user_id, salary_head_pkey, from_half, to_half, year_balance;
    Spinner from_session_spinner, to_session_spinner;
    ArrayList<String> leave_types;
    /**
     * Maps each spinner label to the session code that is sent to the server and used in the day
     * count.
     */
    HashMap<String, String> session_codes;
    JSONObject json, json2;
    DataBase_Helper dataBase_helper;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Employee keys picked from the autocomplete suggestions. Each stays null until the user taps
     * a suggestion, and the apply validation rejects a typed name that has no key.
     */
    String authorize = null, approve = null, duty = null;
    /**
     * Set by the picker dialogs; the to picker reads picked_from_date to measure the requested
     * span without parsing the field text.
     */
    java.util.Date picked_from_date, picked_to_date;

    /**
     * Cleared and refilled by set_employee, then wrapped in a new adapter by setData.
     */
    ArrayList<Employee_details> employee_details;
    Button back_button,leave_apply,refresh;
    private ArrayList<Result> contactList;
    String Message,month_balance ;

    ArrayList<Country> countryList;
    String status;
    TextView type,year, month;
    /**
     * Stays 0 while the employee list has not loaded or after a disconnect, and becomes 1 once
     * setData has run. showSnack only starts a fetch while it is 0.
     */
    int count = 0;
    /**
     * Spinner progress dialog shown while the employee list loads. It is not cancelable, so it
     * stays on screen until a set_employee callback dismisses it.
     */
    ProgressDialog pd;
    String msgs,allow_negative;
    /**
     * The status dialog currently on screen, kept in a field so that its own OK handler can
     * dismiss it.
     */
    AlertDialog alert;
    ArrayList<Employee_contact> employee_contacts ;


    /**
     * Wires the views, reads the user id from shared preferences and the leave type key and yearly
     * balance from the intent extras, and then starts the first employee-list fetch through
     * checkConnection. The intent must carry extras, because getExtras is dereferenced directly.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_request);
        employee_contacts = new ArrayList<Employee_contact>();

        from_session_spinner = (Spinner) findViewById(R.id.f_period);
        refresh = (Button)findViewById(R.id.button4);
        to_session_spinner = (Spinner) findViewById(R.id.t_period);
        year = (TextView) findViewById(R.id.year_bal);
        month = (TextView) findViewById(R.id.month_bal);
        leave_apply = (Button)findViewById(R.id.apply_leave);

        type = (TextView) findViewById(R.id.text1);
        dataBase_helper = new DataBase_Helper(getApplicationContext());

        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        user_id = pref.getString("key_name1", null);
        // Logs the screen visit through the database helper, stamped with the current time from
        // time().
        dataBase_helper.insert_miss_action("leave_request", time(), user_id);
        Bundle extras = getIntent().getExtras();
        salary_head_pkey = extras.getString("leave_fkey");
        year_balance = extras.getString("year_balance");
        // Shows the leave type name that the helper looks up for the key passed in.
        type.setText(dataBase_helper.get_leavetype(salary_head_pkey));
        contactList = new ArrayList<Result>();
        countryList = new ArrayList<Country>();
        employee_details = new ArrayList<Employee_details>();
        // The day-month-year pattern is shared by the pickers, which format with it, and by the
        // apply check, which parses with it, so both sides must keep the same pattern.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        from_date = (EditText) findViewById(R.id.f_date);
        to_date = (EditText) findViewById(R.id.t_date);
        auth_by = (AutoCompleteTextView) findViewById(R.id.authorized);
        app_by = (AutoCompleteTextView) findViewById(R.id.approve);
        reason = (EditText) findViewById(R.id.reason);
        duties = (AutoCompleteTextView) findViewById(R.id.duties);
        contact = (EditText) findViewById(R.id.contact);
        leave_types = new ArrayList<String>();
        List<String> from_session = new ArrayList<String>();
        List<String> to_session = new ArrayList<String>();
        // The from list starts with First Half and the to list with Second Half, so the default
        // pair of codes, 1 and 2, describes whole days.
        from_session.add("First Half");
        from_session.add("Second Half");
        to_session.add("Second Half");
        to_session.add("First Half");


        session_codes = new HashMap<String, String>();
        session_codes.put("First Half", "1");
        session_codes.put("Second Half", "2");
        ArrayAdapter<String> from_session_adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, from_session);
        from_session_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> to_session_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, to_session);
        to_session_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        from_session_spinner.setAdapter(from_session_adapter);
        to_session_spinner.setAdapter(to_session_adapter);
        // Runs before the listeners are attached. When online it shows the progress dialog and
        // starts the employee fetch; when offline it marks the autocomplete fields with "No list
        // found".
        checkConnection();


        from_session_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Translates the chosen label into its session code.
                String session_label = parent.getItemAtPosition(position).toString();
                from_half = session_codes.get(session_label);

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        to_session_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String session_label = parent.getItemAtPosition(position).toString();
                to_half = session_codes.get(session_label);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // TYPE_NULL keeps the soft keyboard from opening, so the date fields are filled through
        // the picker dialogs.
        from_date.setInputType(InputType.TYPE_NULL);
        to_date.setInputType(InputType.TYPE_NULL);

        // Must run before either date field can be tapped, because the click listeners below show
        // the dialogs it creates.
        setDateTimeField();

        from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });

        to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePickerDialog.show();
            }
        });


        auth_by.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Each suggestion is an Employee_details from the shared adapter. The picked key
                // is stored separately because the field text holds only the visible label.
                Employee_details employee = (Employee_details) arg0.getAdapter().getItem(arg2);
                if(employee.getEmp_pkey() == null){

                }
                authorize = employee.getEmp_pkey();
                Log.d("check_auth", authorize);

            }
        });

        app_by.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Employee_details employee = (Employee_details) arg0.getAdapter().getItem(arg2);
                approve = employee.getEmp_pkey();
            }
        });

        duties.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Employee_details employee = (Employee_details) arg0.getAdapter().getItem(arg2);
                duty = employee.getEmp_pkey();
            }
        });


        // Validation runs from top to bottom and stops at the first failure: from date, to date,
        // date order, day count against the yearly balance, then authorized-by, duties,
        // approved-by, reason, duties again, and finally connectivity. Only the first failing
        // field gets an error marker.
        leave_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dataBase_helper.insert_miss_action("leave_apply", time(), user_id);
                if (from_date.getText().toString().length() == 0) {
                    from_date.setError("Field Required");

                } else {
                    from_date.setError(null);
                    if (to_date.getText().toString().length() == 0) {
                        to_date.setError("Field required!");

                    } else {
                        to_date.setError(null);

                        try {
                            // A parse failure here is only printed, and execution falls through to
                            // the balance check.
                            java.util.Date date1 = dateFormatter.parse(from_date.getText().toString());
                            java.util.Date date2 = dateFormatter.parse(to_date.getText().toString());
                            Calendar cal1 = Calendar.getInstance();
                            Calendar cal2 = Calendar.getInstance();
                            cal1.setTime(date1);
                            cal2.setTime(date2);

                            // Same-day requests: second half to second half passes, and second
                            // half to first half is rejected. Any same-day request that starts in
                            // the first half passes.
                            if (date2.after(date1)) {
                                // a later end date is always valid
                            } else if (date2.equals(date1)) {
                                if (from_half.toString().equals("2")&&to_half.toString().equals("2")) {

                                } else if (from_half.toString().equals("2")) {
                                    Toast.makeText(Leave_Request.this,"To date should be greater than From date",Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else {
                                Toast.makeText(Leave_Request.this,"To date should be greater than From date",Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        try{
                            java.util.Date from = dateFormatter.parse(from_date.getText().toString());
                            java.util.Date to = dateFormatter.parse(to_date.getText().toString());

                            // The millisecond difference is divided by one day in whole-number
                            // arithmetic, then one is added so both end days count. For example,
                            // dates three days apart give 3 + 1 = 4. With both sessions 2, or both
                            // 1, this becomes 3.5, while the pair 1 to 2 keeps 4.
                            double diffInDays = (to.getTime() - from.getTime()) / (1000 * 60 * 60 * 24) + 1;
                            if(from_half.toString().equals("2") && to_half.toString().equals("2")){
                                diffInDays = diffInDays - 0.5;
                            }else if(from_half.toString().equals("1") && to_half.toString().equals("1")){
                                diffInDays = diffInDays - 0.5;
                            }


                            // A missing or empty balance is treated as none left. Otherwise the
                            // request passes only when the counted days do not exceed the balance;
                            // for example, 3.5 days against a balance of 4 passes.
                            if(year_balance == null || year_balance.equals("")){
                                Toast.makeText(Leave_Request.this,"Insufficient leave balance",Toast.LENGTH_LONG).show();
                                return;
                            }else{
                                double year_balances = Double.parseDouble(year_balance);
                                if(diffInDays <= year_balances){

                                }else{
                                    Toast.makeText(Leave_Request.this,"Insufficient leave balance",Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }catch (org.apache.http.ParseException e1){
                            e1.printStackTrace();
                        }
                        catch (ParseException e) {
                            e.printStackTrace();
                        }

                        //start process for authorized by
                        if (auth_by.getText().toString().length() == 0) {
                            auth_by.setError("Field Required");
                        } else if (authorize == null) {
                            auth_by.setError("Not a valid entry");
                        } else {
                            auth_by.setError(null);

                            // start process for duties
                            if (duties.getText().toString().length() == 0) {
                                duties.setError("Field Required");
                            } else if (duty == null) {
                                duties.setError("Not a valid entry");
                            } else {
                                duties.setError(null);

                                // start process for approve
                                if (app_by.getText().toString().length() == 0) {
                                    app_by.setError("Please select");
                                } else if (approve == null) {
                                    app_by.setError("not a valid entry");
                                } else {
                                    app_by.setError(null);

                                    // start process for reason
                                    if (reason.getText().toString().length() == 0) {
                                        reason.setError("Field Required!");

                                    } else {
                                        reason.setError(null);

                                        // start process for duties

                                        if (duties.getText().toString().length() == 0) {
                                            duties.setError("Field Required");

                                        } else {
                                            duties.setError(null);

                                            if (isInternetOn()) {

                                                // Collects the same values as name-value pairs in
                                                // apply. The request itself is sent with the
                                                // separate arguments passed to Apply_leaves.
                                                List<NameValuePair> details = new ArrayList<NameValuePair>();
                                                details.add(new BasicNameValuePair("action", "leave_request"));
                                                details.add(new BasicNameValuePair("user_id", user_id));
                                                details.add(new BasicNameValuePair("salary_head_item_fkey", salary_head_pkey));
                                                details.add(new BasicNameValuePair("from_date", from_date.getText().toString()));
                                                details.add(new BasicNameValuePair("from_session", from_half.toString()));
                                                details.add(new BasicNameValuePair("to_date", to_date.getText().toString()));
                                                details.add(new BasicNameValuePair("to_session",to_half.toString()));
                                                details.add(new BasicNameValuePair("authorized_by",authorize));
                                                details.add(new BasicNameValuePair("approved_by", approve));
                                                details.add(new BasicNameValuePair("reason", reason.getText().toString()));
                                                details.add(new BasicNameValuePair("duties_handed_over",duties.getText().toString()));
                                                details.add(new BasicNameValuePair("contact_number", contact.getText().toString()));
                                                apply = details;
                                                msgs ="Can't Apply Leave Please Try Again";
                                                Apply_leaves("leave_request", user_id, salary_head_pkey, from_date.getText().toString(), from_half.toString(), to_date.getText().toString(), to_half.toString(), authorize, approve, reason.getText().toString(), duties.getText().toString(), contact.getText().toString());
                                            } else {
                                                // Offline: every form field, including the employee
                                                // fields, is cleared before the toast. The stored
                                                // keys authorize, approve and duty keep their
                                                // values.
                                                from_date.setText("");
                                                to_date.setText("");
                                                auth_by.setText("");
                                                app_by.setText("");
                                                reason.setText("");
                                                duties.setText("");
                                                contact.setText("");
                                                Toast.makeText(Leave_Request.this,"No Internet", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });


        // Manual reload of the employee list. Unlike showSnack it ignores count, so it fetches
        // again even after a successful load.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isInternetOn()){
                    List<NameValuePair> details = new ArrayList<NameValuePair>();
                    details.add(new BasicNameValuePair("action", "leave_type"));
                    details.add(new BasicNameValuePair("user_id", user_id));
                    data = details;
                    pd.show();
                    set_employee("leave_type",user_id);
                }else{
                    app_by.setText("No list found");
                    app_by.setTextColor(Color.RED);
                    auth_by.setText("No list found");
                    auth_by.setTextColor(Color.RED);
                }
            }
        });
    }


    /**
     * Returns date2 minus date1 in the given unit. TimeUnit.convert truncates toward zero, so 36
     * hours asked for in DAYS gives 1.
     */
    private long getDateDiff(java.util.Date date1, java.util.Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

    /**
     * Empty override, so the back button does nothing. The screen is left through the toolbar home
     * item or the success dialog, and each of these starts the dashboard and finishes this
     * activity.
     */
    public void onBackPressed() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Home starts a new dashboard activity and finishes this one rather than relying on
            // the back stack.
            case android.R.id.home:

                Intent intent = new Intent(Leave_Request.this, Leave_dashboard.class);
                startActivity(intent);
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers with the application-wide receiver each time the screen resumes, so that
        // onNetworkConnectionChanged reaches this instance.
        MyApplication.getInstance().setConnectivityListener(this);
    }


    /*** Callback will be called when there is change
     * in network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void checkConnection() {
        // Reads the current state once; onCreate uses it to trigger the first load.
        boolean isConnected = ConnectivityReceiver.isConnected();

        showSnack(isConnected);
    }

    /**
     * When connected, a fetch starts only while count is 0, so reconnecting after a finished load
     * shows nothing. When disconnected, it marks the employee fields, resets count so the next
     * reconnect reloads, and shows a red snackbar anchored on the apply button.
     */
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            if (count == 0) {
                List<NameValuePair> details = new ArrayList<NameValuePair>();
                details.add(new BasicNameValuePair("action", "leave_type"));
                details.add(new BasicNameValuePair("user_id", user_id));
                data = details;
                pd.show();
                set_employee("leave_type", user_id);
            }

        } else {
            app_by.setText("No list found");
            app_by.setTextColor(Color.RED);
            auth_by.setText("No list found");
            auth_by.setTextColor(Color.RED);
            count = 0;
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.apply_leave), message, Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(color);
            snackbar.show();

        }
    }

    /**
     * Creates both picker dialogs, opened at today's date. The from picker only records and shows
     * the chosen date, while the to picker also checks the span against the yearly balance before
     * accepting it.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        final Calendar toCalender = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                picked_from_date = newDate.getTime();
                from_date.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // This local calendar shadows the outer toCalender, which only supplies the
                // dialog's initial date.
                Calendar toCalender = Calendar.getInstance();
                toCalender.set(year, monthOfYear, dayOfMonth);
                picked_to_date = toCalender.getTime();

                // With no from-date yet the span counts from the to-date itself.
                long diff = picked_to_date.getTime() - (picked_from_date == null ? picked_to_date : picked_from_date).getTime();
                // toDays truncates, and this span does not count both end days. For example, from
                // the 1st to the 4th gives 3; with a balance of 3 that is not below 3, so both
                // fields are cleared.
                double daysBetween = TimeUnit.MILLISECONDS.toDays(diff);
                if(year_balance != null && !year_balance.equals("")){
                    double year_balances = Double.parseDouble(year_balance);
                    if(daysBetween < year_balances){
                        to_date.setText(dateFormatter.format(toCalender.getTime()));
                    }else{
                        from_date.setText(null);
                        to_date.setText(null);
                        Toast.makeText(Leave_Request.this, "Insufficient leave balance",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(Leave_Request.this,"Insufficient leave balance",Toast.LENGTH_LONG).show();

                }

            }

        }, toCalender.get(Calendar.YEAR), toCalender.get(Calendar.MONTH), toCalender.get(Calendar.DAY_OF_MONTH));

    }


    /**
     * Marks the list as loaded and clears the three employee fields, restoring black text after
     * any red "No list found". It then binds a single adapter over employee_details to all three
     * fields. Keys selected earlier in authorize, approve and duty are left unchanged.
     */
    private void setData() {

        count = 1;
        app_by.setText(null);
        app_by.setTextColor(Color.BLACK);
        auth_by.setText(null);
        auth_by.setTextColor(Color.BLACK);
        duties.setText(null);
        duties.setTextColor(Color.BLACK);
        // one shared employee list backs all three autocomplete fields

        ArrayAdapter<Employee_details> employee_adapter = new ArrayAdapter<Employee_details>(this, android.R.layout.select_dialog_item, employee_details);

        auth_by.setThreshold(1);//will start working from first character
        auth_by.setAdapter(employee_adapter);//setting the adapter data into the AutoCompleteTextView
        auth_by.setTextColor(Color.BLACK);
        // The cursor is hidden, and suggestions appear after the first typed character because of
        // the threshold of 1.
        auth_by.setCursorVisible(false);

        app_by.setThreshold(1);//will start working from first character
        app_by.setAdapter(employee_adapter);//setting the adapter data into the AutoCompleteTextView
        app_by.setTextColor(Color.BLACK);
        app_by.setCursorVisible(false);

        duties.setThreshold(1);//will start working from first character
        duties.setAdapter(employee_adapter);//setting the adapter data into the AutoCompleteTextView
        duties.setTextColor(Color.BLACK);
        duties.setCursorVisible(false);
    }




    /**
     * Checking for all possible internet providers
     **/
    public boolean isInternetOn() {

        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        // When the device reports a mobile network, returns true if either mobile or Wi-Fi is
        // connected; otherwise only Wi-Fi is checked.
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            return connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                    connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
        } else {
            if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
                return true;
        }
        // not connected to the internet
        return false;
    }


    /**
     * Returns fromDate minus toDate in milliseconds: positive when fromDate is later, zero when
     * the two are equal, and negative when it is earlier.
     */
    public static long compareTo(java.util.Date fromDate, java.util.Date toDate) {
        return fromDate.getTime() - toDate.getTime();
    }


    /**
     * Shows a non-cancelable status dialog with the given text. Its OK button dismisses it and
     * clears every form field, keeping the user on this screen, unlike the success dialog in
     * Apply_leaves.
     */
    protected void show_Leave_Status(String status_code) {
        View promptView = LayoutInflater.from(Leave_Request.this).inflate(R.layout.leave_status, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Leave_Request.this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle("Leave Status");
        TextView status = (TextView) promptView.findViewById(R.id.text_status);
        status.setText(status_code);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                alert.dismiss();
                                from_date.setText("");
                                to_date.setText("");
                                auth_by.setText("");
                                app_by.setText("");
                                reason.setText("");
                                duties.setText("");
                                contact.setText("");
                            }
                        });

        alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Returns the current time as yyyy-MM-dd HH:mm:ss in the device's default locale and time
     * zone, used to stamp the logged actions.
     */
    public String time() {
        Calendar c = Calendar.getInstance();
        String time_stamp = c.getTime().toString();
        c.getTime();
         SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * Builds a Retrofit client on each call, with 10-second connect, write and read timeouts and a
     * lenient Gson converter, then sends the request asynchronously. On Android, Retrofit delivers
     * the callbacks on the main thread, so they can touch views directly.
     */
    protected void Apply_leaves(String acion, String user_id, String salary_head_item_fkey, String from_date, String from_session, String to_date, String to_session, String authorized_by, String approved, String reason, String duties_handed_over, String contact_number) {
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
        Call<Leave_api_items> call = service.Apply_leave(acion, user_id, salary_head_item_fkey, from_date, from_session, to_date, to_session, authorized_by, approved, reason, duties_handed_over, contact_number);
        call.enqueue(new Callback<Leave_api_items>() {
            @Override
            public void onResponse(Call<Leave_api_items> call, Response<Leave_api_items> response) {
                // A missing body, as with an error status, is routed to onFailure with an
                // HttpException built from the response, so the user sees a message.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                String success = response.body().getSuccess();
                Message = response.body().getMessage();
                // Success is the string "1". Any other value shows the server message as a toast
                // and leaves the form filled for another try.
                if (success.equals("1")) {
                    View promptView = LayoutInflater.from(Leave_Request.this).inflate(R.layout.leave_status, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Leave_Request.this);
                    alertDialogBuilder.setView(promptView);
                    alertDialogBuilder.setTitle("Leave Status");
                    TextView status = (TextView) promptView.findViewById(R.id.text_status);
                    status.setText(Message);
                    alertDialogBuilder.setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Returns to the dashboard with a slide animation and
                                            // finishes this activity, so the submitted form is not
                                            // left on the back stack.
                                            alert.dismiss();
                                            Intent dashboard_intent = new Intent(Leave_Request.this, Leave_dashboard.class);
                                            startActivity(dashboard_intent);
                                            overridePendingTransition(R.anim.anim_slide_in_left , R.anim.anim_slide_out_left);
                                            finish();

                                        }
                                    });

                    alert = alertDialogBuilder.create();
                    alert.show();
                }else{
                    Toast.makeText(Leave_Request.this,Message,Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Leave_api_items> call, Throwable t) {
                Toast.makeText(Leave_Request.this,t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Fetches the employees for the given action and user and rebuilds the autocomplete lists.
     * Callers show pd first, and each path through the callbacks below dismisses it.
     */
    public void set_employee(String acion, String user_id) {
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

        Call<Employe_data> call = service.getEmployee_data(acion,user_id);
        call.enqueue(new Callback<Employe_data>() {
            @Override
            public void onResponse(Call<Employe_data> call, Response<Employe_data> response) {
                // A null body goes to onFailure, which dismisses the progress dialog and shows the
                // error as a toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                pd.dismiss();
                int success = response.body().getSuccess();
                String Message = response.body().getMessage();
                // Here success is numeric, unlike the string code in Apply_leaves. On 1 the list
                // is cleared first, so repeated loads do not duplicate names, and each contact
                // then becomes an Employee_details built from its key and name.
                if (success == 1) {
                    employee_contacts = response.body().getData();
                    employee_details.clear();
                    for(int i = 0; i < employee_contacts.size();i++){
                        String name=  employee_contacts.get(i).getName();
                        String fkey = employee_contacts.get(i).getEmpPkey();
                        employee_details.add(new Employee_details(fkey,name));

                    }
                    // Sets count to 1, so later reconnects skip the fetch.
                    setData();


                } else {
                    // On any other code the old list and adapters stay as they were and count is
                    // unchanged, so the next reconnect fetches again.
                    Toast.makeText(Leave_Request.this, Message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Employe_data> call, Throwable t) {
                // Dismisses the progress dialog first, so a timeout or network error does not
                // leave the screen blocked.
                pd.dismiss();
                Toast.makeText(Leave_Request.this,t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

}
