/*
 * Gson model of a login or logout history reply. Besides the success string and message, "data" is
 * a single object, not a list, parsed into the nested History. It carries the history row key, the
 * upload time and the location text. Unlike the list models, data has no default, so it is null
 * when the key is absent.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the access reply for a login/logout history row.
 */
public class Login_history {

    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private History data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public History getData() {
        return data;
    }

    /**
     * Static so Gson can create it without an enclosing Login_history instance. All three fields
     * are read as strings.
     */
    public static class History {

        @SerializedName("history_pkey")
        @Expose
        private String history_pkey;

        @SerializedName("uploaded_time")
        @Expose
        private String uploaded_time;

        @SerializedName("location")
        @Expose
        private String location;

        public String getHistory_pkey() {
            return history_pkey;
        }

        public String getUploaded_time() {
            return uploaded_time;
        }

        public String getLocation() {
            return location;
        }
    }
}
