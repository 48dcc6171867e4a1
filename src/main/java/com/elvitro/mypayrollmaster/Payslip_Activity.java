/*
 * Shows an employee's payslip for a month picked from a spinner, pulling data from a web service.
 * On start and whenever connectivity returns, list_month asks the server for the user's available
 * months and fills the spinner. Picking a month calls Salary_slip_view, which fetches earnings,
 * deductions and employee details, sums the rate and amount columns and fills two footer-equipped
 * list views and the detail text views. The count field links these steps: it is 0 until a month
 * list loads and is reset to 0 when the connection drops, so the next reconnection reloads the
 * list.
 */
package com.elvitro.mypayrollmaster;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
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

public class Payslip_Activity extends ActionBarActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
	
	/**
	 * Holds the name/value pairs built from the last spinner selection (action, user_id, month);
	 * Get_List_Month sends them as its POST body.
	 */
	protected List data;
	
	private static String url_MyPayrollMaster = APIUrl.WEB_SERVICE_URL;
	  private static final String TAG_SUCCESS = "success";
	  JSONObject json;
	  JSONParser jsonParser = new JSONParser();
	  /**
	   * Starts at 2, neither of the server codes 1 or 0, so Get_List_Month's result handler treats
	   * an untouched value as a failed or slow request.
	   */
	  int success =2;
	  String userId;
	  String message;
	  
	  Spinner month;
	  Button refresh;
	  
	  TextView emp_id,branch,dept,desg,emp_name,amounted,rated,calender_day,working_day,present_days,days_leave,loss_of_pay,deduct_amt,deduct_rated;
	  ListView list,deduct_list;
	  /**
	   * Filled by onCreate but not read anywhere else in this class.
	   */
	  ArrayList<Summary> summaries;
	  /**
	   * Earnings and deduction rows shared with the list adapters; they are cleared and refilled
	   * on each successful payslip response.
	   */
	  ArrayList<Summary> earnings = new ArrayList<Summary>();
	  ArrayList<Deduction> deduction = new ArrayList<Deduction>();
	  ProgressDialog pd;
	  Payslip_Adapter adapter;
	  LinearLayout em_details;
	 
	  List<String> month_list = new ArrayList<>();
	  
	  /**
	   * Employee fields keyed by short names ("branch", "cd", "wd", "pd", "dl", "lp" and others),
	   * written by the payslip response and read back to fill the detail views.
	   */
	  HashMap<String,String> empDetails= new HashMap<String,String>();
	  HashMap<String,String> meMap2= new HashMap<String,String>();
	  private ArrayList<Payslip_list.Empdet> empdet;
	  private ArrayList<Payslip_list.Payslip_summary> summary;
	  private ArrayList<Payslip_list.Withoutcomponent> without;
	  
	  /**
	   * Running totals of the rate and amount columns for earnings and deductions; they are reset
	   * to zero before each payslip response is summed.
	   */
	  int amounts,rates,deduct_amount,deduct_rate;
	ExpandableRelativeLayout expandableLayout1,expandableLayout2,expandableLayout3;	

	Deduction_adapter deduction_adapter;
	
	/**
	 * 0 means the month list still needs loading; set to 1 once months arrive and back to 0 on
	 * disconnect.
	 */
	int count=0;
	DataBase_Helper dbHelper;
	TextView net_amount,net_rate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payslip_view);
		// One shared non-cancelable spinner dialog, shown before each request and dismissed in
		// each response and failure path.
		pd = new ProgressDialog(this,R.style.MyTheme);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		list = (ListView) findViewById(R.id.adding);
		deduct_list = (ListView) findViewById(R.id.deduction);
		
		month=(Spinner)findViewById(R.id.months);
		branch = (TextView)findViewById(R.id.branch);
		desg = (TextView)findViewById(R.id.design);
		dept = (TextView)findViewById(R.id.dept);
		emp_id = (TextView)findViewById(R.id.emp_id);
		expandableLayout1 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout1);
		expandableLayout2 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout2);
		calender_day = (TextView) findViewById(R.id.c_days);
		working_day = (TextView) findViewById(R.id.w_days);
		present_days = (TextView) findViewById(R.id.p_days);
		days_leave = (TextView) findViewById(R.id.d_leave);
		loss_of_pay = (TextView) findViewById(R.id.lp);
		refresh = (Button) findViewById(R.id.rfsh);
		summaries = new ArrayList<Summary>();
		// The user id saved under "key_name1" is sent with every request; it is null if nothing
		// was stored there.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		pref.edit();
			
	    userId = pref.getString("key_name1", null);
	    
	    LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.header, list, false);
        ViewGroup footer = (ViewGroup)inflater.inflate(R.layout.footer_view, list, false);
        ViewGroup header1 = (ViewGroup)inflater.inflate(R.layout.header, list, false);
        // The footers are added as non-selectable views, and their sumed/amounted text views show
        // the column totals under each list.
        ViewGroup footer1 = (ViewGroup)inflater.inflate(R.layout.deduction_footer, deduct_list, false);
		rated = (TextView)footer.findViewById(R.id.sumed);
		amounted = (TextView)footer.findViewById(R.id.amounted);
		list.addFooterView(footer, null, false);
		deduct_list.addFooterView(footer1,null,false);
		
		deduct_rated = (TextView)footer1.findViewById(R.id.sumed);
		deduct_amt = (TextView)footer1.findViewById(R.id.amounted);
		net_amount = (TextView) findViewById(R.id.net_amount);
		net_rate = (TextView) findViewById(R.id.net_rate);
		
		dbHelper = new DataBase_Helper(this);
		
		
		// checkConnection shows a red snackbar when offline; when online and count is 0 it starts
		// the first month-list request.
		isInternetOn();
		checkConnection();
		
		
		month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        @Override
	        public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position,long id) {
	       // The selected entry's text is sent as the month parameter, so the spinner entries must
	       // be the values the server returns.
	       String selectedMonth = parent.getItemAtPosition(position).toString();
	         
	         if(isInternetOn())
	         {
	        	 if(selectedMonth != "Select Month")
	        	 {
	        		 List<NameValuePair> details = new ArrayList<NameValuePair>();
	  		   
	  		    	details.add(new BasicNameValuePair("action", "payslip"));
	  		        details.add(new BasicNameValuePair("user_id", userId));
	  		        details.add(new BasicNameValuePair("month", selectedMonth));
	        	data = details;
	        	Salary_slip_view("payslip",userId,selectedMonth);
	        	 }
	
	         }
	         else
	         {
	        	 // Offline selection only shows the snackbar; no request is made until the user
	        	 // picks again.
	        	 checkConnection();
	         }

	
	
	}

	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {

	   }
	     });
		// Placeholder entry shown until list_month clears the list and the server's months replace
		// it.
		month_list.add("Select Month");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, month_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        month.setAdapter(dataAdapter);
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			     // Refresh does nothing while offline; when online it reloads the month list
			     // whatever the value of count.
			     if(isInternetOn())
			     {
				     
					 list_month();
			     }
			}
		});
	}
	

	@Override
	public void onBackPressed() {
	    //Do nothing
	}
	
	@Override
    protected void onResume() {
        super.onResume();

        // Registers this activity for connectivity callbacks on each resume, so
        // onNetworkConnectionChanged reaches the screen currently in front.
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
     * Connected with count 0 reloads months; connected with count 1 does nothing; disconnected
     * resets count and shows a long red snackbar anchored to the first expandable layout.
     */
    private void showSnack(boolean isConnected) {


        String message;

        int color;

        if (isConnected) {

        	if(count==0){
            	list_month();
            }


        } else {

        	count=0;
            message = "Sorry! Not connected to internet";
            color = Color.RED;

           

            	Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.expandableLayout1), message, Snackbar.LENGTH_LONG);

                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(color);
                snackbar.show();
                
                
       }}


	
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home:
	        	Intent intent = new Intent(this,Home_Activity.class);
                startActivity(intent);
                finish();
                return true;

              
        default:
                return super.onOptionsItemSelected(item);
        }
        
		
	}
	
	

	/**
	 * Clears month_list first because months() appends to it; the progress dialog shown here is
	 * dismissed in months' response or failure callback.
	 */
	public void list_month(){
		month_list.clear();
		pd.show();
		months("list_month", userId);
	}
	
	
	
	/**
	 * Toggles one section and collapses the other, so these two sections are never open together
	 * through these handlers.
	 */
	public void expandableButton1(View view) {
        expandableLayout1.toggle();
        expandableLayout2.collapse();
    }
	
	public void expandableButton2(View view) {
        expandableLayout2.toggle();
        expandableLayout1.collapse();
    }
	
	
	/**
	 * Binds the current earnings, deductions, totals and employee details to the views, the same
	 * steps as the success branch of Salary_slip_view.
	 */
	private void Salary_slip() {
		 adapter = new Payslip_Adapter(this,earnings);
		  list.setAdapter(adapter);
		  
		  deduction_adapter = new Deduction_adapter(this,deduction);
		   deduct_list.setAdapter(deduction_adapter);
		  
		  		  
		    rated.setText(String.valueOf(rates));
		  amounted.setText(String.valueOf(amounts));
		  
		  deduct_rated.setText(String.valueOf(deduct_rate));
		  deduct_amt.setText(String.valueOf(deduct_amount));
		  
		  
		  // Net figures add each earnings total to its deduction total: earnings amounts 140 and
		  // deduction amounts 20 show a net amount of 160.
		  int a = amounts + deduct_amount;
		  int b = rates + deduct_rate;
		  net_rate.setText(String.valueOf(b));
		  net_amount.setText(String.valueOf(a));
		  
		  String bnch=empDetails.get("branch");	
		  String dg = empDetails.get("desig_name");
		  String dpt=empDetails.get("dept_name");
		  String emid=empDetails.get("emp_id");
		  String cd=empDetails.get("cd");
		  String wd=empDetails.get("wd");
		  String pd=empDetails.get("pd");
		  String dl=empDetails.get("dl");
		  String lp=empDetails.get("lp");
		  
		  
		  
		  branch.setText(bnch);	
		  desg.setText(dg);
		  dept.setText(dpt);
		  emp_id.setText(emid);
		  		  
		  calender_day.setText(cd);
		  working_day.setText(wd);
		  present_days.setText(pd);
		  days_leave.setText(dl);
		  loss_of_pay.setText(lp); 
		
	}
	
	
	/**
	 * Returns true when mobile or Wi-Fi reports CONNECTED; if the device has no mobile network
	 * info, only Wi-Fi is checked.
	 */
	public boolean isInternetOn() {
 
        ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
         boolean hasConnectivity = false;
       
        // Check for network connections
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                    connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                hasConnectivity = true;
            } else
                hasConnectivity = false;
                
        } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            hasConnectivity = true;
        } else
            hasConnectivity = false;
       
        return hasConnectivity;
    }
	
	/**
	 * Marks months as loaded and rebinds the spinner to month_list with the platform spinner
	 * layouts; Get_List_Month's success path calls it.
	 */
	private void monoths_listed(){
		 count=1;
		 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, month_list);
         dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         month.setAdapter(dataAdapter);
	}
	
