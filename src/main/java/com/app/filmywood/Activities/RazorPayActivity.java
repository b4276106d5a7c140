/*
 * Charges a subscription through Razorpay and then registers the payment with the app's server.
 * onCreate reads amount, orderId and planId from the launching Intent and opens checkout at once.
 * Razorpay then calls onPaymentSuccess or onPaymentError. On success, razorCallBack posts the
 * payment id to the subscribe endpoint, and a status of "1" marks the user subscribed and returns
 * to MainActivity. A separate dialog flow lets the user pick a screenshot, which onActivityResult
 * uploads with Retrofit, and both network paths share the progress dialog through isLoading.
 */
package com.app.filmywood.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.MainActivity;
import com.app.filmywood.R;
import com.app.filmywood.TransactionHelpFailedActivity;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.retrofit.ApiClient;
import com.app.filmywood.retrofit.ApiInterface;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements PaymentResultListener so that the Checkout opened in startPayment reports its outcome
 * back to this activity.
 */
public class RazorPayActivity extends AppCompatActivity implements PaymentResultListener {
    SharedPreferencesUtility utility;
    SharedPreferenceManager sharedPreferenceManager;
    /**
     * Filled from Intent extras in onCreate. amount is a whole-rupee string that startPayment
     * converts to paise and razorCallBack sends unchanged as payment_value, and planId and orderId
     * are sent to the server.
     */
    String amount, orderId, planId;
    /**
     * progressBar is created in onCreate and toggled by isLoading. refundDialog is assigned only
     * in failedPaymentPop, and the upload callbacks dismiss it, so they need that popup to have
     * been built first.
     */
    Dialog progressBar, refundDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceManager = SharedPreferenceManager.getInstance(getApplicationContext());

