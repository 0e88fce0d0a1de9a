/*
 * Stand-in for the R class of the Tuya feedback bundle (not served here): its resources are the
 * app's own (values/tuya.xml), so each id is the app's.
 */
package com.tuya.smart.feedback;

public final class R {
    public static final class string {
        public static final int feaadback_is_null = com.valvotra.conferencephone.R.string.feaadback_is_null;
        public static final int feed_back_submiting = com.valvotra.conferencephone.R.string.feed_back_submiting;
        public static final int feedback_out_of_range = com.valvotra.conferencephone.R.string.feedback_out_of_range;
        public static final int feedback_success_result = com.valvotra.conferencephone.R.string.feedback_success_result;
    }
}
