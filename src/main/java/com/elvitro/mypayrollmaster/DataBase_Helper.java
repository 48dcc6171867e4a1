/*
 * Keeps the app's on-device SQLite store and every read and write against it: a one-row
 * credentials record, punch in/out audit rows, login history, location updates, leave requests and
 * per-type balances, missed actions, branches and site attendance. The constructor opens the
 * database at once, so onCreate builds all tables on first use and onUpgrade drops and rebuilds
 * them when the version rises. Methods share one db field and reassign it from the helper before
 * each use. Some methods close it, and the next getter call reopens it. Several tables act as
 * upload queues: rows are inserted with uploaded_time empty, fetched by queries that filter on
 * NULL or empty uploaded_time, then stamped by primary key once sent.
 */
package com.elvitro.mypayrollmaster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBase_Helper extends SQLiteOpenHelper {
	/**
	 * Shared connection handle that nearly every method reassigns before use. SQLiteOpenHelper
	 * hands back its cached open database, so this field and the local db variables declared in a
	 * few methods point to the same connection. A close() in one method lasts only until the next
	 * getWritableDatabase or getReadableDatabase call reopens it.
	 */
	SQLiteDatabase db ;
	static final String DATABASE_NAME = "MyPayrollMasterdb1.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
	 * file, and onUpgrade discards every local table and its rows.
	 */
	static final int DATABASE_VERSION = 1;

	/**
	 * Table names. Every statement here reaches its tables through these constants, except
	 * check_status, get_user and get_count, which query the literal tables shift, user_data and
	 * sites.
	 */
	static final String TABLE_BRANCHES = "test1";
	static final String TABLE_USER_CREDENTIAL = "mob_user_credentials";
	static final String TABLE_LOGIN_AUDITOR = "mob_user_login_auditor";
	static final String TABLE_LOGIN_HISTORY = "mob_user_login_history";
	static final String TABLE_UPDATE_LOCATION = "mob_user_update_location";
	static final String TABLE_LEAVES = "leave_request";
	static final String TABLE_TEAMS_LEAVE = "team_leaves";
	static final String TABLE_LEAVE_TYPE = "leave_types";
	static final String TABLE_TEMP_LOGIN_AUDITOR = "temp_mob_user_login_auditor";
	static final String TABLE_MISS_ACTION = "miss_action";
	static final String TABLE_SITE_ATTENDANCE = "site_attendance";


	/**
	 * Column names, many shared across tables: user_id, latitude, longitude, location,
	 * uploaded_time, accuracy and others appear in more than one CREATE statement, so renaming one
	 * constant renames that column in every table that uses it.
	 */
	static final String COLUMN_COMPANY_CODE = "company_code";
	static final String COLUMN_BRANCH_CODE = "branch_code";
	static final String COLUMN_BRANCH_NAME = "branch_name";
	static final String COLUMN_ADDRESS = "address";
	static final String COLUMN_CITY = "city";
	static final String COLUMN_STATE = "state";
	static final String COLUMN_PINCODE = "pincode";
	static final String COLUMN_STATUS = "status";
	static final String COLUMN_BRANCH_PKEY = "branch_pkey";
	static final String COLUMN_DELETED = "deleted";
    static final String COLUMN_LAT = "latitude";
    static final String COLUMN_LONG = "longitude";

	static final String COLUMN_USER_PKEY = "user_pkey";
	static final String COLUMN_USER = "user_id";
	static final String COLUMN_FIRST_NAME = "firstname";
	static final String COLUMN_LAST_NAME = "lastname";
	static final String COLUMN_PASSWORD = "password";
	static final String COLUMN_SECURITY = "security_code";
	static final String COLUMN_MAC = "mac_address";
	static final String COLUMN_IMEI = "imei";
	static final String COLUMN_TOKEN = "token";
	static final String COLUMN_LOCK = "locked";
	static final String COLUMN_INVALID_LOGIN = "invalid_login";
	static final String COLUMN_PUNCH_TYPE = "punch_type";
	static final String COLUMN_AUDITOR_PKEY = "auditor_pkey";
	static final String COLUMN_TIME_CHECK = "time_check";
	static final String COLUMN_RESET_LOGIN_FLAG = "reset_login_flag";

	/**
	 * uploaded_time is the upload marker for the auditor, history, location-update and miss-action
	 * tables. A NULL or empty value means the row is still waiting to be sent, and the get*Details
	 * style queries select exactly those rows.
	 */
	static final String COLUMN_UPLOADED_TIME = "uploaded_time";
	static final String COLUMN_IN_OUT = "in_out";
	static final String COLUMN_LOCATION = "location";
    static final String COLUMN_LOC_SOURSE = "loc_sourse";
    static final String COLUMN_CHEKING_TIME = "checking_time";
    static final String COLUMN_LOC_ACCURACY = "accuracy";
    static final String COLUMN_APP_VERSION = "update_version";
    static final String COLUMN_STATUS_UPDATE = "status_update";

    static final String COLUMN_UPDATE_PKEY = "update_pkey";
    static final String COLUMN_UPDATE_LOCATION_TIME = "update_location_time";
    static final String COLUMN_VISITED = "visited";
    static final String COLUMN_PURPOSE = "purpose";
    static final String COLUMN_APP_UPDATE_PKEY = "app_update_pkey";
    static final String COLUMN_DATE_VERSION = "date_version";

    static final String COLUMN_HISTORY_PKEY = "history_pkey";
    static final String COLUMN_HISTORY_TYPE = "history_type";
    static final String COLUMN_HISTORY_TIME = "access_time";
    static final String COLUMN_ISAPPROVED = "is_approved";
    static final String COLUMN_CONTACT_NUMBER = "contact_number";
    static final String COLUMN_CONTACT_PERSON = "contact_person";
    static final String COLUMN_LEAVE_DAYS = "leave_days";
    static final String COLUMN_LEAVEENTRYID = "leave_entry_id";
    static final String COLUMN_LEAVESTATUS = "leave_status";
    static final String COLUMN_APPLIED_DATE = "applied_date";
    static final String COLUMN_REMARKS = "remarks";
    static final String COLUMN_MESSAGE = "message";
    static final String COLUMN_REASON = "reason";
    static final String COLUMN_LEAVE_TYPE = "leave_type";
    static final String COLUMN_APPROVED_DATE = "approved_date";

    /**
     * auth, app, reject, applied, cancel, CannotApply and LeaveExist are per-leave-type counters
     * in leave_types. update_leave_status writes the passed value into the one that matches the
     * status and zeroes the others. LeaveExist is touched only by its own branch.
     */
    static final String COLUMN_AUTHERIZED_BY = "autherizedby";
    static final String COLUMN_APPROVEDBY = "approvedby";
    static final String COLUMN_FROMHALF = "from_half";
    static final String COLUMN_TOHALF = "to_half";
    static final String COLUMN_FROMDATE = "from_date";
    static final String COLUMN_TODATE = "to_date";
    static final String COLUMN_AUTHERIZED_DATE = "authorized_date";
    static final String COLUMN_IS_AUTHERIZED = "is_authorized";
    static final String COLUMN_AUTH = "auth";
    static final String COLUMN_APP = "app";
    static final String COLUMN_REJ = "reject";
    static final String COLUMN_APL= "applied";
    static final String COLUMN_CANCEL= "cancel";
    static final String COLUMN_CANNOT_APPLY= "CannotApply";
    static final String COLUMN_LEAVE_EXIST= "LeaveExist";
    static final String COLUMN_SALARY_HEAD_FKEY = "salary_head_item_fkey";
    static final String COLUMN_MONTH_BALANCE = "month_balance";
    static final String COLUMN_YEAR_BALANCE = "year_balance";
    static final String COLUMN_MOCK_STATUS = "mock_status";

    static final String COLUMN_MISS_PKEY = "miss_pkey";
    static final String COLUMN_ACTION_FKEY= "action_fkey";
    static final String COLUMN_ACTION = "action";
    static final String COLUMN_MISS_TIME = "miss_time";
    static final String COLUMN_IS_AUTHORIZED_BY = "is_authorized_by";
    static final String COLUMN_IS_APPROVED_BY = "is_approved_by";

    /**
     * site_attendance columns. attend_pkey is the local AUTOINCREMENT key that
     * mark_site_attendance returns and get_site_attendance looks up. day_time_seq_fkey holds the
     * shift key passed in as shift_fkey.
     */
    static final String COLUMN_SITE_ATTENDANCE_PKEY= "site_attendance_pkey";
    static final String COLUMN_ATTEND_PKEY = "attend_pkey";
    static final String COLUMN_SITE_FKEY = "site_fkey";
    static final String COLUMN_SHIFT = "day_time_seq_fkey";
    static final String COLUMN_DESIGNATION = "designation_id";
    static final String COLUMN_EMP_FKEY = "emp_fkey";
    static final String COLUMN_EMP_NAME = "emp_name";
    static final String COLUMN_ATT_DATE = "att_date";
    static final String COLUMN_IN_TIME = "in_time";
    static final String COLUMN_OUT_TIME = "out_time";
    static final String COLUMN_CREATED_BY = "created_by";


    /**
     * getWritableDatabase here opens or creates the file during construction, so onCreate or
     * onUpgrade runs now rather than on the first query, and any failure to open the database is
     * thrown from this constructor.
     */
    public DataBase_Helper(Context c) {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
		db=this.getWritableDatabase();
	}

	/**
	 * Builds all eleven tables. IF NOT EXISTS makes a rerun harmless, including the call from
	 * onUpgrade after its drops. The column types are SQLite affinities: VARCHAR columns keep
	 * whatever text is put in, and INTEGER or DOUBLE columns convert numeric strings on insert.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE10 = " CREATE TABLE IF NOT EXISTS "+ TABLE_SITE_ATTENDANCE +"("+ COLUMN_ATTEND_PKEY +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                COLUMN_SITE_ATTENDANCE_PKEY +" INTEGER," + COLUMN_SITE_FKEY +" INTEGER," + COLUMN_SHIFT +" INTEGER,"+
                COLUMN_DESIGNATION +" INTEGER,"+ COLUMN_EMP_FKEY +" INTEGER,"+ COLUMN_EMP_NAME +" VARCHAR," + COLUMN_ATT_DATE +" VARCHAR,"
                + COLUMN_IN_TIME +" VARCHAR,"+ COLUMN_OUT_TIME +" VARCHAR,"+ COLUMN_CREATED_BY +" VARCHAR" +" )";

		String CREATE_TABLE0 = " CREATE TABLE IF NOT EXISTS "+ TABLE_BRANCHES +"("+ COLUMN_BRANCH_PKEY +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
				COLUMN_COMPANY_CODE +" VARCHAR," + COLUMN_BRANCH_CODE +" VARCHAR,"+ COLUMN_BRANCH_NAME +" VARCHAR," + COLUMN_ADDRESS +" VARCHAR,"
				+ COLUMN_CITY +" VARCHAR,"+ COLUMN_STATE +" VARCHAR,"+ COLUMN_PINCODE +" VARCHAR," + COLUMN_LAT +" DOUBLE,"+ COLUMN_LONG
                +" DOUBLE," + COLUMN_STATUS +" VARCHAR,"+ COLUMN_DELETED +" VARCHAR"  +" )";

        // The credentials table has no primary key. It stays at one row only because tableempty
        // refuses to insert once any row exists. The defaults start a new row with locked N, zero
        // invalid logins, reset flag N and mock_status 0.
        String CREATE_TABLE = " CREATE TABLE IF NOT EXISTS "+TABLE_USER_CREDENTIAL +"("+COLUMN_USER_PKEY+" INTEGER," +
				COLUMN_USER +" VARCHAR," + COLUMN_FIRST_NAME +" VARCHAR,"+ COLUMN_LAST_NAME +" VARCHAR," + COLUMN_PASSWORD +" VARCHAR,"
				+ COLUMN_SECURITY +" VARCHAR,"+ COLUMN_MAC +" VARCHAR,"+ COLUMN_IMEI +" VARCHAR,"+ COLUMN_PUNCH_TYPE +" VARCHAR," + COLUMN_LAT +" VARCHAR,"
                + COLUMN_LONG +" VARCHAR," + COLUMN_TOKEN +" VARCHAR,"+COLUMN_LOCK +" TEXT DEFAULT N,"+COLUMN_INVALID_LOGIN +" INTEGER DEFAULT 0," +
                COLUMN_RESET_LOGIN_FLAG +" VARCHAR DEFAULT N,"+ COLUMN_APP_VERSION +" INTEGER," + COLUMN_CHEKING_TIME +" VARCHAR,"+
                COLUMN_MOCK_STATUS +" INTEGER DEFAULT 0,"+ COLUMN_UPLOADED_TIME +" VARCHAR" +")";

		String CREATE_TABLE2 = " CREATE TABLE IF NOT EXISTS "+ TABLE_LOGIN_AUDITOR +"("+ COLUMN_AUDITOR_PKEY +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
				COLUMN_USER +" VARCHAR," + COLUMN_TIME_CHECK +" VARCHAR,"+ COLUMN_IN_OUT +" TEXT," + COLUMN_LOCATION +" VARCHAR,"
				+ COLUMN_LAT +" VARCHAR,"+ COLUMN_LONG +" VARCHAR,"+ COLUMN_LOC_SOURSE +" VARCHAR,"+ COLUMN_LOC_ACCURACY +" VARCHAR," + COLUMN_APP_VERSION +" INTEGER,"
                + COLUMN_UPLOADED_TIME +" VARCHAR" +")";

		String CREATE_TABLE3 =  " CREATE TABLE IF NOT EXISTS "+TABLE_LOGIN_HISTORY+"("+COLUMN_HISTORY_PKEY+" INTEGER PRIMARY KEY AUTOINCREMENT," +
				COLUMN_USER +" VARCHAR," + COLUMN_HISTORY_TYPE +" VARCHAR,"+ COLUMN_HISTORY_TIME +" VARCHAR," + COLUMN_LAT +" VARCHAR,"
                +COLUMN_LONG +" VARCHAR," + COLUMN_LOCATION +" VARCHAR," + COLUMN_UPLOADED_TIME +" VARCHAR"  +")";

		String CREATE_TABLE4 =  " CREATE TABLE IF NOT EXISTS "+TABLE_UPDATE_LOCATION+"("+COLUMN_UPDATE_PKEY+" INTEGER PRIMARY KEY AUTOINCREMENT," +
				COLUMN_USER +" VARCHAR," + COLUMN_UPDATE_LOCATION_TIME +" VARCHAR," + COLUMN_LOCATION +" VARCHAR," + COLUMN_LAT +" VARCHAR,"
				+ COLUMN_LONG +" VARCHAR,"+ COLUMN_LOC_SOURSE +" VARCHAR,"+ COLUMN_LOC_ACCURACY +" VARCHAR," + COLUMN_STATUS_UPDATE +" VARCHAR,"+ COLUMN_VISITED +" VARCHAR,"
                + COLUMN_PURPOSE +" VARCHAR,"+ COLUMN_UPLOADED_TIME +" VARCHAR" +")";

		// leave_entry_id is not a key here and defaults to 0, so inserting the same leave twice
		// stores two rows. Clearing the table before a refresh is left to delete_leave_data.
		String CREATE_TABLE5 =  " CREATE TABLE IF NOT EXISTS "+TABLE_LEAVES +"("+COLUMN_LEAVEENTRYID+" INTEGER DEFAULT 0," +
				COLUMN_LEAVE_TYPE +" VARCHAR," + COLUMN_SALARY_HEAD_FKEY +" INTEGER," + COLUMN_APPLIED_DATE +" VARCHAR," + COLUMN_LEAVESTATUS +" VARCHAR,"
                +COLUMN_FROMDATE +" VARCHAR,"+ COLUMN_FROMHALF +" VARCHAR,"+ COLUMN_TODATE +" VARCHAR,"+ COLUMN_TOHALF +" VARCHAR,"
                + COLUMN_AUTHERIZED_BY +" VARCHAR," + COLUMN_IS_AUTHERIZED +" INTEGER,"+ COLUMN_AUTHERIZED_DATE +" VARCHAR,"
                + COLUMN_IS_AUTHORIZED_BY +" VARCHAR,"+ COLUMN_ISAPPROVED +" INTEGER,"+ COLUMN_IS_APPROVED_BY +" VARCHAR,"
                + COLUMN_APPROVEDBY +" VARCHAR,"+ COLUMN_APPROVED_DATE +" VARCHAR," + COLUMN_CONTACT_NUMBER +" INTEGER,"
                + COLUMN_CONTACT_PERSON +" VARCHAR,"+ COLUMN_REMARKS +" VARCHAR,"+ COLUMN_MESSAGE +" VARCHAR,"
                + COLUMN_REASON +" VARCHAR,"+ COLUMN_LEAVE_DAYS +" INTEGER" +")";

		// Same column layout as leave_request, kept as a separate table.
		String CREATE_TABLE6 =  " CREATE TABLE IF NOT EXISTS "+TABLE_TEAMS_LEAVE +"("+COLUMN_LEAVEENTRYID+" INTEGER DEFAULT 0," +
				COLUMN_LEAVE_TYPE +" VARCHAR," + COLUMN_SALARY_HEAD_FKEY +" INTEGER," + COLUMN_APPLIED_DATE +" VARCHAR," + COLUMN_LEAVESTATUS +" VARCHAR,"
				+COLUMN_FROMDATE +" VARCHAR,"+ COLUMN_FROMHALF +" VARCHAR,"+ COLUMN_TODATE +" VARCHAR,"+ COLUMN_TOHALF +" VARCHAR,"
				+ COLUMN_AUTHERIZED_BY +" VARCHAR," + COLUMN_IS_AUTHERIZED +" INTEGER,"+ COLUMN_AUTHERIZED_DATE +" VARCHAR,"
                + COLUMN_IS_AUTHORIZED_BY +" VARCHAR,"+ COLUMN_ISAPPROVED +" INTEGER,"+ COLUMN_IS_APPROVED_BY +" VARCHAR,"
				+ COLUMN_APPROVEDBY +" VARCHAR,"+ COLUMN_APPROVED_DATE +" VARCHAR," + COLUMN_CONTACT_NUMBER +" INTEGER,"
                + COLUMN_CONTACT_PERSON +" VARCHAR,"+ COLUMN_REMARKS +" VARCHAR,"+ COLUMN_MESSAGE +" VARCHAR,"
                + COLUMN_REASON +" VARCHAR,"+ COLUMN_LEAVE_DAYS +" INTEGER" +")";

        // salary_head_item_fkey is the primary key. A second insert for the same key fails, and
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing, so the first
        // row for a key stays until delete_data empties the table.
        String CREATE_TABLE7 =  " CREATE TABLE IF NOT EXISTS "+TABLE_LEAVE_TYPE +"("+COLUMN_SALARY_HEAD_FKEY+" INTEGER PRIMARY KEY," +
                COLUMN_LEAVE_TYPE +" VARCHAR," + COLUMN_YEAR_BALANCE +" DOUBLE," + COLUMN_AUTH +" INTEGER,"
                + COLUMN_APP +" INTEGER,"+ COLUMN_APL +" INTEGER,"+ COLUMN_REJ +" INTEGER,"+ COLUMN_CANCEL +" INTEGER,"
                + COLUMN_CANNOT_APPLY + " INTEGER,"+COLUMN_LEAVE_EXIST +" INTEGER,"+ COLUMN_MONTH_BALANCE +" DOUBLE"  +")";

        // Same layout as the auditor table. temp_auditor fills it, get_temp_Auditorgridview reads
        // it and delete_attendance_data clears it.
        String  CREATE_TABLE8 = " CREATE TABLE IF NOT EXISTS "+ TABLE_TEMP_LOGIN_AUDITOR +"("+ COLUMN_AUDITOR_PKEY +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                COLUMN_USER +" VARCHAR," + COLUMN_TIME_CHECK +" VARCHAR,"+ COLUMN_IN_OUT +" TEXT," + COLUMN_LOCATION +" VARCHAR,"
                + COLUMN_LAT +" VARCHAR,"+ COLUMN_LONG +" VARCHAR,"+ COLUMN_LOC_SOURSE +" VARCHAR,"+ COLUMN_LOC_ACCURACY +" VARCHAR," + COLUMN_APP_VERSION +" INTEGER,"
                + COLUMN_UPLOADED_TIME +" VARCHAR" +")";

        String  CREATE_TABLE9 = " CREATE TABLE IF NOT EXISTS "+ TABLE_MISS_ACTION +"("+ COLUMN_MISS_PKEY +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                COLUMN_USER +" VARCHAR," + COLUMN_ACTION_FKEY +" INTEGER,"+ COLUMN_ACTION +" VARCHAR," + COLUMN_MISS_TIME +" VARCHAR,"
                + COLUMN_UPLOADED_TIME + " VARCHAR)" ;

		// The creation order is free because no table declares a foreign key on another.
		db.execSQL(CREATE_TABLE0);
		db.execSQL(CREATE_TABLE);
		db.execSQL(CREATE_TABLE2);
		db.execSQL(CREATE_TABLE3);
		db.execSQL(CREATE_TABLE4);
		db.execSQL(CREATE_TABLE5);
		db.execSQL(CREATE_TABLE6);
		db.execSQL(CREATE_TABLE7);
		db.execSQL(CREATE_TABLE8);
		db.execSQL(CREATE_TABLE9);
		db.execSQL(CREATE_TABLE10);

	}

	/**
	 * Ignores oldVersion and newVersion, drops every table and rebuilds through onCreate. Any
	 * upgrade therefore loses unsent punches, locations, leaves and the stored credentials.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_BRANCHES );
	     db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN_AUDITOR);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_CREDENTIAL);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN_HISTORY);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPDATE_LOCATION);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEAVES);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEAMS_LEAVE);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEAVE_TYPE);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMP_LOGIN_AUDITOR);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_MISS_ACTION);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_SITE_ATTENDANCE);
		 onCreate(db);
	}

	/**
	 * Inserts a site attendance row carrying the name, keys and date but no in or out time and no
	 * creator. The ids arrive as strings and go into INTEGER columns, where SQLite converts
	 * numeric text and keeps any other text as is.
	 */
	public void add_employye(String name , String em_key,String site_fkey, String shift_fkey,String desig, String new_date){
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_EMP_NAME,name);
        values.put(COLUMN_EMP_FKEY,em_key);
        values.put(COLUMN_SITE_FKEY,site_fkey);
        values.put(COLUMN_SHIFT,shift_fkey);
        values.put(COLUMN_DESIGNATION,desig);
        values.put(COLUMN_ATT_DATE,new_date);
        db.insert(TABLE_SITE_ATTENDANCE, null, values);
    }

	/**
	 * Inserts the row, then reads back the row with the highest attend_pkey and returns that key
	 * as a string. For example, with an existing maximum of 7, AUTOINCREMENT gives the new row 8
	 * and the method returns "8". This relies on no other insert into site_attendance happening
	 * between the two statements. It returns null if the read finds no row.
	 */
	public String mark_site_attendance(String name , String em_key,String in_time,String site_fkey, String shift_fkey,String desig, String user){
        db = this.getWritableDatabase();
        String pkey = null;
        ContentValues values = new ContentValues();
        values.put(COLUMN_EMP_NAME,name);
        values.put(COLUMN_EMP_FKEY,em_key);
        values.put(COLUMN_IN_TIME,in_time);
        values.put(COLUMN_SITE_FKEY,site_fkey);
        values.put(COLUMN_SHIFT,shift_fkey);
        values.put(COLUMN_DESIGNATION,desig);
        values.put(COLUMN_CREATED_BY,user);
        db.insert(TABLE_SITE_ATTENDANCE, null, values);
        String SQL = "SELECT * FROM " + TABLE_SITE_ATTENDANCE + " ORDER BY " + COLUMN_ATTEND_PKEY + " DESC LIMIT 1" ;
        Cursor c = db.rawQuery(SQL,null);
		if (c != null && c.moveToFirst()) {
			pkey = c.getString(c.getColumnIndex(COLUMN_ATTEND_PKEY));
		}
	    return pkey;
    }

    /**
     * Returns an open cursor positioned before its first row. The caller must move it before
     * reading and close it afterwards.
     */
    public Cursor get_site_attendance(String attend_pkey){
        db = this.getWritableDatabase();
        String sql = "SELECT * FROM " + TABLE_SITE_ATTENDANCE + " WHERE " + COLUMN_ATTEND_PKEY + " = ?";
        Cursor c = db.rawQuery(sql,new String[]{String.valueOf(attend_pkey)});
        return c;
    }

    /**
     * The EXISTS query always yields one row holding 1 or 0, and the delete runs only on 1,
     * removing every row. The local db shadows the field but comes from the same helper.
     */
    public void delete_site_attendance(){
        this.db = this.getWritableDatabase();
        String query = "SELECT EXISTS(SELECT * FROM " + TABLE_SITE_ATTENDANCE + ")";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        if (count != 0) {
            db.delete(TABLE_SITE_ATTENDANCE, null, null);
        }
    }
    /**
     * Looks up the shift row by key and returns its in_time for status "in", its out_time for
     * "out", and a single space for anything else. For example, status "out" on a shift with
     * out_time "18:00" returns "18:00". The shift row must exist, because the cursor is read after
     * moveToNext without checking the result. status must not be null.
     */
    public String check_status(String shift_fkey, String status){
        String in_time = null,out_time = null;
        db = this.getWritableDatabase();
        String sql = "SELECT * FROM shift " + " WHERE shift_pkey = ? ";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(shift_fkey)});
        if(cursor != null)
        {
            cursor.moveToNext();
            in_time = cursor.getString(cursor.getColumnIndex("in_time"));
            out_time = cursor.getString(cursor.getColumnIndex("out_time"));
        }
        if(!status.equals("in")){
            if(status.equals("out")){
                in_time = out_time ;
            }else {
                in_time = " ";
            }
        }
        return in_time;
    }

    /**
     * Builds one Employee_details from user_pkey and user_name for each row of user_data. An empty
     * table gives an empty list.
     */
    public ArrayList<Employee_details> get_user() {
        ArrayList<Employee_details> employee_details = new ArrayList<Employee_details>();
        db = this.getWritableDatabase();
        String sql = "SELECT * FROM user_data";
        Cursor c = db.rawQuery(sql, null);
        if(c != null)
        {
            while(c.moveToNext())
            {
                String fkey = c.getString(c.getColumnIndex("user_pkey"));
                String name = c.getString(c.getColumnIndex("user_name"));
                employee_details.add(new Employee_details(fkey,name));
            }
        }
        return employee_details;
    }

    /**
     * The count is the cursor's row count, so every row of sites is fetched just to be counted. An
     * empty table gives 0.
     */
    public int get_count()
    {
        int count=0;
        db = this.getWritableDatabase();
        String sql = "SELECT * FROM sites";
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor != null)
        {
        count = cursor.getCount();
        }
        return count;
    }


    /**
     * Queues a missed action with uploaded_time unset, so get_mis_action returns it until
     * update_miss_action stamps it. action_fkey stays NULL.
     */
    public void insert_miss_action(String action, String time, String user){
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACTION,action);
        values.put(COLUMN_MISS_TIME,time);
        values.put(COLUMN_USER,user);
        db.insert(TABLE_MISS_ACTION, null, values);

    }
    /**
     * Returns every miss_action row not yet uploaded, meaning uploaded_time is NULL or the empty
     * string. The caller owns and must close the cursor.
     */
    public Cursor get_mis_action(){
        db = this.getWritableDatabase();
        String sql = "SELECT * FROM " + TABLE_MISS_ACTION + "  WHERE " + COLUMN_UPLOADED_TIME + " IS  NULL or " + COLUMN_UPLOADED_TIME +
                " = ''";
        Cursor c = db.rawQuery(sql,null);
        return c;
    }
        /**
         * Stamps the upload time on the row whose miss_pkey matches akey. Always returns true,
         * even when no row matched.
         */
        public boolean update_miss_action(String akey, String atime)
              {
         db = this.getWritableDatabase();
         ContentValues values = new ContentValues();
         values.put(COLUMN_UPLOADED_TIME, atime);
         db.update(TABLE_MISS_ACTION, values, COLUMN_MISS_PKEY + " = ?", new String[]{String.valueOf(akey)});
         return true;
       }

