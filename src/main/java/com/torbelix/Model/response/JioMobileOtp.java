/*
 * Gson reads the OTP verify and resend replies into this status and message pair.
 * MyAlertDialogFragment treats status 1 as success.
 */
package com.torbelix.Model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JioMobileOtp {

    @SerializedName("jiomoney")
    @Expose
    public Jiomoney jiomoney;

    public class Jiomoney {

        /**
         * Stays 0 when the reply has no status.
         */
        @SerializedName("status")
        @Expose
        public int status;
        @SerializedName("message")
        @Expose
        public String message;

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

    }

}
