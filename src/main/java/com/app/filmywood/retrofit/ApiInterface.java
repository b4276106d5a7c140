/*
 * Declares two Retrofit POST routes, resolved against the base URL of the client that creates
 * them; both return the raw ResponseBody and leave the parsing to callers.
 */
package com.app.filmywood.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The two server routes called through Retrofit: the profile update and the failed-payment
 * screenshot upload.
 */
public interface ApiInterface {

    /**
     * Sent as form fields; the ticket count travels as ticket_bookd, the same name as the
     * SharedPreferencesUtility key.
     */
    @FormUrlEncoded
    @POST("update_profile")
    Call<ResponseBody> user_profile_update(@Field("name") String name, @Field("mobile") String mobile,
                                           @Field("email") String email, @Field("password") String password,
                                           @Field("ticket_bookd") String ticket_bookd, @Field("id") String id);

    /**
     * Sent as multipart: the screenshot part brings its own name and headers, and the other three
     * are named parts.
     */
    @Multipart
    @POST("upload_screenshot")
    Call<ResponseBody> postData(@Part MultipartBody.Part screenshot, @Part("user_id") RequestBody userId,
                                @Part("img_name") RequestBody imgName, @Part("payment_id") RequestBody paymentId);
}