/**
 * Returns year_balance as text for the first row of that type, so a stored 12.5 comes back as
 * "12.5". Returns null when no type matches.
 */
public String get_year_balance(String type){
        String balance = null;
    db = this.getWritableDatabase();
    String sql = "SELECT " + COLUMN_YEAR_BALANCE + " FROM " + TABLE_LEAVE_TYPE + " WHERE " + COLUMN_LEAVE_TYPE + " = ?";
    Cursor c = db.rawQuery(sql,new String[]{String.valueOf(type)});
	if (c != null && c.moveToFirst()) {
		balance = c.getString(c.getColumnIndex(COLUMN_YEAR_BALANCE));
	}
    return balance;
}

    /**
     * Inserts a single leave type with its balances. A key that already exists fails silently
     * because of the primary key on salary_head_item_fkey.
     */
    public void insert_leave_type(String fkey, String type, String year, String month) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SALARY_HEAD_FKEY, fkey);
        values.put(COLUMN_LEAVE_TYPE, type);
        values.put(COLUMN_YEAR_BALANCE, year);
        values.put(COLUMN_MONTH_BALANCE, month);
        db.insert(TABLE_LEAVE_TYPE, null, values);
    }

    /**
     * Inserts one leave_types row per list item, then closes the shared connection. An exception
     * is logged, ends the loop and leaves already inserted rows in place. The dash_items created
     * on each pass is replaced at once by the list element.
     */
    public void addLeave_type(ArrayList<dash_items> selList) {
        int size = selList.size();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (int i = 0; i < size; i++) {
                dash_items leave = new dash_items();
                leave = selList.get(i);
                ContentValues values = new ContentValues();
                values.put(COLUMN_SALARY_HEAD_FKEY, leave.getSalary_head_item_pkey());
                values.put(COLUMN_LEAVE_TYPE, leave.getItem());
                values.put(COLUMN_YEAR_BALANCE, leave.getYearly_balance());
                values.put(COLUMN_MONTH_BALANCE, leave.getMonthly_balance());
                db.insert(TABLE_LEAVE_TYPE, null, values);
            }
            db.close();
        } catch (Exception e) {
            Log.e("Problem", e + " ");
        }
    }

    /**
     * Empties leave_types only, so a following addLeave_type or insert_leave_type can store fresh
     * rows under the same keys.
     */
    public void delete_data() {
        db = this.getWritableDatabase();
        db.delete(TABLE_LEAVE_TYPE, null,null);
    }

    /**
     * Returns a cursor holding only the salary_head_item_fkey column of every leave type. The
     * caller must close it.
     */
    public Cursor get_leave_type(){
        db = this.getWritableDatabase();
        String sql = "SELECT " +COLUMN_SALARY_HEAD_FKEY +" FROM "+ TABLE_LEAVE_TYPE ;
        Cursor c = db.rawQuery(sql,null);
        return c;
    }

	/**
	 * Turns each leave_types row into a leave_type object, copying the balances and counters as
	 * strings; NULL columns come back as null. CannotApply and LeaveExist are not read. The shared
	 * connection is closed before the list is returned.
	 */
	public ArrayList<leave_type> Get_leave_view() {
		ArrayList<leave_type>leaveTypes = new ArrayList<leave_type>();
		db = this.getWritableDatabase();
		String[] rank = {COLUMN_SALARY_HEAD_FKEY,COLUMN_LEAVE_TYPE,COLUMN_YEAR_BALANCE,COLUMN_SALARY_HEAD_FKEY,COLUMN_MONTH_BALANCE,COLUMN_AUTH,COLUMN_APP,COLUMN_APL,COLUMN_REJ,COLUMN_CANCEL};
		Cursor c = db.query(TABLE_LEAVE_TYPE,rank,null,null,null, null, null);
		if(c != null) {
			while (c.moveToNext()) {
				String type=c.getString(c.getColumnIndex(COLUMN_LEAVE_TYPE));
				String year=c.getString(c.getColumnIndex(COLUMN_YEAR_BALANCE));
				String month=c.getString(c.getColumnIndex(COLUMN_MONTH_BALANCE));
				String fkey=c.getString(c.getColumnIndex(COLUMN_SALARY_HEAD_FKEY));
				String authorize=c.getString(c.getColumnIndex(COLUMN_AUTH));
				String approve=c.getString(c.getColumnIndex(COLUMN_APP));
				String applied=c.getString(c.getColumnIndex(COLUMN_APL));
				String reject=c.getString(c.getColumnIndex(COLUMN_REJ));
				String cancel=c.getString(c.getColumnIndex(COLUMN_CANCEL));

				leave_type leaves = new leave_type();
				leaves.setFkey(fkey);
				leaves.setType(type);
				leaves.setMonth(month);
				leaves.setYear(year);
				leaves.setAuthorize(authorize);
				leaves.setApply(applied);
				leaves.setReject(reject);
				leaves.setApprove(approve);
				leaves.setCancel(cancel);
				leaveTypes.add(leaves);
			}
		}
		db.close();
		return leaveTypes;
	}

    /**
     * Returns the leave type name for a salary head key, or null when the key is not stored.
     */
    public String get_leavetype(String fkey){
        String type = null;
        db = this.getWritableDatabase();
        String sql = "SELECT " +COLUMN_LEAVE_TYPE +" FROM "+ TABLE_LEAVE_TYPE +" WHERE "
                +COLUMN_SALARY_HEAD_FKEY +" = ? " ;
        Cursor c = db.rawQuery(sql,new String[]{String.valueOf(fkey)});
		if (c != null && c.moveToFirst()) {
			type = c.getString(c.getColumnIndex(COLUMN_LEAVE_TYPE));
		}
        return type;
    }

	/**
	 * Overwrites both balances for the leave type whose salary_head_item_fkey equals pkey. No row
	 * changes when the key is absent.
	 */
	public void update_leave_type(String pkey, String year, String month){
		db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_YEAR_BALANCE, year);
		contentValues.put(COLUMN_MONTH_BALANCE, month);
        db.update(TABLE_LEAVE_TYPE, contentValues, COLUMN_SALARY_HEAD_FKEY + "= ?", new String[]{String.valueOf(pkey)});
	}

    /**
     * status must be one of the seven exact strings compared below. For example, "Approved" with
     * value "2" sets app to 2 and applied, reject, auth, cancel and CannotApply to 0. Any other
     * string leaves the values empty, and SQLiteDatabase.update rejects empty values with an
     * IllegalArgumentException.
     */
    public void update_leave_status(String status, String value, String key){

        db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if(status.equals("Applied")){
            contentValues.put(COLUMN_APL, value);
            contentValues.put(COLUMN_APP,0);
            contentValues.put(COLUMN_REJ,0);
            contentValues.put(COLUMN_AUTH,0);
            contentValues.put(COLUMN_CANCEL,0);
            contentValues.put(COLUMN_CANNOT_APPLY,0);
        }
        if(status.equals("Approved")) {
            contentValues.put(COLUMN_REJ , 0);
            contentValues.put(COLUMN_APP, value);
            contentValues.put(COLUMN_AUTH, 0);
            contentValues.put(COLUMN_CANCEL, 0);
            contentValues.put(COLUMN_APL, 0);
            contentValues.put(COLUMN_CANNOT_APPLY,0);
        }
        if(status.equals("Rejected")) {
            contentValues.put(COLUMN_AUTH, 0);
            contentValues.put(COLUMN_REJ, value);
            contentValues.put(COLUMN_APP, 0);
            contentValues.put(COLUMN_CANCEL, 0);
            contentValues.put(COLUMN_APL, 0);
            contentValues.put(COLUMN_CANNOT_APPLY,0);
        }
        if(status.equals("Authorized")) {
            contentValues.put(COLUMN_CANCEL, 0);
            contentValues.put(COLUMN_AUTH , value);
            contentValues.put(COLUMN_REJ , 0);
            contentValues.put(COLUMN_APP, 0);
            contentValues.put(COLUMN_APL, 0);
            contentValues.put(COLUMN_CANNOT_APPLY,0);
        }
        if(status.equals("Cancelled")) {
            contentValues.put(COLUMN_CANCEL , value);
            contentValues.put(COLUMN_AUTH , 0);
            contentValues.put(COLUMN_REJ , 0);
            contentValues.put(COLUMN_APP, 0);
            contentValues.put(COLUMN_APL, 0);
            contentValues.put(COLUMN_CANNOT_APPLY,0);
        }
        if(status.equals("Can not Apply")) {
            contentValues.put(COLUMN_CANCEL,0);
            contentValues.put(COLUMN_AUTH , 0);
            contentValues.put(COLUMN_REJ , 0);
            contentValues.put(COLUMN_APP, 0);
            contentValues.put(COLUMN_APL, 0);
            contentValues.put(COLUMN_CANNOT_APPLY,value);
        }
        if(status.equals("Leave Exist")) {
            contentValues.put(COLUMN_CANCEL,0);
            contentValues.put(COLUMN_AUTH , 0);
            contentValues.put(COLUMN_REJ , 0);
            contentValues.put(COLUMN_APP, 0);
            contentValues.put(COLUMN_APL, 0);
            contentValues.put(COLUMN_CANNOT_APPLY,0);
            contentValues.put(COLUMN_LEAVE_EXIST,value);
        }
        db.update(TABLE_LEAVE_TYPE, contentValues, COLUMN_SALARY_HEAD_FKEY + "= ?", new String[]{String.valueOf(key)});
    }

	/**
	 * Reads leave_request newest-first by leave_entry_id and maps each row into a Leave_data. The
	 * stored half flags are turned into display text. Closes the shared connection before
	 * returning.
	 */
	public ArrayList<Leave_data> list_leaves() {
		ArrayList<Leave_data>leaveList = new ArrayList<Leave_data>();
		db = this.getWritableDatabase();
		String[] rank = {COLUMN_LEAVEENTRYID,COLUMN_LEAVE_TYPE,COLUMN_SALARY_HEAD_FKEY,
				COLUMN_LEAVESTATUS,COLUMN_FROMDATE,COLUMN_FROMHALF,COLUMN_TODATE,
				COLUMN_TOHALF,COLUMN_LEAVE_DAYS};
		Cursor c = db.query(TABLE_LEAVES,rank,null,null,null, null, COLUMN_LEAVEENTRYID +" DESC ");
		if(c != null) {
			while (c.moveToNext()) {
				String id=c.getString(c.getColumnIndex(COLUMN_LEAVEENTRYID));
				String type=c.getString(c.getColumnIndex(COLUMN_LEAVE_TYPE));
				String fkey=c.getString(c.getColumnIndex(COLUMN_SALARY_HEAD_FKEY));
				String status=c.getString(c.getColumnIndex(COLUMN_LEAVESTATUS));
				String from_date=c.getString(c.getColumnIndex(COLUMN_FROMDATE));
				String from_half=c.getString(c.getColumnIndex(COLUMN_FROMHALF));
				String to_date=c.getString(c.getColumnIndex(COLUMN_TODATE));
				String to_half=c.getString(c.getColumnIndex(COLUMN_TOHALF));
				String  days=c.getString(c.getColumnIndex(COLUMN_LEAVE_DAYS));

				Leave_data leaves = new Leave_data();
				leaves.setLeave_id(id);
				leaves.setLeave_type(type);
				leaves.setFkey(fkey);
				leaves.setStatus(status);
				leaves.setFrom_date(from_date);
				// from_half and to_half must not be null because equals is called on them. "1"
				// shows "first half"; "2" or any other value shows "second half".
				if(from_half.equals("1")){
					leaves.setFirst_session("first half");
				}else {
					leaves.setFirst_session("second half");
				}
				if(to_half.equals("1")) {
					leaves.setSecond_session("first half");
				}else {
					leaves.setSecond_session("second half");
				}
				leaves.setTo_date(to_date);
				leaves.setNo_days(days);
				leaveList.add(leaves);
			}
		}
		db.close();
		return leaveList;
	}

	/**
	 * Moves to the first row with that leave_entry_id without checking the result, so the id must
	 * exist or the column reads throw. Some map keys differ from the column names: contact,
	 * number, auth and app hold the contact person, contact number, is_authorized_by and
	 * is_approved_by.
	 */
	public HashMap<String, String> leave_list_data(String leave_id){
		HashMap<String, String> meMap = new HashMap<String, String>();
		db = this.getWritableDatabase();
			String sql = "SELECT * FROM "+ TABLE_LEAVES + " WHERE " +COLUMN_LEAVEENTRYID + " = ?";
			Cursor c = db.rawQuery(sql,new String[]{String.valueOf(leave_id)});
		if(c != null) {
				c.moveToNext();
				String leave_type = c.getString(c.getColumnIndex(COLUMN_LEAVE_TYPE));
				String  status = c.getString(c.getColumnIndex(COLUMN_LEAVESTATUS));
				String from_date = c.getString(c.getColumnIndex(COLUMN_FROMDATE));
				String from_half = c.getString(c.getColumnIndex(COLUMN_FROMHALF));
				String to_date = c.getString(c.getColumnIndex(COLUMN_TODATE));
				String  to_half = c.getString(c.getColumnIndex(COLUMN_TOHALF));
				String days = c.getString(c.getColumnIndex(COLUMN_LEAVE_DAYS));
				String authorize = c.getString(c.getColumnIndex(COLUMN_AUTHERIZED_BY));
				String approve = c.getString(c.getColumnIndex(COLUMN_APPROVEDBY));
				String reason = c.getString(c.getColumnIndex(COLUMN_REASON));
				String contact_per = c.getString(c.getColumnIndex(COLUMN_CONTACT_PERSON));
				String number = c.getString(c.getColumnIndex(COLUMN_CONTACT_NUMBER));
				String is_auth_by = c.getString(c.getColumnIndex(COLUMN_IS_AUTHORIZED_BY));
				String is_app_by = c.getString(c.getColumnIndex(COLUMN_IS_APPROVED_BY));

				meMap.put("reason",reason);
				meMap.put("leave_type",leave_type);
				meMap.put("status",status);
				meMap.put("from_date",from_date);
				meMap.put("from_half",from_half);
				meMap.put("to_date",to_date);
				meMap.put("to_half",to_half);
				meMap.put("days",days);
				meMap.put("authorize",authorize);
				meMap.put("approve",approve);
				meMap.put("contact",contact_per);
				meMap.put("number",number);
                meMap.put("auth",is_auth_by);
                meMap.put("app",is_app_by);
			}
			return meMap;
	}

    /**
     * Stores one leave with every field. The parameters are positional and to_date comes before
     * from_date, so callers must pass the dates in that order. Every value is a string, and the
     * INTEGER columns convert numeric text.
     */
    public void insert_leave_data(String levae_id, String fkey, String leave_type, String app_date, String leave_days, String leave_status, String to_date, String from_date,
                                  String from_half, String to_half, String authorize_by , String approve_by, String approve_date, String reason,String is_authorize,
                                  String authorize_date, String is_approved, String contact_number, String contact_person,String remarks,String message, String is_auth_by,String is_app_by){
        db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_LEAVEENTRYID,levae_id);
            contentValues.put(COLUMN_SALARY_HEAD_FKEY,fkey);
            contentValues.put(COLUMN_LEAVE_TYPE,leave_type);
            contentValues.put(COLUMN_APPLIED_DATE,app_date);
            contentValues.put(COLUMN_LEAVESTATUS,leave_status);
            contentValues.put(COLUMN_FROMDATE,from_date);
            contentValues.put(COLUMN_FROMHALF,from_half);
            contentValues.put(COLUMN_TODATE,to_date);
            contentValues.put(COLUMN_TOHALF,to_half);
            contentValues.put(COLUMN_AUTHERIZED_BY,authorize_by);
            contentValues.put(COLUMN_APPROVEDBY,approve_by);
            contentValues.put(COLUMN_APPROVED_DATE,approve_date);
            contentValues.put(COLUMN_REASON,reason);
            contentValues.put(COLUMN_LEAVE_DAYS,leave_days);
            contentValues.put(COLUMN_IS_AUTHERIZED,is_authorize);
            contentValues.put(COLUMN_AUTHERIZED_DATE,authorize_date);
            contentValues.put(COLUMN_ISAPPROVED,is_approved);
            contentValues.put(COLUMN_CONTACT_NUMBER,contact_number);
            contentValues.put(COLUMN_CONTACT_PERSON,contact_person);
            contentValues.put(COLUMN_REMARKS,remarks);
            contentValues.put(COLUMN_MESSAGE,message);
            contentValues.put(COLUMN_IS_AUTHORIZED_BY,is_auth_by);
            contentValues.put(COLUMN_IS_APPROVED_BY,is_app_by);
            db.insert(TABLE_LEAVES, null, contentValues);
      }

    /**
     * Copies each View_leave_item field by field into leave_request, then closes the shared
     * connection. An exception is logged and stops the loop, keeping rows already inserted.
     * Nothing is deleted first, so repeated calls add duplicates unless delete_leave_data runs
     * before.
     */
    public void insert_list_leave(ArrayList<View_leave_item> selList){
        int size = selList.size();
        db = this.getWritableDatabase();
        try {
            for (int i = 0; i <size ; i++) {
                View_leave_item leave = new View_leave_item();
                leave = selList.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_LEAVEENTRYID,leave.getLEAVEENTRYID());
                contentValues.put(COLUMN_SALARY_HEAD_FKEY,leave.getSalaryHeadItemFkey());
                contentValues.put(COLUMN_LEAVE_TYPE,leave.getItem());
                contentValues.put(COLUMN_APPLIED_DATE,leave.getAppliedDate());
                contentValues.put(COLUMN_LEAVESTATUS,leave.getLEAVESTATUS());
                contentValues.put(COLUMN_FROMDATE,leave.getFROMDATE());
                contentValues.put(COLUMN_FROMHALF,leave.getFROMHALF());
                contentValues.put(COLUMN_TODATE,leave.getTODATE());
                contentValues.put(COLUMN_TOHALF,leave.getTOHALF());
                contentValues.put(COLUMN_AUTHERIZED_BY,leave.getAuthorizedBy());
                contentValues.put(COLUMN_APPROVEDBY,leave.getApprovedBy());
                contentValues.put(COLUMN_APPROVED_DATE,leave.getAPPROVEDDate());
                contentValues.put(COLUMN_REASON,leave.getReason());
                contentValues.put(COLUMN_LEAVE_DAYS,leave.getLeaveDays());
                contentValues.put(COLUMN_IS_AUTHERIZED,leave.getISAutherized());
                contentValues.put(COLUMN_AUTHERIZED_DATE,leave.getAutherizedDate());
                contentValues.put(COLUMN_ISAPPROVED,leave.getISAPPROVED());
                contentValues.put(COLUMN_CONTACT_NUMBER,leave.getContactNo());
                contentValues.put(COLUMN_CONTACT_PERSON,leave.getContactPerson());
                contentValues.put(COLUMN_REMARKS,leave.getREMARKS());
                contentValues.put(COLUMN_MESSAGE,leave.getMessage());
                contentValues.put(COLUMN_IS_AUTHORIZED_BY,leave.getISAutherizedby());
                contentValues.put(COLUMN_IS_APPROVED_BY,leave.getAPPROVEDBY());
                db.insert(TABLE_LEAVES, null, contentValues);
            }
            db.close();
        } catch (Exception e) {
            Log.e("Problem", e +" " );
        }
    }
    /**
     * Removes every leave_request row and closes the shared connection.
     */
    public void delete_leave_data(){
        db = this.getWritableDatabase();
        db.execSQL( "delete from "+ TABLE_LEAVES);
        db.close();
    }

	/**
	 * Clears only the temporary auditor table; the main auditor table and its upload queue are
	 * untouched.
	 */
	public void delete_attendance_data(){
		db = this.getWritableDatabase();
		db.execSQL( "delete from "+ TABLE_TEMP_LOGIN_AUDITOR);
		db.close();
	}
    public void update_leave(String leave_id) {
        db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        db.update(TABLE_LEAVES, contentValues, COLUMN_LEAVEENTRYID + "= ?", new String[]{String.valueOf(leave_id)});
    }

    /**
     * Has no WHERE clause, so the version and check time are written into every credentials row,
     * which is the single stored row.
     */
    public void New_Updates(int version,String time_check){
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_APP_VERSION, version);
        values.put(COLUMN_CHEKING_TIME, time_check);
        db.update(TABLE_USER_CREDENTIAL, values, null, null);
    }
    /**
     * Returns 0 when no credentials row exists or the column is NULL, since Cursor.getInt returns
     * 0 for NULL.
     */
    public int get_version() {
        int version = 0;
        db = this.getWritableDatabase();
        String sql = "SELECT " +COLUMN_APP_VERSION +" FROM "+ TABLE_USER_CREDENTIAL  ;
        Cursor c = db.rawQuery(sql,null);
		if (c != null && c.moveToFirst()) {
			version = c.getInt(c.getColumnIndex(COLUMN_APP_VERSION));
		}
        return version;
    }
    /**
     * Returns checking_time from the first credentials row, or null when none exists or the value
     * was never set.
     */
    public String get_check_time(){
        String checkingTime = null;
        db = this.getWritableDatabase();
        String sql = "SELECT * FROM "+ TABLE_USER_CREDENTIAL ;
        Cursor c = db.rawQuery(sql,null);
		if (c != null && c.moveToFirst()) {
			checkingTime = c.getString(c.getColumnIndex(COLUMN_CHEKING_TIME));
		}
        return checkingTime;
    }
   /**
    * Returns all location updates, uploaded or not. The caller must close the cursor.
    */
   public Cursor get_updatedlocations(){
        db = this.getWritableDatabase();
       String sql = "SELECT * FROM " + TABLE_UPDATE_LOCATION ;
       Cursor cursor = db.rawQuery(sql, null);
       return cursor;
   }
    /**
     * Sets mock_status to 1 on every credentials row. The schema default is 0.
     */
    public void mock_location_enabled(){
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_MOCK_STATUS, 1);
		db.update(TABLE_USER_CREDENTIAL, values, null, null);
	}

      /**
       * Latitude and longitude arrive as strings but the branch columns are DOUBLE. SQLite stores
       * numeric text as REAL, and distance_to_branch reads the values back with getDouble.
       */
      public void add_Branchs(String companyCode,String branchCode,String branchName,String address,String city,
							  String state,String pincode,String latitude,String longitude,String status,String deleted) {
		 db = this.getWritableDatabase();
		   ContentValues values = new ContentValues();
		   values.put(COLUMN_COMPANY_CODE, companyCode);
		   values.put(COLUMN_BRANCH_CODE, branchCode);
		   values.put(COLUMN_BRANCH_NAME, branchName);
		   values.put(COLUMN_ADDRESS, address);
		   values.put(COLUMN_CITY, city);
		   values.put(COLUMN_STATE, state);
		   values.put(COLUMN_PINCODE, pincode);
		   values.put(COLUMN_LAT, latitude);
		   values.put(COLUMN_LONG, longitude);
		   values.put(COLUMN_STATUS, status);
		   values.put(COLUMN_DELETED, deleted);
		   db.insert(TABLE_BRANCHES, null, values);
      }

      /**
       * Deletes every branch row through the helper's readable handle.
       */
      public void delete_branches(){
      	db = this.getReadableDatabase();
		db.delete(TABLE_BRANCHES, null,null);
      }

	/**
	 * SELECT EXISTS yields 1 when at least one credentials row exists and 0 otherwise, so this
	 * returns true exactly when a user is stored.
	 */
	public boolean check() {
		String query = "SELECT EXISTS(SELECT * FROM " + TABLE_USER_CREDENTIAL + ")";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		if (count == 1) {
			return true;
		}
		else
			return false;
	}

		/**
		 * Both values are bound as parameters and compared as exact strings against the stored
		 * columns. Returns true when any row matches.
		 */
		public boolean getLogin(String userid,String password) {
			db = this.getWritableDatabase();
			String sql = "SELECT * FROM " + TABLE_USER_CREDENTIAL + " WHERE " + COLUMN_USER + " = ? AND " +COLUMN_PASSWORD + " = ?";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid), String.valueOf(password)});
			if (cursor.getCount() > 0) {
				return true ;
			}
			else {
				return false ;
			}
		}

     /**
      * Moves to the first credentials row without checking the result, so a row must exist before
      * calling. Returns the reset flag, which defaults to N.
      */
     public String reset_flag(){
		 String flag = null;
		db = this.getWritableDatabase();
		String sql = "SELECT " +COLUMN_RESET_LOGIN_FLAG+ " FROM "+ TABLE_USER_CREDENTIAL;
		 Cursor c = db.rawQuery(sql,null);
		 if (c != null) {
			 c.moveToNext();
			 flag = c.getString(c.getColumnIndex(COLUMN_RESET_LOGIN_FLAG));
		 }
		 return flag;
     }

     /**
      * Returns true when a credentials row with this user id exists, whatever its password.
      */
     public boolean reset(String user){
		db = this.getWritableDatabase();
		String sql = "SELECT * FROM " + TABLE_USER_CREDENTIAL + " WHERE " + COLUMN_USER + " = ?";
		 Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(user)});
		 if(cursor.getCount() > 0){
		 	return true;
		 }else {
		 	return false;
		 }
	 }

	/**
	 * Inserts the credentials only when the table has no rows, and returns true after inserting or
	 * false when a row already exists. It is the only insert into the credentials table, which
	 * keeps that table at most one row. Lock, invalid-login, version and mock columns take their
	 * schema defaults.
	 */
	public boolean tableempty(String kl , String userid,String firstname,String lastname,String password,String security, String mac,
							  String imei, String uploadedtime, String type,String flg){
		String query = "SELECT EXISTS(SELECT * FROM " + TABLE_USER_CREDENTIAL + ")";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		if (count == 1) {
			cursor.close();
			db.close();
			return false;
		} else {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_USER_PKEY, kl);
			values.put(COLUMN_USER, userid);
			values.put(COLUMN_FIRST_NAME, firstname);
			values.put(COLUMN_LAST_NAME, lastname);
			values.put(COLUMN_PASSWORD, password);
			values.put(COLUMN_SECURITY, security);
			values.put(COLUMN_MAC, mac);
			values.put(COLUMN_IMEI, imei);
			values.put(COLUMN_UPLOADED_TIME, uploadedtime);
			values.put(COLUMN_PUNCH_TYPE, type);
			values.put(COLUMN_RESET_LOGIN_FLAG, flg);
			db.insert(TABLE_USER_CREDENTIAL, null, values);
			cursor.close();
			db.close();
			return true;
		}
	}

	/**
	 * Removes the stored user, after which check returns false and tableempty will insert again.
	 */
	public void delete_credentials(){
		db = this.getWritableDatabase();
		db.delete(TABLE_USER_CREDENTIAL, null,null);
		db.close();
	}

	/**
	 * Overwrites identity, password, device and flag fields on every credentials row (there is no
	 * WHERE clause). Lock state, invalid-login count, app version and mock status are left as they
	 * were.
	 */
	public void Update_Credential( String ky,String usid, String fname,String lname, String pwd,String secure,
								   String mcc,String im, String upld, String type, String reset_flag) {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_PKEY, ky);
		values.put(COLUMN_USER, usid);
		values.put(COLUMN_FIRST_NAME, fname);
		values.put(COLUMN_LAST_NAME, lname);
		values.put(COLUMN_PASSWORD, pwd);
		values.put(COLUMN_SECURITY, secure);
		values.put(COLUMN_MAC, mcc);
		values.put(COLUMN_IMEI, im);
		values.put(COLUMN_UPLOADED_TIME, upld);
		values.put(COLUMN_PUNCH_TYPE, type);
		values.put(COLUMN_RESET_LOGIN_FLAG, reset_flag);
		db.update(TABLE_USER_CREDENTIAL, values, null, null);
	}

	/**
	 * Returns an open cursor over the whole credentials table; the caller reads and closes it.
	 */
	public Cursor validate() {
		db = this.getWritableDatabase();
		String sql = "SELECT * FROM "   + TABLE_USER_CREDENTIAL  ;
		Cursor c = db.rawQuery(sql,null);
		if(c == null) {
			c = null;
		}
		return c;
	}
	/**
	 * Writes the lock flag and invalid-login count onto every credentials row.
	 */
	public void user_validation(String locked,int invalidLogin)
	{
       db = this.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put(COLUMN_LOCK, locked);
		value.put(COLUMN_INVALID_LOGIN, invalidLogin);
		db.update(TABLE_USER_CREDENTIAL, value, null, null);

	}

	/**
	 * Sets the new password and reset flag together on every credentials row.
	 */
	public void update_password(String pw, String flg){
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_PASSWORD, pw);
		values.put(COLUMN_RESET_LOGIN_FLAG, flg);
		db.update(TABLE_USER_CREDENTIAL, values, null, null);

	}
	/**
	 * Returns the stored password of the first row, or null when no credentials exist.
	 */
	public String old_password(){
			String password = null;
			db = this.getWritableDatabase();
			String sql = "SELECT "+COLUMN_PASSWORD + " FROM " + TABLE_USER_CREDENTIAL;
			Cursor c = db.rawQuery(sql, null);
			if(c != null && c.moveToFirst()) {
				password = c.getString(c.getColumnIndex(COLUMN_PASSWORD));
			}
		   return password;
		}
	/**
	 * Returns the stored user id of the first row, or null when no credentials exist.
	 */
	public String forgott_userid(){
		String usr = null;
		db = this.getWritableDatabase();
		String sql = "SELECT " +COLUMN_USER + " FROM " + TABLE_USER_CREDENTIAL;
		Cursor cd = db.rawQuery(sql, null);
		if(cd != null && cd.moveToFirst()) {
			usr = cd.getString(cd.getColumnIndex(COLUMN_USER));
		}
			return usr;
	 }
	/**
	 * Returns a cursor over every column of the credentials table for the caller to read and
	 * close.
	 */
	public Cursor Punch_type(){
		db = this.getWritableDatabase();
		String SQL = "SELECT * FROM " + TABLE_USER_CREDENTIAL;
		Cursor c = db.rawQuery(SQL,null);
		return c;
	}

	// Distance to the first stored branch
	public float distance_to_branch(double lat2,double lng2)
	{
		// Returns 0 when no branch is stored, the same value as standing on the branch. Otherwise
		// only the first row the query yields is used.
		float dist = 0;
		db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + TABLE_BRANCHES;
		Cursor cr = db.rawQuery(sql, null);
		if (cr.getCount() != 0)
		{
				cr.moveToNext();
				double lat1 = cr.getDouble(cr.getColumnIndex(COLUMN_LAT));
				double lng1 = cr.getDouble(cr.getColumnIndex(COLUMN_LONG));
				// The haversine formula treats the earth as a sphere of 6,371,000 m, so the result
				// is in metres.
				double earthRadius = 6371000; //meters
				double dLat = Math.toRadians(lat2 - lat1);
				double dLng = Math.toRadians(lng2 - lng1);
				// a is the squared half-chord between the two points. With the cosine terms it
				// stays correct for longitude differences anywhere on the globe.
				double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
						Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
								Math.sin(dLng / 2) * Math.sin(dLng / 2);
				// c is the central angle in radians. For example, 0.001 degrees of latitude apart
				// gives c of about 1.745e-5 and dist of about 111 m.
				double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
				dist = (float) (earthRadius * c);
				Log.d("distance",String.valueOf(dist));
		}
		return dist;
	}

		/**
		 * Joins the first and last names of the first credentials row, replacing a null part with
		 * a space. Returns null when no row exists.
		 */
		public String userfname(){
			db = this.getWritableDatabase();
			String sql ="SELECT * FROM " +TABLE_USER_CREDENTIAL ;
			Cursor c = db.rawQuery(sql,null);
			String dis_name = null;
		   if( c!= null && c.moveToFirst()){
		   	String firstName = c.getString(c.getColumnIndex(COLUMN_FIRST_NAME));
		   	String lastName =c.getString(c.getColumnIndex(COLUMN_LAST_NAME));
		   	String first=" ";
		   	String last=" ";
		   if( firstName == null){
		   	first= " ";
		   }else
		   	first = firstName;
		   if(lastName == null){
		   	last=" ";
		   }else {
		   	last = lastName;
		   }
		   String fullName = first +" "+ last;
		    // Capitalises only the first character. For example, first "abc" and a null last name
		    // give "abc" + " " + " ", returned as "Abc  ". A null first name makes the string
		    // start with a space, so nothing is capitalised.
		    dis_name = fullName.substring(0, 1).toUpperCase() + fullName.substring(1);
		}
		return dis_name;
	}

	/**
	 * Stores one login-history row as pending upload. Note the argument order: longitude comes
	 * before latitude. Closes the shared connection and always returns true.
	 */
	public boolean addhistory(String usr, String tpe, String tm, String lng, String lt, String locate , String uptime){
			db=this.getWritableDatabase();
			ContentValues cv =new ContentValues();
			cv.put(COLUMN_USER,usr);
			cv.put(COLUMN_HISTORY_TYPE,tpe);
			cv.put(COLUMN_HISTORY_TIME,tm);
			cv.put(COLUMN_LAT,lt);
			cv.put(COLUMN_LONG,lng);
			cv.put(COLUMN_LOCATION,locate);
            cv.put(COLUMN_UPLOADED_TIME,uptime);
			db.insert(TABLE_LOGIN_HISTORY,null,cv);
			db.close();
			return true;
	}
   /**
    * LIMIT 0,1 returns at most one pending history row. Callers send and stamp it, then query
    * again for the next.
    */
   public Cursor gethistory() {
       db = this.getReadableDatabase();
       String sql = "SELECT * FROM " + TABLE_LOGIN_HISTORY + " WHERE " + COLUMN_UPLOADED_TIME + " IS  NULL or "
               + COLUMN_UPLOADED_TIME + " = '' limit 0,1 ";
       Cursor cursor = db.rawQuery(sql, null);
       return cursor;
   }

    /**
     * Marks one history row as uploaded by writing the time. It then drops out of gethistory.
     */
    public void updatehistory(String ky,String ut)
   {
       db = this.getWritableDatabase();
       ContentValues valu= new ContentValues();
       valu.put(COLUMN_UPLOADED_TIME, ut);
       db.update(TABLE_LOGIN_HISTORY, valu, COLUMN_HISTORY_PKEY + " = ?", new String[]{String.valueOf(ky)});
   }


   /**
    * Like updatehistory but also replaces the stored location text with ll, even when ll is null.
    */
   public void login_update( String kl, String tl,String ll){

       db = this.getWritableDatabase();
       ContentValues ves = new ContentValues();
       ves.put(COLUMN_UPLOADED_TIME, tl);
       ves.put(COLUMN_LOCATION , ll);
       db.update(TABLE_LOGIN_HISTORY, ves, COLUMN_HISTORY_PKEY + " = ?", new String[]{String.valueOf(kl)});
      }


	  /**
	   * Queues a punch with uploaded_time unset. The float accuracy goes into a VARCHAR column,
	   * and getAuditorgridview later parses it back with Float.valueOf. Closes the shared
	   * connection and always returns true.
	   */
	  public boolean auditor(String uerid, String ctime,String in_out,String location, String lat, String lg,
							 String loc_source, float loc_accuracy ){
        db=this.getWritableDatabase();
        ContentValues cc=new ContentValues();
        cc.put(COLUMN_USER,uerid);
        cc.put(COLUMN_TIME_CHECK,ctime);
        cc.put(COLUMN_IN_OUT,in_out);
        cc.put(COLUMN_LOCATION,location);
        cc.put(COLUMN_LAT,lat);
        cc.put(COLUMN_LONG,lg);
        cc.put(COLUMN_LOC_SOURSE,loc_source);
        cc.put(COLUMN_LOC_ACCURACY,loc_accuracy);
        db.insert(TABLE_LOGIN_AUDITOR, null, cc);
        db.close();
        return true;
}

	/**
	 * Writes only time, in/out and location. The row key comes from AUTOINCREMENT, and no user id
	 * is stored.
	 */
	public boolean temp_auditor(String pkey, String time,String in_out,String location){
		db=this.getWritableDatabase();
		ContentValues cc=new ContentValues();
		cc.put(COLUMN_TIME_CHECK,time);
		cc.put(COLUMN_IN_OUT,in_out);
		cc.put(COLUMN_LOCATION,location);
		db.insert(TABLE_TEMP_LOGIN_AUDITOR, null, cc);
		db.close();
		return true;
	}
   /**
    * Returns every punch still waiting for upload. Callers stamp each one with updated,
    * updated_loc or mark_attendance.
    */
   public Cursor getAuditorDetails(){
        db = this.getWritableDatabase();
        String sql = "SELECT * FROM "+ TABLE_LOGIN_AUDITOR + " WHERE "
                + COLUMN_UPLOADED_TIME + " IS  NULL or " + COLUMN_UPLOADED_TIME + " = '' ";
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

	/**
	 * strftime returns the date part when time_check is in a date-time format SQLite recognises,
	 * and NULL otherwise. ORDER BY 2,3 sorts by time_check, then in_out.
	 */
	public Cursor getAll(){
		db=this.getWritableDatabase();
		String sql=" select strftime('%Y-%m-%d', time_check) as  t_date ,time_check,in_out,location from "
				+ TABLE_LOGIN_AUDITOR + " order by 2,3"  ;
		Cursor cg=db.rawQuery(sql, null);
		return  cg;
	}
   /**
    * Returns null instead of an empty cursor when no punch exists, so callers must check for null
    * before reading.
    */
   public Cursor getAuditorView()
   
   {
   	db = this.getWritableDatabase();
    String sql = "SELECT * FROM "+ TABLE_LOGIN_AUDITOR ;
    Cursor cursor = db.rawQuery(sql, null);
	if(cursor.getCount()==0){
		cursor=null;
	}
    return cursor;
   }

  /**
   * Lists punches newest-first. Accuracy must be numeric text, because Float.valueOf throws on
   * null or other text. For example, "150.0" sets "Low accuracy" and "35.5" leaves the field
   * unset. Closes the shared connection, which is the same one as database.
   */
  public ArrayList<Employee> getAuditorgridview(){
	  ArrayList<Employee> employees = new ArrayList<Employee>();
	  SQLiteDatabase database = this.getReadableDatabase();
	  String[] rank = {COLUMN_AUDITOR_PKEY,COLUMN_TIME_CHECK,COLUMN_IN_OUT,COLUMN_LOC_SOURSE,COLUMN_LOCATION, COLUMN_LOC_ACCURACY};
	  Cursor c = database.query(TABLE_LOGIN_AUDITOR,rank,null,null,null, null, COLUMN_AUDITOR_PKEY +" DESC ");
	  if(c != null) {
		  while (c.moveToNext()) {
			  String time=c.getString(c.getColumnIndex(COLUMN_TIME_CHECK));
			  String in_out=c.getString(c.getColumnIndex(COLUMN_IN_OUT));
			  String location=c.getString(c.getColumnIndex(COLUMN_LOCATION));
			  String  accuracy=c.getString(c.getColumnIndex(COLUMN_LOC_ACCURACY));

			Employee emp = new Employee();
			  emp.setTime(time);
			  if(Float.valueOf(accuracy) > 100){
				  emp.setLoc_accuracy("Low accuracy");
			  }
			  emp.setIn_out(in_out);
			  emp.setLocation(location);
			  employees.add(emp);
				
	 }
	  }
	  db.close();
	  return employees;
  }

	/**
	 * Lists temporary punches oldest-first by key. Accuracy is always shown as a blank, whatever
	 * is stored.
	 */
	public ArrayList<Employee> get_temp_Auditorgridview(){
		ArrayList<Employee> employees = new ArrayList<Employee>();
		SQLiteDatabase database = this.getReadableDatabase();
		String[] rank = {COLUMN_AUDITOR_PKEY,COLUMN_TIME_CHECK,COLUMN_IN_OUT,COLUMN_LOC_SOURSE,COLUMN_LOCATION, COLUMN_LOC_ACCURACY};
		Cursor c = database.query(TABLE_TEMP_LOGIN_AUDITOR,rank,null,null,null, null, COLUMN_AUDITOR_PKEY +" ASC ");
		if(c != null) {
			while (c.moveToNext()) {
				String time=c.getString(c.getColumnIndex(COLUMN_TIME_CHECK));
				String in_out=c.getString(c.getColumnIndex(COLUMN_IN_OUT));
				String location=c.getString(c.getColumnIndex(COLUMN_LOCATION));
				String  accuracy=c.getString(c.getColumnIndex(COLUMN_LOC_ACCURACY));

				Employee emp = new Employee();
				emp.setTime(time);
					emp.setLoc_accuracy(" ");
				emp.setIn_out(in_out);
				emp.setLocation(location);
				employees.add(emp);

			}
		}
		db.close();
		return employees;
	}

	/**
	 * Marks one punch as uploaded by its auditor_pkey. Always returns true.
	 */
	public boolean updated(String akey, String atime)
	{
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_UPLOADED_TIME, atime);
		db.update(TABLE_LOGIN_AUDITOR, values, COLUMN_AUDITOR_PKEY + " = ?", new String[]{String.valueOf(akey)});
		return true;
	}

	/**
	 * The location is replaced only when l is non-null. For example, ("5", t, null) stamps row 5
	 * and keeps its old location text.
	 */
	public void updated_loc( String k,String t,String l)
	{
		db = this.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put	 (COLUMN_UPLOADED_TIME,t);
		if (l != null) {
			value.put(COLUMN_LOCATION, l);
		}
		db.update(TABLE_LOGIN_AUDITOR, value, COLUMN_AUDITOR_PKEY + " = ?", new String[]{String.valueOf(k)});
	}

	/**
	 * Batch form of updated_loc. Each item stamps its row and replaces the location only when
	 * non-null, then the shared connection is closed. An exception is logged and stops the loop,
	 * leaving earlier updates applied.
	 */
	public void mark_attendance(ArrayList<Auditor_details> selList){
		int size = selList.size();
		db = this.getWritableDatabase();
		try {
		for (int i = 0; i <size ; i++) {
			Auditor_details auditor = selList.get(i);
			ContentValues value = new ContentValues();
			value.put(COLUMN_UPLOADED_TIME,auditor.getUploadedTime());
			if(auditor.getLocation() !=null){
			value.put(COLUMN_LOCATION,auditor.getLocation());
			}
			db.update(TABLE_LOGIN_AUDITOR, value, COLUMN_AUDITOR_PKEY + " = ?", new String[]{String.valueOf(auditor.getAuditor_pkey())});
		}
			db.close();
		} catch (Exception e) {
			Log.e("Problem", e +" " );
		}
	}
	/**
	 * Stamps only the upload time, leaving the location unchanged.
	 */
	public void testing_updated_loc( String k,String t)
	{
		db = this.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put(COLUMN_UPLOADED_TIME,t);
		db.update(TABLE_LOGIN_AUDITOR, value, COLUMN_AUDITOR_PKEY + " = ?", new String[]{String.valueOf(k)});
	}

	   /**
	    * Queues a location update with uploaded_time unset, storing the float accuracy and the
	    * status, visited and purpose text. Closes the shared connection and always returns true.
	    */
	   public boolean locationUpdate(String uerid, String TME,String loc,String lt, String ln, String loc_sourse,
									 float loc_accuracy, String status,String visit,String purpose) {
   	db=this.getWritableDatabase();
	   	ContentValues cc=new ContentValues();
		cc.put(COLUMN_USER,uerid);
		cc.put(COLUMN_STATUS_UPDATE,status);
		cc.put(COLUMN_VISITED,visit);
		cc.put(COLUMN_PURPOSE,purpose);
		cc.put(COLUMN_UPDATE_LOCATION_TIME,TME);
		cc.put(COLUMN_LOCATION,loc);
		cc.put(COLUMN_LAT,lt);
		cc.put(COLUMN_LONG,ln);
		cc.put(COLUMN_LOC_SOURSE,loc_sourse);
		cc.put(COLUMN_LOC_ACCURACY,loc_accuracy);
		db.insert(TABLE_UPDATE_LOCATION, null, cc);
		db.close();
		return true;
}

