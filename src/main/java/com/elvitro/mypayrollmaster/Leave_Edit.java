/*
 * Loads one stored leave from the local database into a form, lets the user change it, and posts
 * the edit to the server. Two Retrofit calls share the progress dialog pd. set_employee fetches
 * the employee list behind the autocomplete fields, and Edit_leaves sends the edit. The employee
 * fetch runs from showSnack, both at start and whenever connectivity comes back, and count keeps
 * it to one fetch per connected spell. The send button checks the fields in a fixed order and
 * calls Edit_leaves only when every check passes and the device is online.
 */
package com.elvitro.mypayrollmaster;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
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

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Edits an applied leave: the form of Leave_Request, filled from the stored leave, sent with
 * Edit_leave. On success it goes back to the leave list.
 */
public class Leave_Edit extends ActionBarActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    EditText to_date, from_date, reason, contact;
    AutoCompleteTextView auth_by, app_by, duties;
    /**
     * user_id comes from shared preferences and entry_id from the intent extras. leave_status is
     * read from the stored row and sent back unchanged. from_half and to_half hold session codes,
     * "1" or "2", not labels.
     */
    String user_id, entry_id, leave_status, from_half, to_half;
    Spinner from_session_spinner, to_session_spinner;
    /**
     * Maps each spinner label to the session code the server expects: "First Half" to "1" and
     * "Second Half" to "2".
     */
    HashMap<String, String> session_codes;
    DataBase_Helper dataBase_helper;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Hold employee keys, not names. They start from the stored row's "auth" and "app" values and
     * change only when a dropdown suggestion is picked.
     */
    String authorize = null, approve = null;
    /**
     * Backs the autocomplete adapter. It is refilled in place from employee_contacts, the raw list
     * from the last successful employee fetch.
     */
    ArrayList<Employee_details> employee_details;
    ArrayList<Employee_contact> employee_contacts;
    Button leave_edit;
    TextView type;
    /**
     * Stays 0 until setData runs and sets it to 1, and drops back to 0 on disconnect. While it is
     * 0, a connected state triggers a new employee fetch.
     */
    int count = 0;
    /**
     * Shared by both network calls. Each callback dismisses it on every path.
     */
    ProgressDialog pd;
    /**
     * Kept as a field so the Ok handler inside the builder can dismiss the dialog that is created
     * only after that handler is set.
     */
    AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_edit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        employee_contacts = new ArrayList<Employee_contact>();
        employee_details = new ArrayList<Employee_details>();

        from_session_spinner = (Spinner) findViewById(R.id.f_period);
        to_session_spinner = (Spinner) findViewById(R.id.t_period);
        leave_edit = (Button) findViewById(R.id.edit_leave);
        type = (TextView) findViewById(R.id.text1);
        from_date = (EditText) findViewById(R.id.f_date);
        to_date = (EditText) findViewById(R.id.t_date);
        auth_by = (AutoCompleteTextView) findViewById(R.id.authorized);
        app_by = (AutoCompleteTextView) findViewById(R.id.approve);
        duties = (AutoCompleteTextView) findViewById(R.id.duties);
        reason = (EditText) findViewById(R.id.reason);
        contact = (EditText) findViewById(R.id.contact);
        dataBase_helper = new DataBase_Helper(getApplicationContext());

        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        user_id = pref.getString("key_name1", null);
        // Records a "leave_edit" action with the current time() stamp and the user in the local
        // database.
        dataBase_helper.insert_miss_action("leave_edit", time(), user_id);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, or getExtras returns null here. entry_id keys
        // the stored leave row and is also sent back as the leave id.
        entry_id = extras.getString("entry_id");
        type.setText(extras.getString("leave_type"));
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // The two lists run in opposite order. Index 0 of the from spinner is First Half, while
        // index 0 of the to spinner is Second Half, so the defaults cover a full day.
        List<String> from_session = new ArrayList<String>();
        List<String> to_session = new ArrayList<String>();
        from_session.add("First Half");
        from_session.add("Second Half");
        to_session.add("Second Half");
        to_session.add("First Half");
        session_codes = new HashMap<String, String>();
        session_codes.put("First Half", "1");
        session_codes.put("Second Half", "2");
        ArrayAdapter<String> from_session_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, from_session);
        from_session_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<String> to_session_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, to_session);
        to_session_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        from_session_spinner.setAdapter(from_session_adapter);
        to_session_spinner.setAdapter(to_session_adapter);

        // Fill the form from the stored leave; the keys are those of leave_list_data.
        HashMap<String, String> leave_details = dataBase_helper.leave_list_data(entry_id);
        leave_status = leave_details.get("status");
        from_date.setText(leave_details.get("from_date"));
        to_date.setText(leave_details.get("to_date"));
        from_half = leave_details.get("from_half");
        to_half = leave_details.get("to_half");
        // Turns stored codes into spinner indices. From code "2" picks index 1 (Second Half), and
        // any other value picks index 0 (First Half). To code "1" picks index 1 (First Half), and
        // any other value picks index 0 (Second Half).
        from_session_spinner.setSelection("2".equals(from_half) ? 1 : 0);
        to_session_spinner.setSelection("1".equals(to_half) ? 1 : 0);
        auth_by.setText(leave_details.get("authorize"));
        app_by.setText(leave_details.get("approve"));
        authorize = leave_details.get("auth");
        approve = leave_details.get("app");
        reason.setText(leave_details.get("reason"));
        duties.setText(leave_details.get("contact"));
        contact.setText(leave_details.get("number"));

        // Whenever the spinner reports a selection, the listener rewrites from_half with the code
        // of the shown label. So the code sent always matches what the user sees.
        from_session_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                from_half = session_codes.get(parent.getItemAtPosition(position).toString());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        to_session_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                to_half = session_codes.get(parent.getItemAtPosition(position).toString());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // TYPE_NULL keeps the soft keyboard away, so dates enter only through the picker dialogs
        // and always come out in dd-MM-yyyy.
        from_date.setInputType(InputType.TYPE_NULL);
        to_date.setInputType(InputType.TYPE_NULL);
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

        // Only picking a suggestion updates authorize. Typed text alone keeps the previous key.
        auth_by.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Employee_details employee = (Employee_details) arg0.getAdapter().getItem(arg2);
                authorize = employee.getEmp_pkey();
            }
        });

        app_by.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Employee_details employee = (Employee_details) arg0.getAdapter().getItem(arg2);
                approve = employee.getEmp_pkey();
            }
        });

        // If the device is online, this shows pd and starts the employee fetch. If it is offline,
        // it shows the red snackbar instead.
        checkConnection();

        leave_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap before validation, so the action is recorded even when validation
                // then stops the send.
                dataBase_helper.insert_miss_action("leave_edit_send", time(), user_id);
                if (from_date.getText().toString().length() == 0) {
                    from_date.setError("Field Required");
                    return;
                }
                from_date.setError(null);
                if (to_date.getText().toString().length() == 0) {
                    to_date.setError("Field required!");
                    return;
                }
                to_date.setError(null);
                // Compares the parsed dates. On the same day, Second Half ("2") to First Half
                // ("1") is refused, while Second Half to Second Half passes. On different days the
                // to date must be strictly after the from date.
                try {
                    java.util.Date date1 = dateFormatter.parse(from_date.getText().toString());
                    java.util.Date date2 = dateFormatter.parse(to_date.getText().toString());
                    if (date2.equals(date1)) {
                        if (from_half.equals("2") && !to_half.equals("2")) {
                            Toast.makeText(Leave_Edit.this, "To date should be greater than From date", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (!date2.after(date1)) {
                        Toast.makeText(Leave_Edit.this, "To date should be greater than From date", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only the first failing check shows an error per tap. For example, an empty
                // reason is reported only once both employee fields hold a picked key.
                if (auth_by.getText().toString().length() == 0) {
                    auth_by.setError("Field Required");
                } else if (authorize == null) {
                    auth_by.setError("Not a valid entry");
                } else if (app_by.getText().toString().length() == 0) {
                    app_by.setError("Please select");
                } else if (approve == null) {
                    app_by.setError("not a valid entry");
                } else if (reason.getText().toString().length() == 0) {
                    reason.setError("Field Required!");
                } else if (!ConnectivityReceiver.isConnected()) {
                    Toast.makeText(Leave_Edit.this, "No Internet", Toast.LENGTH_LONG).show();
                } else {
                    // Sends action "edit_leave" with the form values. The authoriser and approver
                    // go as keys, and duties and contact go as raw text.
                    Edit_leaves("edit_leave", user_id, entry_id, from_date.getText().toString(), from_half,
                            to_date.getText().toString(), to_half, authorize, approve, reason.getText().toString(),
                            duties.getText().toString(), contact.getText().toString(), leave_status);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Leave_View_activity stays open beneath this screen, so finishing returns to it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener slot is a single static field on ConnectivityReceiver, so the most recently
        // resumed screen is the one that receives network changes.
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
     * Connected with count 0 starts a fetch. Connected with count 1 does nothing. Disconnected
     * resets count so the next reconnect fetches again.
     */
    private void showSnack(boolean isConnected) {
        if (isConnected) {
            if (count == 0) {
                pd.show();
                set_employee("leave_type", user_id);
            }
        } else {
            count = 0;
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.edit_leave), "Sorry! Not connected to internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
        }
    }

    /**
     * Both pickers open on today's date, not on the dates loaded from the stored leave.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar expects, so January (0) is formatted as
                // "01" by dateFormatter.
                newDate.set(year, monthOfYear, dayOfMonth);
                from_date.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar toCalender = Calendar.getInstance();
                toCalender.set(year, monthOfYear, dayOfMonth);
                to_date.setText(dateFormatter.format(toCalender.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Setting count to 1 here marks the employee list as loaded, which stops showSnack from
     * fetching again while the device stays connected.
     */
    private void setData() {
        count = 1;
        // One shared employee list backs the three autocomplete fields; the stored names stay.
        ArrayAdapter<Employee_details> employee_adapter = new ArrayAdapter<Employee_details>(this, android.R.layout.select_dialog_item, employee_details);
        // A threshold of 1 shows suggestions after the first typed character.
        auth_by.setThreshold(1);
        auth_by.setAdapter(employee_adapter);
        auth_by.setTextColor(Color.BLACK);
        app_by.setThreshold(1);
        app_by.setAdapter(employee_adapter);
        app_by.setTextColor(Color.BLACK);
        duties.setThreshold(1);
        duties.setAdapter(employee_adapter);
        duties.setTextColor(Color.BLACK);
    }

    /**
     * Uses the default locale and a 24-hour clock, for example the pattern "yyyy-MM-dd HH:mm:ss".
     */
    public String time() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * Builds a fresh Retrofit client on every call, with lenient Gson parsing and 10-second
     * connect, write and read timeouts against APIUrl.BASE_URL.
     */
    private APIService service() {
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
        return retrofit.create(APIService.class);
    }

    /**
     * Callbacks run on the main thread, so the dialog and toast calls inside them can touch views
     * directly.
     */
    protected void Edit_leaves(String action, String user, String leave_id, String fdate, String fhalf, String tdate,
                               String thalf, String auth, String app, String reasons, String person, String number, String status) {
        pd.show();
        Call<Leave_edit_list> call = service().Edit_leave(action, user, leave_id, fdate, fhalf, tdate, thalf,
                auth, app, reasons, person, number, status);
        call.enqueue(new Callback<Leave_edit_list>() {
            @Override
            public void onResponse(Call<Leave_edit_list> call, Response<Leave_edit_list> response) {
                // A missing body, such as one from an HTTP error status, is passed to onFailure
                // with an HttpException, so pd is dismissed and the error text is shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                pd.dismiss();
                String success = response.body().getSuccess();
                String message = response.body().getMessage();
                // The server marks success with the string "1". Any other value shows its message
                // and leaves the form open for another try.
                if (success.equals("1")) {
                    View promptView = LayoutInflater.from(Leave_Edit.this).inflate(R.layout.leave_status, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Leave_Edit.this);
                    alertDialogBuilder.setView(promptView);
                    alertDialogBuilder.setTitle("Leave Status");
                    TextView status = (TextView) promptView.findViewById(R.id.text_status);
                    status.setText(message);
                    alertDialogBuilder.setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            alert.dismiss();
                                            // CLEAR_TOP closes the list below and opens it again, so it reloads.
                                            Intent list = new Intent(Leave_Edit.this, Leave_View_activity.class);
                                            list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(list);
                                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                            finish();
                                        }
                                    });
                    alert = alertDialogBuilder.create();
                    alert.show();
                } else {
                    Toast.makeText(Leave_Edit.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Leave_edit_list> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(Leave_Edit.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches employees for the autocomplete fields. The caller must have shown pd, because every
     * path here dismisses it.
     */
    public void set_employee(String action, String user) {
        Call<Employe_data> call = service().getEmployee_data(action, user);
        call.enqueue(new Callback<Employe_data>() {
            @Override
            public void onResponse(Call<Employe_data> call, Response<Employe_data> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                pd.dismiss();
                int success = response.body().getSuccess();
                String Message = response.body().getMessage();
                // Unlike the edit reply, this reply carries success as an int, so it is compared
                // with 1 and not "1".
                if (success == 1) {
                    employee_contacts = response.body().getData();
                    // Clearing first makes a reconnect fetch replace the list rather than append
                    // to it. The adapter built in setData sees the same list object.
                    employee_details.clear();
                    for (int i = 0; i < employee_contacts.size(); i++) {
                        employee_details.add(new Employee_details(employee_contacts.get(i).getEmpPkey(), employee_contacts.get(i).getName()));
                    }
                    setData();
                } else {
                    Toast.makeText(Leave_Edit.this, Message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Employe_data> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(Leave_Edit.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
