/*
 * Gson model for a dashboard reply. The jiomoney object holds a status, a list of task entries, a
 * version number with an update message, a general message, a list of ad links and a total-credits
 * string. Each class here is Serializable, so the parsed tree can be passed on as one serialized
 * object.
 */
package com.obberen.Model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JioDashboard implements Serializable {
    @SerializedName("jiomoney")
    @Expose
    public Jiomoney jiomoney;

    public JioDashboard.Jiomoney getJiomoney() {
        return jiomoney;
    }

    public void setJiomoney(JioDashboard.Jiomoney jiomoney) {
        this.jiomoney = jiomoney;
    }

    /**
     * Non-static inner classes keep a reference to their enclosing instance, so Java serialization
     * also writes that enclosing object. That is why the outer classes implement Serializable too.
     */
    public class Jiomoney implements Serializable{

        @SerializedName("status")
        @Expose
        public int status;
        @SerializedName("result")
        @Expose
        public List<Result> result = null;
        @SerializedName("version")
        @Expose
        public int version;
        @SerializedName("updateMessage")
        @Expose
        public String updateMessage;
        @SerializedName("message")
        @Expose
        public String message;

        @SerializedName("adslink")
        @Expose
        public List<AdsLink> adslink;

        @SerializedName("totalcredits")
        public String totalcredits;


        /**
         * One task entry. The pending and unique-click counts are ints, so a non-integer value in
         * the JSON fails parsing, while the rate is kept as a string.
         */
        public class Result implements Serializable{

            @SerializedName("id")
            @Expose
            public String id;
            @SerializedName("link")
            @Expose
            public String link;
            @SerializedName("adlink")
            @Expose
            public String adlink;
            @SerializedName("title")
            @Expose
            public String title;
            @SerializedName("pending")
            @Expose
            public int pending;
            @SerializedName("instructions")
            @Expose
            public String instructions;
            @SerializedName("imageurl")
            @Expose
            public String imageurl;
            @SerializedName("noofuniqueclicks")
            @Expose
            public int noofuniqueclicks;
            @SerializedName("taskrate")
            @Expose
            public String taskrate;
            @SerializedName("tasktype")
            @Expose
            public String tasktype;

        }

        public class AdsLink implements Serializable{

            @SerializedName("linkurl")
            public String linkurl;
        }
    }
}
