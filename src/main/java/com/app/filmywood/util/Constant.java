/*
 * Static fields shared across the app: fixed labels for video sources, the preferences file name
 * with its key names, and mutable strings that start empty and are filled at runtime.
 * Util.initCommonValues reads the stored values under the const_ keys from the common_data file
 * and copies them into BASE_URL, url_base and YOUTUBE_KEY.
 */
package com.app.filmywood.util;

public class Constant {

    public static final String VIDEO_YOUTUBE = "youtube";
    public static final String VIDEO_SERVER = "server";

    /**
     * Stays empty until Util.initCommonValues copies in the value saved under const_BASE_URL.
     */
    public static String BASE_URL = "";
    public static String url_base = "";
    public static final String UNI_ADDRESS = "uni";

    public static String uni_base;

    public static String package_id = "";
    public static String email = "";
    public static String contact_no = "";
    public static String company_name = "";
    public static String address = "";
    public static String isRazor = "";
    public static String is_upi = "";
    public static String paytm_base = "";
    public static String small_terms_title = "";
    public static String small_terms_subject = "";
    public static String app_share = "";

    /**
     * Util.getInAppReviewStatus parses this as its divisor, so it must hold non-zero integer text
     * before that call.
     */
    public static String number_of_time_review ="";


    public static Boolean plan_popup = false;



    public static String SECRET_KEY = "";
    public static String is_agree_term = "false";

    public static String is_in_app_review = "";

    public static String is_in_maintenance = "";
    public static String YOUTUBE_KEY = "";



    /**
     * Every preferences read and write in Util opens this file name.
     */
    public static final String common_data = "common_data";

    public static final String const_BASE_URL = "const_BASE_URL";
    public static final String const_url_base = "const_url_base";
    public static final String const_secret_key = "const_secret_key";
    public static final String const_YOUTUBE_KEY = "const_YOUTUBE_KEY";
    public static final String IS_PAYTM = "isPaytm";




}
