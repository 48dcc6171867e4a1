/*
 * Wraps a single location object under the key update_location. The nested type holds the row key,
 * the upload time and the location text as strings.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Update_items {
        @SerializedName("update_location")
        @Expose
        private Update_location update_location;

        public Update_location getUpdate_location() { return update_location; }
        public void setUpdate_location(Update_location update_location) { this.update_location = update_location; }


        /**
         * Declaring the nested type static lets Gson create it without needing an instance of the
         * outer class.
         */
        public static class Update_location {

            @SerializedName("mob_location_pkey")
            @Expose
            private String mob_location_pkey;

            @SerializedName("uploaded_time")
            @Expose
            private String uploaded_time;

            @SerializedName("location")
            @Expose
            private String location;

            public String getMob_location_pkey() {
                return mob_location_pkey;
            }

            public void setMob_location_pkey(String mob_location_pkey) {
                this.mob_location_pkey = mob_location_pkey;
            }

            public String getUploaded_time() {
                return uploaded_time;
            }

            public void setUploaded_time(String uploaded_time) {
                this.uploaded_time = uploaded_time;
            }
            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }
        }
}
