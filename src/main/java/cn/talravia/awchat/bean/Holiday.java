/*
 * Holds a year's list of special days, each a date string with a flag for whether it is off.
 */
package cn.talravia.awchat.bean;

import java.util.List;

/**
 * One year of assets/holiday.json: its days off (休) and extra working days (班).
 */
public class Holiday {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** yyyy-MM-dd */
        private String date;
        /**
         * true for a day off, false for an extra working day.
         */
        private boolean isOffDay;

        public String getDate() {
            return date;
        }

        public boolean isIsOffDay() {
            return isOffDay;
        }
    }
}