/**
 * Always returns the three keys status, visted and purpose; callers must use the key spelled
 * visted. They hold a single space each when no location update exists.
 */
public HashMap<String, String> get_status(){
	HashMap<String,String> meMap = new HashMap<String,String>();
	this.db = this.getWritableDatabase();
	String query = "SELECT EXISTS(SELECT * FROM "+ TABLE_UPDATE_LOCATION +")";
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.rawQuery(query, null);
	cursor.moveToFirst();
	int count = cursor.getInt(0);
		if (count != 0) {
			// The highest update_pkey is the most recently inserted row, since the key is
			// AUTOINCREMENT.
			String sql = "select * from " + TABLE_UPDATE_LOCATION + " order by " + COLUMN_UPDATE_PKEY + " desc limit 1 ";
			Cursor c = db.rawQuery(sql, null);
			c.moveToNext();
			String status = c.getString(c.getColumnIndex(COLUMN_STATUS_UPDATE));
			String visited = c.getString(c.getColumnIndex(COLUMN_VISITED));
			String purpose = c.getString(c.getColumnIndex(COLUMN_PURPOSE));
			meMap.put("status", status);
			meMap.put("visted", visited);
			meMap.put("purpose", purpose);
		}else {
			meMap.put("status", " ");
			meMap.put("visted", " ");
			meMap.put("purpose", " ");
		}
	return meMap;
}

