/*
 * Holds one location entry returned by the server. It maps the snake_case keys location,
 * mob_location_pkey and uploaded_time onto camelCase fields.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateLocation {
        @SerializedName("location")
        @Expose
        private String location;
        /**
         * This carries the same key name that the upload request uses for each local row, so a
         * returned entry can be matched to the row that was sent.
         */
        @SerializedName("mob_location_pkey")
        @Expose
        private String mobLocationPkey;
        @SerializedName("uploaded_time")
        @Expose
        private String uploadedTime;

        public String getMobLocationPkey() {
            return mobLocationPkey;
        }

        public void setMobLocationPkey(String mobLocationPkey) {
            this.mobLocationPkey = mobLocationPkey;
        }

        public String getUploadedTime() {
            return uploadedTime;
        }

        public void setUploadedTime(String uploadedTime) {
            this.uploadedTime = uploadedTime;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }
