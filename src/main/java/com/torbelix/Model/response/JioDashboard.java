/*
 * Holds a parsed dashboard reply: Gson fills the "jiomoney" object with status, message, version
 * and update fields, a list of ad links, a notification text, total credits and a list of task
 * entries. Every class in the tree implements Serializable, so a whole instance can be written out
 * with Java object streams such as Util.saveObject and read back with Util.getObject.
 */
package com.torbelix.Model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JioDashboard implements Serializable {

    @SerializedName("jiomoney")
    @Expose
    public Jiomoney jiomoney;

    public Jiomoney getJiomoney() {
        return jiomoney;
    }

    public void setJiomoney(Jiomoney jiomoney) {
        this.jiomoney = jiomoney;
    }

    public class Jiomoney implements Serializable {

        @SerializedName("status")
        @Expose
        public int status;
        @SerializedName("message")
        @Expose
        public String message;
        @SerializedName("version")
        @Expose
        public int version;
        @SerializedName("updateMessage")
        @Expose
        public String updateMessage;
        @SerializedName("updateURL")
        @Expose
        public String updateURL;
        /**
         * Stays null when the reply lacks the key, so callers must null-check before iterating.
         */
        @SerializedName("adslink")
        @Expose
        public List<AdsLink> adslink = null;
        @SerializedName("notification")
        @Expose
        public String notification;
        @SerializedName("totalcredits")
        public String totalcredits;

        @SerializedName("result")
        @Expose
        public List<Result> result = null;

        public class AdsLink implements Serializable {

            @SerializedName("linkurl")
            public String linkurl;

        }

        public class Result implements Serializable {

            @SerializedName("id")
            @Expose
            public String id;
            @SerializedName("title")
            @Expose
            public String title;
            @SerializedName("taskrate")
            @Expose
            public String taskrate;
            @SerializedName("adlink")
            @Expose
            public String adlink;
            /**
             * Missing keys leave the int fields here at 0 rather than null.
             */
            @SerializedName("pending")
            @Expose
            public int pending;
            @SerializedName("tasktype")
            @Expose
            public String tasktype;
            @SerializedName("link")
            @Expose
            public String link;
            @SerializedName("imageurl")
            @Expose
            public String imageurl;
            @SerializedName("instructions")
            @Expose
            public String instructions;
            @SerializedName("noofuniqueclicks")
            @Expose
            public int noofuniqueclicks;

        }

    }
}
