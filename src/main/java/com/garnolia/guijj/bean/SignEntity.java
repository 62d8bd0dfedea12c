package com.garnolia.guijj.bean;

/**
 * The whole member_checkin.php response, read with Gson: {"status", "msg", "result": {"isin",
 * "checkinc", "checkin"}}. isin is 1 when the user has already signed in today, checkinc the
 * consecutive days and checkin the total days (Gson takes numbers or numeric text for all three).
 */
public class SignEntity {

    /**
     * Null when the response has no result object, so check it before reading isin.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * An int, so Gson leaves 0 when the key is missing, which reads as not signed in today.
         */
        private int isin;
        private String checkinc;
        private String checkin;

        public int getIsin() {
            return isin;
        }

        public String getCheckinc() {
            return checkinc;
        }

        public String getCheckin() {
            return checkin;
        }

        @Override
        public String toString() {
            return "ResultBean{isin=" + isin + ", checkinc=" + checkinc + ", checkin=" + checkin + "}";
        }
    }
}