/**
 * Lists location updates newest-first. getFloat turns a NULL accuracy into 0, so only stored
 * values above 100 are marked "Low accuracy". Closes the connection before returning.
 */
public ArrayList<Locations> getUpdategridview(){
		ArrayList<Locations> locations = new ArrayList<Locations>();
		SQLiteDatabase database = this.getReadableDatabase();
	 	String[] rank = {COLUMN_UPDATE_PKEY,COLUMN_UPDATE_LOCATION_TIME,COLUMN_LOCATION,
				COLUMN_UPLOADED_TIME,COLUMN_LOC_SOURSE, COLUMN_LOC_ACCURACY,COLUMN_STATUS_UPDATE};
	 	Cursor c = database.query(TABLE_UPDATE_LOCATION,rank,null,null,null, null, COLUMN_UPDATE_PKEY +" DESC ");
		if(c != null) {
		  while (c.moveToNext()) {
			  String time=c.getString(c.getColumnIndex(COLUMN_UPDATE_LOCATION_TIME));
			  String location=c.getString(c.getColumnIndex(COLUMN_LOCATION));
			  int key = c.getInt(c.getColumnIndex(COLUMN_UPDATE_PKEY));
			  String status =c.getString(c.getColumnIndex(COLUMN_STATUS_UPDATE));
			  float accuracy = c.getFloat(c.getColumnIndex(COLUMN_LOC_ACCURACY));
			  Locations locationEntry = new Locations();
			  locationEntry.setTime(time);
			  if(accuracy>100){
				  locationEntry.setLoc_accuracy("Low accuracy");
			  }
			  locationEntry.setLocation(location);
			  locationEntry.setStatus(status);
			  Log.v("DBHelper: ", "Code: " + time);
			  Log.v("DBHelper: ", "Email: " + location);
			  locations.add(locationEntry);
			}
		}
		database.close();
		return locations;
}

