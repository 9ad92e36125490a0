package com.obberen.Model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a reply whose jiomoney object holds a numeric status and a message, both read
 * directly as public fields.
 */
public class JioAddPaypal {
    @SerializedName("jiomoney")
    @Expose
    public Jiomoney jiomoney;

    public class Jiomoney {

        @SerializedName("status")
        @Expose
        public int status;
        @SerializedName("message")
        @Expose
        public String message;

    }
}
