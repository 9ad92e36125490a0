/*
 * Gson reads a referral-earnings reply into a status, a message and a list of rows. Each row holds
 * credits, a date text, a name and a status text. No class here is Serializable.
 */
package com.torbelix.Model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JioReferEarning {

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
        /**
         * Stays null when the reply has no result key, so readers must check before iterating.
         */
        @SerializedName("result")
        @Expose
        public List<Result> result = null;

    }

    public class Result {

        /**
         * Text, shown as it is.
         */
        @SerializedName("credits")
        @Expose
        public String credits;
        @SerializedName("adddate")
        @Expose
        public String adddate;
        @SerializedName("fullname")
        @Expose
        public String fullname;
        /**
         * "Pending" or another status text.
         */
        @SerializedName("status")
        @Expose
        public String status;

    }

}
