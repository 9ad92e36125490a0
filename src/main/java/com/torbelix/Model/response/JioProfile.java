/*
 * Gson builds this tree from the user-detail reply. The wrapper holds the status and message,
 * Result holds the user's fields, and Settingdata holds display settings. SignInActivity keeps the
 * tree only when status is 1. Because the classes are non-static inner classes, each instance
 * refers to its enclosing one, so the enclosing classes must be Serializable as well.
 */
package com.torbelix.Model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's profile; stored whole under "profile", so every inner class is Serializable.
 */
public class JioProfile implements Serializable {

    /**
     * Null when the reply has no jiomoney key. SignInActivity checks for that before it reads the
     * status.
     */
    @SerializedName("jiomoney")
    @Expose
    public Jiomoney jiomoney;

    public Jiomoney getJiomoney() {
        return jiomoney;
    }

    public class Jiomoney implements Serializable {

        /**
         * A value of 1 marks success; a missing key leaves 0.
         */
        @SerializedName("status")
        @Expose
        public int status;
        @SerializedName("message")
        @Expose
        public String message;
        /**
         * One object, not a list.
         */
        @SerializedName("result")
        @Expose
        public Result result;
        /**
         * Settings that arrive with the profile reply and are stored along with it.
         */
        @SerializedName("settingdata")
        @Expose
        public Settingdata settingdata;

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public Result getResult() {
            return result;
        }

        public Settingdata getSettingdata() {
            return settingdata;
        }

    }

    /**
     * Every value arrives as a string, including pincode, dob and the verification flag, so all
     * comparisons are on text.
     */
    public class Result implements Serializable {

        @SerializedName("mobileno")
        @Expose
        public String mobileno;
        /**
         * "0" while the mobile number is not verified.
         */
        @SerializedName("ismobileVerfied")
        @Expose
        public String ismobileVerfied;
        @SerializedName("firstname")
        @Expose
        public String firstname;
        @SerializedName("lastname")
        @Expose
        public String lastname;
        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("gender")
        @Expose
        public String gender;
        @SerializedName("city")
        @Expose
        public String city;
        @SerializedName("address")
        @Expose
        public String address;
        @SerializedName("pincode")
        @Expose
        public String pincode;
        /**
         * Text exactly as the server sends it; no date parsing happens here.
         */
        @SerializedName("dob")
        @Expose
        public String dob;
        /**
         * Matched against the ids of the stored state list.
         */
        @SerializedName("stateid")
        @Expose
        public String stateid;
        @SerializedName("refferalcode")
        @Expose
        public String refferalcode;

        public String getMobileno() {
            return mobileno;
        }

        public String getIsmobileVerfied() {
            return ismobileVerfied;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public String getEmail() {
            return email;
        }

        public String getGender() {
            return gender;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getPincode() {
            return pincode;
        }

        public String getDob() {
            return dob;
        }

        public String getStateid() {
            return stateid;
        }

        public String getRefferalcode() {
            return refferalcode;
        }

    }

    public class Settingdata implements Serializable {

        @SerializedName("contestimageurl")
        @Expose
        public String contestimageurl;
        @SerializedName("gameimageurl")
        @Expose
        public String gameimageurl;
        @SerializedName("referralEarningContent")
        @Expose
        public String referralEarningContent;
        @SerializedName("referralEarningMessage")
        @Expose
        public String referralEarningMessage;

        public String getContestimageurl() {
            return contestimageurl;
        }

        public String getGameimageurl() {
            return gameimageurl;
        }

        public String getReferralEarningContent() {
            return referralEarningContent;
        }

        public String getReferralEarningMessage() {
            return referralEarningMessage;
        }

    }

}