/**
 * Builds a new Retrofit client for each request, with lenient Gson parsing and 10-second connect,
 * write and read timeouts, then sends the call asynchronously.
 */
private void Salary_slip_view(String action, String user_id,String month) {
		
	 pd.show();
	 
		 Gson gson = new GsonBuilder()
	                .setLenient()
	                .create();
		 
	     OkHttpClient okHttpClient = new OkHttpClient.Builder()
                 .connectTimeout(10, TimeUnit.SECONDS)
                 .writeTimeout(10,TimeUnit.SECONDS)
                 .readTimeout(10, TimeUnit.SECONDS)
                 .build();
	        
		 
	 Retrofit retrofit = new Retrofit.Builder().baseUrl(APIUrl.BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).client(okHttpClient).build();

	 APIService service = retrofit.create(APIService.class);
		 
	 Call<Payslip_list> call = service.getPayslip(action, user_id,month);
		 
	 call.enqueue(new Callback<Payslip_list>() {
			
			@Override
			public void onResponse(Call<Payslip_list> call,
					Response<Payslip_list> response) {
				// A missing body (for example an HTTP error status) goes through onFailure with an
				// HttpException, so the dialog is dismissed and the error text is toasted.
				if (response.body() == null) {
					onFailure(call, new HttpException(response));
					return;
				}

				pd.dismiss();
				 summary =response.body().getSummary();
				 without = response.body().getWithoutcomponent();
				 empdet = response.body().getEmpdet();
				// This local success string shadows the int field; only the value "1" counts as
				// success, and anything else toasts the server message.
				String success = response.body().getSuccess();
				String message = response.body().getMessage();
				if(success.equals("1")){
				// Totals are zeroed and both lists are cleared before summing, so picking a second
				// month does not add onto the first month's figures.
				rates = amounts = deduct_rate = deduct_amount = 0;
				earnings.clear();
				deduction.clear();
				for(int i=0;i<summary.size();i++){
					String salry_desc = summary.get(i).getSalary_head_item_desc();
					int salry_rate = summary.get(i).getSalary_rate();
					int salry_amt =  summary.get(i).getSalary_amount();
					// Example: rows with rate 100, amount 90 and rate 50, amount 50 leave rates at
					// 150 and amounts at 140.
					rates = rates+ salry_rate;
					amounts = amounts + salry_amt;
					
					Summary summ = new Summary();
					 
					summ.setSalary_head_item_desc(salry_desc);
					summ.setSalary_rate(String.valueOf(salry_rate));
					summ.setSalary_amount(String.valueOf(salry_amt));
					earnings.add(summ);
					
		      }
		
		
		for(int i=0;i<without.size();i++){
			String salry_desc = without.get(i).getSalary_head_item_desc();
			int salry_rate = without.get(i).getSalary_rate();
			int salry_amt =  without.get(i).getSalary_amount();
			deduct_rate = deduct_rate+salry_rate;
			deduct_amount = deduct_amount+salry_amt;
			
			Deduction deductionRow = new Deduction();
			 
			deductionRow.setSalary_head_item_desc(salry_desc);
			deductionRow.setSalary_rate(String.valueOf(salry_rate));
			deductionRow.setSalary_amount(String.valueOf(salry_amt));
			deduction.add(deductionRow);
			
      }
		
		// Each employee row writes the same map keys, so with several rows the last one's values
		// are shown.
		for(int i=0;i<empdet.size();i++){
		String emp_name = empdet.get(i).getEmp_name();
		String branch = empdet.get(i).getBranch_name();
		String desig_name = empdet.get(i).getDesig_namee();
		String dept_name = empdet.get(i).getDept_name();
		String emp_id = empdet.get(i).getEmp_company_id();
		String  cd = empdet.get(i).getCalander_days();
		String wd = empdet.get(i).getWorking_days();
		// From here on, the local string pd hides the ProgressDialog field inside this method; the
		// dialog was already dismissed above.
		String pd = empdet.get(i).getDays_presant();
		String dl = empdet.get(i).getDays_leave();
		String lp = empdet.get(i).getLoss_of_pay();
		
		empDetails.put("emp_name", emp_name);
		empDetails.put("branch", branch);
		empDetails.put("desig_name", desig_name);
		empDetails.put("dept_name",dept_name);
		empDetails.put("emp_id",emp_id);
		empDetails.put("cd",cd);
		empDetails.put("wd",wd);
		empDetails.put("pd",pd);
		empDetails.put("dl",dl);
		empDetails.put("lp",lp);
     }
		
		 // Fresh adapters are made over the refilled lists on each response, so the list views
		 // show the current month's rows.
		 adapter = new Payslip_Adapter(Payslip_Activity.this,earnings);
		  list.setAdapter(adapter);
		  
		  deduction_adapter = new Deduction_adapter(Payslip_Activity.this,deduction);
		   deduct_list.setAdapter(deduction_adapter);
		  
		  		  
		    rated.setText(String.valueOf(rates));
		  amounted.setText(String.valueOf(amounts));
		  
		  deduct_rated.setText(String.valueOf(deduct_rate));
		  deduct_amt.setText(String.valueOf(deduct_amount));
		  
		  
		  int a = amounts + deduct_amount;
		  int b = rates + deduct_rate;
		  net_rate.setText(String.valueOf(b));
		  net_amount.setText(String.valueOf(a));
		  
		    
		  String bnch=empDetails.get("branch");	
		  String dg = empDetails.get("desig_name");
		  String dpt=empDetails.get("dept_name");
		  String emid=empDetails.get("emp_id");
		  String cd=empDetails.get("cd");
		  String wd=empDetails.get("wd");
		  String pd=empDetails.get("pd");
		  String dl=empDetails.get("dl");
		  String lp=empDetails.get("lp");
		  
		  
		  
		  branch.setText(bnch);	
		  desg.setText(dg);
		  dept.setText(dpt);
		  emp_id.setText(emid);
		  		  
		  calender_day.setText(cd);
		  working_day.setText(wd);
		  present_days.setText(pd);
		  days_leave.setText(dl);
		  loss_of_pay.setText(lp); 
		
				}else{
					
					
					Toast.makeText(Payslip_Activity.this,message, Toast.LENGTH_LONG).show();
				}
		}

			@Override
			public void onFailure(Call<Payslip_list> call, Throwable t) {
				pd.dismiss();
				Toast.makeText(Payslip_Activity.this,t.getMessage(), Toast.LENGTH_LONG).show();
				
			}
		});
	
	}


	/**
	 * The caller has already shown the progress dialog; this request does not show it again.
	 */
	private void months(String action,String user_id) {
		
		
		 Gson gson = new GsonBuilder()
	                .setLenient()
	                .create();
		 
	     OkHttpClient okHttpClient = new OkHttpClient.Builder()
                 .connectTimeout(10, TimeUnit.SECONDS)
                 .writeTimeout(10,TimeUnit.SECONDS)
                 .readTimeout(10, TimeUnit.SECONDS)
                 .build();
	        
		 
	 Retrofit retrofit = new Retrofit.Builder().baseUrl(APIUrl.BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).client(okHttpClient).build();

	 APIService service = retrofit.create(APIService.class);
		 
	 Call<Month> call = service.getMonth(action, user_id);
		 
	 call.enqueue(new Callback<Month>() {

		@Override
			public void onResponse(Call<Month> call, Response<Month> response) {
				if (response.body() == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				pd.dismiss();
				String succ = response.body().getSuccess();
				List<Month_data> monthData =  response.body().getContacts(); 
				
				// Only "1" fills the spinner; any other value dismisses the dialog and leaves
				// month_list as cleared by list_month.
				if(succ.equals("1")){
					
					
					String name;
					// Set before the rows are read, so later reconnect events do not request the
					// month list again.
					count=1;
					 for(int i=0;i<monthData.size();i++){
		  					 
		  				  name = monthData.get(i).getMonth();
		  				  month_list.add(name);
		  				 	Log.d("months",name);
		  				 
							}
					 
					 // Uses the app's spinner_layout for items, not the platform layout used by
					 // onCreate and monoths_listed.
					 ArrayAdapter <String> adapter = new ArrayAdapter<String>(Payslip_Activity.this, R.layout.spinner_layout,month_list);
							  
			
					 month.setAdapter(adapter);
				}
				
				
			}

			
		@Override
		public void onFailure(Call<Month> call, Throwable t) {
		pd.dismiss();
				
			Toast.makeText(Payslip_Activity.this, t.getMessage(), Toast.LENGTH_SHORT).show();	
			}

		});
			}

	
/**
 * A second path to the month list, run on a background thread: it first probes CHECK_URL and posts
 * data to the web service only if the probe answers HTTP 200.
 */
private  class  Get_List_Month extends AsyncTask<String, Void, String> {
	
	
	 @Override
	  protected void onPreExecute() {
	 
	  }
	 
	 @Override
	  protected void onProgressUpdate(Void... values) {
	 
	  }
	 
	 @Override
	  protected void onCancelled() {
	 
	  }

	 @Override
	  protected String doInBackground(String... params) {
		 
		 try {
			URL url = new URL(APIUrl.CHECK_URL);
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("User-Agent", "Test");
			urlc.setRequestProperty("Connection", "close");
			// The 1.5-second connect timeout on the probe keeps a slow network from holding up the
			// real request.
			urlc.setConnectTimeout(1500);
			urlc.connect();
			int code = urlc.getResponseCode();
			urlc.disconnect();
			if (code == HttpURLConnection.HTTP_OK) {
				
				json = jsonParser.makeHttpRequest(url_MyPayrollMaster, "POST", data);
				
				 // success keeps its starting value 2 if the probe fails or a JSON or I/O
				 // exception is thrown before this line, which leads onPostExecute to the
				 // slow-connection toast.
				 success = json.getInt(TAG_SUCCESS);
				 new JSONObject();
		 			  
		 			  if (success == 1) {
		 				  JSONArray jsonArray = null;
		 				  jsonArray= new JSONArray();
		 				  
		 				 jsonArray = json.getJSONArray("data");
		 				 for(int i = 0; i < jsonArray.length(); i++){
		 					 
		 				  String name = jsonArray.getJSONObject(i).optString("month");
		 				  // Appends to the shared month_list from the background thread; the
		 				  // spinner is rebound afterwards in onPostExecute on the UI thread.
		 				  month_list.add(name);
		 				 
						}
		 				
		 	 			  }
		 	 			  else{
		 			
		 				  // A server-supplied message is kept for the toast shown when success is
		 				  // 0.
		 				  message = json.optString("message");
		 			  } 
		 		 } 
			
		}catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			   e.printStackTrace();
		}
		 
		 // The returned string is not used; the outcome travels through the success and message
		 // fields.
		 return "Executed";
	  }
	 
	 
	 @Override
	  protected void onPostExecute(String result) {
	  
		 
		 pd.dismiss();
			 
			 // 1 rebinds the spinner, 0 shows the server message, and any other value, including
			 // the starting 2, reports a slow connection.
			 if(success == 1)
			    {
				 monoths_listed();
			    }
			    else if(success == 0)
			    {
			    	
				    	Toast.makeText(Payslip_Activity.this, message, Toast.LENGTH_SHORT).show();
				    
			    }
			    else{
			    	
			    		
			    		Toast.makeText(Payslip_Activity.this,"Slow internet connection", Toast.LENGTH_SHORT).show();
	    	
	    	}
	  
	  }

}
}
