package com.obberen.Model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an earnings reply. Unlike the other response models, its fields are private and
 * reached through getters and setters. The jiomoney object carries a status, a message and one
 * result object. The result gives earnings for today, yesterday, the last 7 days and the last 30
 * days.
 */
public class JioEarning {
    @SerializedName("jiomoney")
    @Expose
    private Jiomoney jiomoney;

    public Jiomoney getJiomoney() {
        return jiomoney;
    }

    public void setJiomoney(Jiomoney jiomoney) {
        this.jiomoney = jiomoney;
    }

    public class Jiomoney {

        @SerializedName("status")
        @Expose
        private int status;
        /**
         * A single object, typed with the Result class declared next to Jiomoney at the outer
         * level.
         */
        @SerializedName("result")
        @Expose
        private Result result;
        @SerializedName("message")
        @Expose
        private String message;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

    }
    /**
     * Holds the four earnings totals as plain ints with no currency or unit information.
     */
    public class Result {

        /**
         * The JSON keys contain spaces and capitals and must match the reply exactly. Renaming the
         * Java field is harmless, but editing this string breaks the mapping and leaves the value
         * 0.
         */
        @SerializedName("Today Earning")
        @Expose
        private int todayEarning;
        /**
         * The value is an int, so an amount such as 12.5 makes Gson fail with an exception rather
         * than rounding it.
         */
        @SerializedName("Yesterday Earning")
        @Expose
        private int yesterdayEarning;
        @SerializedName("Last 7 Days Earning")
        @Expose
        private int last7DaysEarning;
        @SerializedName("Last 30 Days Earning")
        @Expose
        private int last30DaysEarning;

        public int getTodayEarning() {
            return todayEarning;
        }

        public void setTodayEarning(int todayEarning) {
            this.todayEarning = todayEarning;
        }

        public int getYesterdayEarning() {
            return yesterdayEarning;
        }

        public void setYesterdayEarning(int yesterdayEarning) {
            this.yesterdayEarning = yesterdayEarning;
        }

        public int getLast7DaysEarning() {
            return last7DaysEarning;
        }

        public void setLast7DaysEarning(int last7DaysEarning) {
            this.last7DaysEarning = last7DaysEarning;
        }

        public int getLast30DaysEarning() {
            return last30DaysEarning;
        }

        public void setLast30DaysEarning(int last30DaysEarning) {
            this.last30DaysEarning = last30DaysEarning;
        }

    }
}
