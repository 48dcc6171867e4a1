/*
 * Maps a JSON reply onto plain string fields through Gson, which reads the key named in each
 * @SerializedName and leaves a missing key as null. The nested User object is filled from the
 * object under data in the same reply. Callers read every value back through getters, since the
 * class has no setters.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the access (login) reply: "data" holds the signed-in user.
 */
public class Result {

    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private User data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public User getData() {
        return data;
    }

    /**
     * Declared static, so it needs no enclosing Result instance to be created; its field names
     * keep the reply's underscored keys.
     */
    public static class User {

        @SerializedName("history_pkey")
        @Expose
        private String history_pkey;

        @SerializedName("user_id")
        @Expose
        private String user_id;

        @SerializedName("firstname")
        @Expose
        private String firstname;

        @SerializedName("lastname")
        @Expose
        private String lastname;

        @SerializedName("uploaded_time")
        @Expose
        private String uploaded_time;

        @SerializedName("punch_type")
        @Expose
        private String punch_type;

        @SerializedName("reset_login_flag")
        @Expose
        private String reset_login_flag;

        public String getHistory_pkey() {
            return history_pkey;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public String getUploaded_time() {
            return uploaded_time;
        }

        /**
         * Unlike the other getters, this name drops the underscore that its field and key carry.
         */
        public String getPunchtype() {
            return punch_type;
        }

        public String getReset_login_flag() {
            return reset_login_flag;
        }
    }
}