/**
 * Marks one location update as uploaded and writes aloc as given. Unlike updated_loc, a null aloc
 * clears the stored location. Always returns true.
 */
public boolean serverupdate(String akey, String atime, String aloc) {
	db = this.getWritableDatabase();
	ContentValues values = new ContentValues();
	values.put(COLUMN_UPLOADED_TIME, atime);
	values.put(COLUMN_LOCATION, aloc);
	db.update(TABLE_UPDATE_LOCATION, values, COLUMN_UPDATE_PKEY + " = ?", new String[]{String.valueOf(akey)});
	return true;
}

/**
 * Batch form of serverupdate: stamps each row by its key and writes its location, then closes the
 * shared connection. An exception is logged and stops the loop, leaving earlier updates applied.
 */
public void addServer(ArrayList<UpdateLocation> selList) {
		int size = selList.size();
		db = this.getWritableDatabase();
		try {
			for (int i = 0; i <size ; i++) {
				UpdateLocation update = selList.get(i);
				ContentValues values = new ContentValues();
				values.put(COLUMN_UPLOADED_TIME,update.getUploadedTime());
				values.put(COLUMN_LOCATION,update.getLocation());
				db.update(TABLE_UPDATE_LOCATION, values, COLUMN_UPDATE_PKEY + " = ?", new String[]{String.valueOf(update.getMobLocationPkey())});
			}
			db.close();
		} catch (Exception e) {
			Log.e("Problem", e +" " );
		}
}

