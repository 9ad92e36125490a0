/*
 * Holds a parsed login reply: the "jiomoney" object gives status, message, profile-update and
 * credit messages, and a list of user records with id, names, mobile number, email and uid. All
 * classes implement Serializable so the reply can be stored with Java object streams.
 */
package com.torbelix.Model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JioMoneyLogin implements Serializable {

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
        @SerializedName("profileupdatemsg")
        @Expose
        public String profileupdatemsg;
        @SerializedName("creditmessage")
        @Expose
        public String creditmessage;
        /**
         * Null when the key is missing; an empty JSON array gives an empty list instead.
         */
        @SerializedName("result")
        @Expose
        public List<Result> result = null;

        public class Result implements Serializable {

            /**
             * An int, so a missing key reads as 0.
             */
            @SerializedName("userid")
            @Expose
            public int userid;
            @SerializedName("firstname")
            @Expose
            public String firstname;
            @SerializedName("lastname")
            @Expose
            public String lastname;
            @SerializedName("mobileno")
            @Expose
            public String mobileno;
            @SerializedName("email")
            @Expose
            public String email;
            @SerializedName("uid")
            @Expose
            public String uid;

        }

    }

}