        utility = SharedPreferencesUtility.getInstance(getApplicationContext());
        setContentView(R.layout.activity_razorpay);
        // Must run before startPayment, because any later callback that calls isLoading uses this
        // dialog.
        progressBar = Util.getProgressLoader(this);
        amount = getIntent().getStringExtra("amount");
        orderId = getIntent().getStringExtra("orderId");
        planId = getIntent().getStringExtra("planId");
        // Every launch of this activity starts a payment immediately, so callers must supply all
        // three extras.
        startPayment(amount, orderId);

    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        try {
            // Passes 0, which getParams sends to the server as payment_gateway.
            razorCallBack(razorpayPaymentId, 0);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The name of the function has to be
     * onPaymentError
     * Wrap your code in try catch, as shown, to ensure that this method runs correctly
     */
    @Override
    public void onPaymentError(int code, String response) {
        try {
            // The error code and response text are ignored, and every failure gets the same
            // message before the user returns to MainActivity.
            Util.showError(this, "Payment failed");
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();

        } catch (Exception e) {
            Log.e("tag", "Exception in onPaymentError", e);
        }
    }

    private void startPopupForPaytm() {
        // Builds a dialog that neither back nor an outside tap can dismiss, so the close button,
        // which navigates to MainActivity, is its only exit.
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_popup_payment_failed_paytm);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_2;
        Util.showError(RazorPayActivity.this, "Payment failed");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button closeButton = dialog.findViewById(R.id.close_popup_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    public void startPayment(String amounts, String orderIds) {
        /**
         * Instantiate Checkout activity
         */
        Checkout checkout = new Checkout();
        checkout.setImage(R.drawable.applogo);

        // This runs outside the try block, so a missing or non-numeric "amount" extra throws
        // NumberFormatException from onCreate.
        int finalAmount = Integer.parseInt(amounts);

        try {
            JSONObject options = new JSONObject();

            /**
             * Merchant Name
             */
            options.put("name", "PrimeMix");

            /**
             * Description can be anything
             */
            options.put("description", "payment");

            options.put("currency", "INR");

            /**
             * Amount is always passed in currency subunits
             * Eg: "500" = INR 5.00
             */
            options.put("amount", finalAmount * 100);

            options.put("payment_capture", true);

            JSONObject preFill = new JSONObject();
            // A missing email or mobile is prefilled as an empty string, which leaves the field
            // for the user to enter in the checkout form.
            preFill.put("email", utility.getString(SharedPreferencesUtility.Key.email, ""));
            preFill.put("contact", utility.getString(SharedPreferencesUtility.Key.mobile, ""));
            Log.d("contact", utility.getString(SharedPreferencesUtility.Key.mobile, ""));
            options.put("prefill", preFill);

            JSONObject notes = new JSONObject();
            // The order id travels only as a note on the Razorpay payment, not as a Razorpay
            // order.
            notes.put("opencart_order_id", orderIds);
            options.put("notes", notes);

            // Opens the Razorpay UI, and the result arrives later through onPaymentSuccess or
            // onPaymentError, not as a return value.
            checkout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /////////////////////
    ////Payment callback

    private void razorCallBack(String razorpayPaymentID, int paymentStatus) {

        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // Both the success and error listeners below hide the loader again.
        isLoading(true);
        // Captured so that onResponse can log how long the request took in milliseconds.
        final long mRequestStartTime = System.currentTimeMillis();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_subscribe_plans_razor, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isLoading(false);


                try {
                    Log.i("response_time", String.valueOf(System.currentTimeMillis() - mRequestStartTime));
                    JSONObject obj = new JSONObject(response);
                    // getString throws JSONException if the key is absent, and the catch block
                    // below reports that as a toast.
                    String status = obj.getString("status");
                    // The value is discarded, but the call still requires a "message" key, or it
                    // throws like the line above.
                    obj.getString("message");
                    Log.d("response", response);
                    // Only the string "1" activates the plan. Any other status leaves the user on
                    // this screen, and only the analytics event below runs.
                    if (status.equals("1")) {
                        Util.showSucces(RazorPayActivity.this,"Plan Activated");
                        sharedPreferenceManager.setSubScribe("1");
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    // This analytics step runs after the status check whatever its outcome,
                    // including after finish() has been called on success.
                    String fullName = SharedPreferenceManager.getInstance(getApplicationContext()).getUser().getUsername();
                    Bundle bundle = new Bundle();
                    bundle.putString("buy_subscription", orderId);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, fullName);
                    mFirebaseAnalytics.logEvent("buy_subscription", bundle);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading(false);
                //Showing toast
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Adding parameters to request
                Map<String, String> params = new HashMap<>();
                params.put("user_id", utility.getString(SharedPreferencesUtility.Key.id, ""));
                params.put("payment_gateway", String.valueOf(paymentStatus));
                params.put("plan_id", planId);
                params.put("order_id", razorpayPaymentID);
                params.put("payment_id", razorpayPaymentID);
                params.put("payment_value", amount);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The Content-Type header matches the form encoding that Volley uses for the
                // getParams map.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // 300000 ms, which is a five-minute timeout for each attempt.
        int socketTimeout = 300000;
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {

            }
        };

        stringRequest.setRetryPolicy(policy);

        // The request runs on the shared queue, and its listeners run on the main thread, which is
        // why they can touch dialogs and start activities.
        VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(stringRequest);
    }


    /**
     * Shows the success dialog, with a transparent window background on API 19 and above, and its
     * close button goes to MainActivity.
     */
    private void SetSubscribes() {
        final Dialog successDialog = new Dialog(RazorPayActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(successDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        successDialog.setContentView(R.layout.success_model);
        successDialog.setCancelable(false);
        // Passing true here also makes the dialog cancelable again after the previous line. An
        // outside tap or back then dismisses it without navigating.
        successDialog.setCanceledOnTouchOutside(true);
        Button closeButton = successDialog.findViewById(R.id.close_nodel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successDialog.dismiss();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
        successDialog.show();
    }

    /**
     * Swaps the fragment in the nav_host_fragment container, which therefore must exist in the
     * current layout. When addToBackStack is true, back restores the previous fragment.
     */
    public void loadFragment(Fragment fragment, Boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }


    /**
     * Shows the support popup and stores it in refundDialog, which the upload callbacks later
     * dismiss. Its three actions open help, close the popup, or pick a screenshot.
     */
    private void failedPaymentPop() {

        refundDialog = new Dialog(this, R.style.CustomDialog);
        refundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        refundDialog.setContentView(R.layout.support);
        WindowManager.LayoutParams wmlp = refundDialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_2;

        refundDialog.show();
        refundDialog.setCancelable(false);
        refundDialog.setCanceledOnTouchOutside(false);
        final TextView linkText = refundDialog.findViewById(R.id.popupHeadingText);
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help screen opens on top, and this popup stays showing underneath.
                startActivity(new Intent(getApplicationContext(), TransactionHelpFailedActivity.class));
            }
        });
        final ImageButton closeImage = refundDialog.findViewById(R.id.img_close_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundDialog.dismiss();
            }
        });
        ImageView upload = refundDialog.findViewById(R.id.upload_image_view);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a single-image picker with videos hidden. The chosen image comes back
                // through onActivityResult.
                ImagePicker.create(RazorPayActivity.this)
                        .single()
                        .includeVideo(false)
                        .folderMode(true)
                        .theme(R.style.ImagePickerTheme)
                        .start();

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Filters out results that did not come from the image picker, so only the picker's result
        // triggers an upload.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            final Image image = ImagePicker.getFirstImageOrNull(data);

            Toast.makeText(getApplicationContext(), image.getPath(), Toast.LENGTH_SHORT);

            File file = new File(image.getPath());


            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);

            // The file goes in a multipart part named "screenshot", and the user id, plan and
            // order id follow as plain-text parts.
            MultipartBody.Part body = MultipartBody.Part.createFormData("screenshot", file.getName(), requestFile);
            RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), utility.getString(SharedPreferencesUtility.Key.id, ""));
            RequestBody orderIds = RequestBody.create(MediaType.parse("text/plain"), orderId);
            RequestBody plans = RequestBody.create(MediaType.parse("text/plain"), planId);
            new ApiClient(getApplicationContext());
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);


            // The loader is shown just before the call is enqueued, and each callback below hides
            // it.
            Call<ResponseBody> call = apiService.postData(body, userId, plans, orderIds);
            isLoading(true);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                    // Retrofit calls onResponse for any HTTP reply, error codes included, so this
                    // flag is set whenever the server answered.
                    Util.setFailedPaymentScreenshot(RazorPayActivity.this.getApplicationContext(), true);

                    isLoading(false);
                    refundDialog.dismiss();
                    // After the support popup closes, the query popup takes its place and offers
                    // the way back to MainActivity.
                    makeQueryPopUp();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure the popup closes and the user gets no message.
                    refundDialog.dismiss();
                    isLoading(false);
                }
            });
        }
        // Runs for every result, including the picker's, so other activity results still reach the
        // superclass and its fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Back can dismiss this dialog, but an outside tap cannot. Only the close button returns to
     * MainActivity.
     */
    private void makeQueryPopUp() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.query_popup);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_2;
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Button closeButton = dialog.findViewById(R.id.close_popup_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(RazorPayActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * The Boolean is unboxed, so passing null would throw NullPointerException.
     */
    void isLoading(Boolean val) {
        if (val) {
            progressBar.show();
        } else {
            progressBar.dismiss();
        }
    }
}
