/*
 * Gson reads the state list reply. SignInActivity stores just its result list, and StateAdapter
 * shows each entry's statename.
 */
package com.torbelix.Model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The state list; its result list is stored under "state", so every class here is Serializable
 * (an inner class carries its outer instance into the stream).
 */
public class JioStates implements Serializable {

    @SerializedName("jiomoney")
    @Expose
    public Jiomoney jiomoney;

    public class Jiomoney implements Serializable {

        @SerializedName("status")
        @Expose
        public int status;
        @SerializedName("message")
        @Expose
        public String message;
        /**
         * Null when the reply has no result; SignInActivity then stores nothing.
         */
        @SerializedName("result")
        @Expose
        public List<Result> result = null;

    }

    public class Result implements Serializable {

        /**
         * A text id, compared with JioProfile.Result.stateid as strings.
         */
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("statename")
        @Expose
        public String statename;

    }

}
