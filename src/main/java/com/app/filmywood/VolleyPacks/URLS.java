/*
 * Holds the server endpoint addresses used by the app's network requests, each built by appending
 * a path segment to Constant.url_base. Because every endpoint field is static final, each
 * concatenation is evaluated once, when the class initializes, so the strings keep whatever value
 * url_base had at that moment. Callers pass these constants as the URL of Volley requests;
 * BookingFragment, for example, posts to urls_my_plan. The field name and the path segment it
 * points at need not match, so the segment is what reaches the server.
 */
package com.app.filmywood.VolleyPacks;

import com.app.filmywood.util.Constant;

public class URLS {


    /**
     * Unlike every other field here, this is a fixed literal rather than a path under url_base.
     */
    public static final String ADS_APPNEXT = "YOUR_APPNEXT_PLACEMENT_ID";


    /**
     * The path segment is sent exactly as spelled, so it must match the server route character for
     * character.
     */
    public static final String url_cancel_plan = Constant.url_base + "payment_cancle";

    public static final String url_playvideo = Constant.url_base + "now_running";

    public static final String url_previous = Constant.url_base + "previous";

    public static final String url_upcoming = Constant.url_base + "upcoming";

    public static final String url_click_book = Constant.url_base + "click_book";

    public static final String url_click_trailer = Constant.url_base + "click_trailer";

    public static final String url_click_yes = Constant.url_base + "click_yes";

    public static final String url_click_no = Constant.url_base + "click_no";

    public static final String url_click_played = Constant.url_base + "click_played";

    public static final String url_movie_info = Constant.url_base + "movie_info";

    public static final String url_update = Constant.url_base + "app_update";

    public static final String url_movie_booked = Constant.url_base + "movie_booked";

    public static final String url_youtube_key = Constant.url_base + "get_youtube_api";

    public static final String url_verifyOrder = Constant.url_base + "verifyOrder";

    /**
     * Requests sent through this field go to the "booked" path, not to a path named after the
     * field.
     */
    public static final String url_movie_razor_callback = Constant.url_base + "booked";

    public static final String url_payment_paytm_checkSum = Constant.url_base + "generatePaytmCheckSum";

    public static final String url_maintanance = Constant.url_base + "is_under_maint";

    public static final String url_share = Constant.url_base + "is_share_req";

    public static final String url_share_click = Constant.url_base + "share_click";

    public static final String url_is_admobAD = Constant.url_base + "is_admob";

    public static final String url_admob_popup_click = Constant.url_base + "admob_popup_click";

    public static final String url_admob_impression = Constant.url_base + "admob_impression";

    public static final String url_admobAD_Click = Constant.url_base + "admob_click";

    public static final String url_all_bookings = Constant.url_base + "my_booking";

    public static final String url_is_fbAD = Constant.url_base + "is_fbad";

    public static final String url_fb_pop_up_click = Constant.url_base + "fb_popup_click";

    public static final String url_fb_impression = Constant.url_base + "fb_impression";

    public static final String url_fbAD_Click = Constant.url_base + "fbad_click";

    public static final String url_login = Constant.url_base + "login";

    public static final String url_get_plans = Constant.url_base + "get_plans";

    public static final String url_subscribe_plans = Constant.url_base + "subscribe_plan";
    /**
     * A separate route from url_subscribe_plans; callers choose between the two by the field they
     * pass.
     */
    public static final String url_subscribe_plans_razor = Constant.url_base + "subscribe_plan_razor";

    /**
     * BookingFragment posts to this address from both getSubscriptions and getPlans.
     */
    public static final String urls_my_plan = Constant.url_base + "my_plans";

    public static final String urls_my_review = Constant.url_base + "under_review";

    /**
     * Omitting the spaces around + changes nothing; the result is the same concatenation as the
     * fields above.
     */
    public static final String url_gateway = Constant.url_base+"get_gateway_api";

    public static final String url_orderid = Constant.url_base+"get_orderid";

}
