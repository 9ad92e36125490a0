/*
 * Gson maps a JSON reply onto this tree: the "jiomoney" object gives a status, a message and a
 * result holding saved payout details, all kept as strings. Each JSON key is bound by its
 * @SerializedName, so the Java field names can change freely but the annotation values must keep
 * matching the reply's keys.
 */
package com.torbelix.Model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JioBankDetails {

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
        @SerializedName("result")
        @Expose
        public Result result;

    }

    /**
     * Declared beside Jiomoney rather than inside it; the result field there resolves to this
     * class.
     */
    public class Result {

        @SerializedName("ispaytmverified")
        @Expose
        public String ispaytmverified;
        @SerializedName("paytmmobileno")
        @Expose
        public String paytmmobileno;
        @SerializedName("paypalemailid")
        @Expose
        public String paypalemailid;
        @SerializedName("accountname")
        @Expose
        public String accountname;
        @SerializedName("accountno")
        @Expose
        public String accountno;
        @SerializedName("ifsccode")
        @Expose
        public String ifsccode;
        @SerializedName("swift_code")
        @Expose
        public String swiftCode;
        @SerializedName("bankname")
        @Expose
        public String bankname;
        @SerializedName("branch")
        @Expose
        public String branch;

    }
    
}
