/*
 * Gson model for a login reply. The jiomoney object carries a status, a list of user records and
 * three messages: profile-update, credit and general. Each class is Serializable, so a parsed
 * login can be stored or passed between components as one object.
 */
package com.obberen.Model.response;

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
        /**
         * A list even though a login normally describes one user, so callers typically read the
         * first element. It stays null when the key is absent.
         */
        @SerializedName("result")
        @Expose
        public List<Result> result = null;
        @SerializedName("profileupdatemsg")
        @Expose
        public String profileupdatemsg;
        @SerializedName("creditmessage")
        @Expose
        public String creditmessage;
        @SerializedName("message")
        @Expose
        public String message;

        /**
         * One user record. The userid is parsed as an int while uid is kept as a string, so the
         * two identifiers are not interchangeable.
         */
        public class Result implements Serializable{

            @SerializedName("userid")
            @Expose
            public int userid;
            @SerializedName("uid")
            @Expose
            public String uid;
            @SerializedName("firstname")
            @Expose
            public String firstname;
            @SerializedName("lastname")
            @Expose
            public String lastname;
            @SerializedName("email")
            @Expose
            public String email;
            @SerializedName("mobileno")
            @Expose
            public String mobileno;

        }

    }
}