/**
 * Stamps only the upload time on one location update. Always returns true.
 */
public boolean updatedlocation(String akey, String atime)
	{
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_UPLOADED_TIME, atime);
		db.update(TABLE_UPDATE_LOCATION, values, COLUMN_UPDATE_PKEY + " = ?", new String[]{String.valueOf(akey)});
		return true;
	}

/**
 * Returns every location update still waiting for upload, for serverupdate, addServer or
 * updatedlocation to stamp.
 */
public Cursor getUpdateDetails(){
	db = this.getWritableDatabase();
	String sql = "SELECT * FROM "+ TABLE_UPDATE_LOCATION + " WHERE "
			+ COLUMN_UPLOADED_TIME + " IS  NULL or " + COLUMN_UPLOADED_TIME + " = '' ";
	Cursor cursor = db.rawQuery(sql, null);
	return cursor;
}

/**
 * Returns at most one row: the in/out value and time of the latest punch by auditor_pkey. The
 * cursor is empty when nothing has been punched.
 */
public Cursor status_check(){
	db = this.getWritableDatabase();
	String sql ="select " + COLUMN_IN_OUT + "," + COLUMN_TIME_CHECK + " from " + TABLE_LOGIN_AUDITOR
		+ " order by " + COLUMN_AUDITOR_PKEY + " desc limit 1 " ;
    Cursor c = db.rawQuery(sql,null);
	return c;
}
}
