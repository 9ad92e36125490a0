/*
 * Gson model for a bank-details reply. The jiomoney object carries a status, a message and one
 * result object. The result holds account name, number, bank, branch, IFSC and SWIFT codes, and
 * PayPal and Paytm details.
 */
package com.obberen.Model.response;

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
        /**
         * A single object, not a list, so the JSON must supply result as an object for parsing to
         * succeed.
         */
        @SerializedName("result")
        @Expose
        public Result result;
        @SerializedName("message")
        @Expose
        public String message;

    }
    /**
     * Declared beside Jiomoney rather than inside it, so it is referenced as
     * JioBankDetails.Result. Every field, including the verification flag, is read as a string.
     */
    public class Result {

        @SerializedName("accountname")
        @Expose
        public String accountname;
        @SerializedName("accountno")
        @Expose
        public String accountno;
        @SerializedName("bankname")
        @Expose
        public String bankname;
        @SerializedName("branch")
        @Expose
        public String branch;
        @SerializedName("ifsccode")
        @Expose
        public String ifsccode;
        @SerializedName("swift_code")
        @Expose
        public String swiftCode;
        @SerializedName("ispaytmverified")
        @Expose
        public String ispaytmverified;
        @SerializedName("paypalemailid")
        @Expose
        public String paypalemailid;
        @SerializedName("paytmmobileno")
        @Expose
        public String paytmmobileno;

    }
}
