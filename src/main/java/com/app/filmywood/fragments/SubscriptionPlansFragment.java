/*
 * Shows the subscription plans and handles payment for them and help after a failed payment.
 * setData posts the user id to the plans endpoint with Volley, fills the list and hands it to
 * SubscribePanAdapter, whose callbacks start a Razorpay checkout, toggle a loader, or open the
 * failed-payment sheet. That sheet lets the user pick a screenshot; onActivityResult uploads it
 * with Retrofit as a multipart request, together with the ids the failure callback stored in
 * fields. The sheet must be open, which means failedPaymentPop has run, before onActivityResult
 * will upload anything.
 */
package com.app.filmywood.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.HelperClasses.StaticClasses;
import com.app.filmywood.MainActivity;
import com.app.filmywood.Models.SubscriptionPlanModel;
import com.app.filmywood.R;
import com.app.filmywood.TransactionHelpFailedActivity;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.adapters.SubscribePanAdapter;
import com.app.filmywood.retrofit.ApiClient;
import com.app.filmywood.retrofit.ApiInterface;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class SubscriptionPlansFragment extends Fragment implements PaymentResultListener {
    LinearLayout paynow, getPaynow2;
    View view;
    Animation animFadeIn;
    TextView goldplan, silverplan, subalert, subalerttext;
    ShimmerFrameLayout shimmer;
    ImageButton backImageButton;
    /**
     * Reused on every load and cleared before each refill, so the adapter always gets one copy of
     * the current plans.
     */
    ArrayList<SubscriptionPlanModel> arrayList = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * planId and payment_Id are filled only by the adapter's OnFailed callback and read later when
     * the screenshot is uploaded.
     */
    String uid, string,planId,payment_Id;
    SharedPreferencesUtility utility;
    /**
     * Kept as a field so onActivityResult can check whether the failed-payment sheet is still
     * showing.
     */
    Dialog refundDialog;
    /**
     * Loader driven by the adapter's isloading callback; hud is a separate loader used around the
     * screenshot upload.
     */
    Dialog progressBar;
    String subscribeArg = "";
    private KProgressHUD hud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subscription_plans, container, false);
        shimmer = view.findViewById(R.id.shimmer_view_container_subscribe);
        shimmer.startShimmer();
        animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        goldplan = view.findViewById(R.id.textview_one);
        silverplan = view.findViewById(R.id.textview_two);
        progressBar = Util.getProgressLoader(getActivity());
        goldplan.setAnimation(animFadeIn);
        silverplan.setAnimation(animFadeIn);
        utility = SharedPreferencesUtility.getInstance(getContext());
        uid = utility.getString(SharedPreferencesUtility.Key.id, "");
        subalert = view.findViewById(R.id.txt_sub_alert);
        subalerttext = view.findViewById(R.id.txt_sub_alert_text);
        backImageButton = view.findViewById(R.id.backImageButton);

        // Assumes the host activity is MainActivity; any other host would throw a
        // ClassCastException here.
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).loadFragment(new PreviousFilmsFragment(), false);
            }
        });
        recyclerView = view.findViewById(R.id.plans_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The returned instance is stored because onActivityResult shows and dismisses hud around
        // the upload.
        hud = StaticClasses.showProgressDialog(hud, getContext());

        // The caller must pass arguments containing "issubscribe". A missing bundle or key makes
        // the equals call below throw.
        Bundle bundle = this.getArguments();
        subscribeArg = bundle.getString("issubscribe");

        // Only the exact value "1" shows the alert texts; any other value hides them.
        if (subscribeArg.equals("1")) {
            subalert.setVisibility(View.VISIBLE);
            subalerttext.setVisibility(View.VISIBLE);
            subalert.setAnimation(animFadeIn);
            subalerttext.setAnimation(animFadeIn);
        } else {
            subalert.setVisibility(View.GONE);
            subalerttext.setVisibility(View.GONE);
        }
        // Called last, after the shimmer, list and alert views are bound, because the response
        // callbacks use them.
        setData();

        return view;
    }

    private void setData() {

        StringRequest request = new StringRequest(Request.Method.POST, URLS.url_get_plans, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    Log.d("YOUResponse you", object.getString("message"));
                    String message = object.getString("message");
                    String status = object.getString("status");
                    // The value is discarded, but if the key is absent getString throws, so the
                    // catch runs and no list is shown.
                    object.getString("is_subscribed_user");
                    if (status.equals("1")) {
                        Log.d("Message", response);
                        JSONArray getDataArray = object.getJSONArray("data");
                        // Cleared before parsing. A missing field in any plan throws partway
                        // through, and the catch then leaves the list unattached.
                        arrayList.clear();
                        if (getDataArray.length() != 0) {
                            for (int i = 0; i < getDataArray.length(); i++) {
                                JSONObject getDataObject = getDataArray.getJSONObject(i);
                                SubscriptionPlanModel subscriptionPlanModel = new SubscriptionPlanModel(getDataObject.getString("id"),
                                        getDataObject.getString("plan_name"),
                                        getDataObject.getString("plan_price"),
                                        getDataObject.getString("discount_price"),
                                        getDataObject.getString("plan_days"),
                                        getDataObject.getString("status"),
                                        getDataObject.getString("created_date"),
                                        getDataObject.getString("is_plan_purchased"));
                                arrayList.add(subscriptionPlanModel);
                            }
                        }
                        // The adapter reports back through three callbacks: a failed transaction,
                        // a request to open checkout, and loader on or off.
                        SubscribePanAdapter subscribePanAdapter = new SubscribePanAdapter(arrayList, getContext(), getActivity(), new SubscribePanAdapter.FailedTransaction() {
                            @Override
                            public void OnFailed(String orderId, String planId) {
                                // The adapter's orderId is stored in the planId field and its
                                // planId in payment_Id; the upload reads them under those field
                                // names.
                                SubscriptionPlansFragment.this.planId = orderId;
                                SubscriptionPlansFragment.this.payment_Id = planId;
                                failedPaymentPop();
                            }

                            @Override
                            public void makeRazorPay(String orderId, String ruId,String razorAmount) {
                                // The callback's orderId is not used; ruId is what ends up in the
                                // checkout notes.
                                SubscriptionPlansFragment.this.startPayment(razorAmount, ruId);
                            }

                            @Override
                            public void isloading(Boolean load) {
                                SubscriptionPlansFragment.this.isProgressLoading(load);
                            }
                        });
                        recyclerView.setAdapter(subscribePanAdapter);
                        // The shimmer is hidden on each outcome: success, a status other than "1",
                        // a JSON error and a network error.
                        shimmer.setVisibility(View.GONE);
                        shimmer.stopShimmer();

                    } else {
                        shimmer.setVisibility(View.GONE);
                        shimmer.stopShimmer();
                        Log.d("mesage", message);
                    }
                } catch (JSONException e) {
                    shimmer.setVisibility(View.GONE);
                    shimmer.stopShimmer();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                shimmer.setVisibility(View.GONE);
                shimmer.stopShimmer();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // uid is read once in onCreateView and is "" when no id is stored in preferences.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", uid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);

    }
    //if payment failed
    private void failedPaymentPop() {
        // The sheet cannot be dismissed by back or an outside touch, only by its close button.
        refundDialog = new Dialog(getContext(), R.style.CustomDialog);
        refundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        refundDialog.setContentView(R.layout.support);
        refundDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        refundDialog.show();
        refundDialog.setCancelable(false);
        refundDialog.setCanceledOnTouchOutside(false);

        TextView txt_next_step_textview = refundDialog.findViewById(R.id.popupHeadingText);
        ImageButton img_close_button = refundDialog.findViewById(R.id.img_close_image);
        ImageView upload_image_view = refundDialog.findViewById(R.id.upload_image_view);
        // The heading opens the transaction-help screen without closing the sheet.
        txt_next_step_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getContext(), TransactionHelpFailedActivity.class));
            }
        });
        img_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundDialog.dismiss();
            }
        });
        upload_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the picker for one image, no videos, browsing by folder; its result is
                // handled in onActivityResult.
                ImagePicker.create(SubscriptionPlansFragment.this.getActivity())
                        .single()
                        .includeVideo(false)
                        .folderMode(true)
                        .theme(R.style.ImagePickerTheme)
                        .start();
            }
        });

    }

    //For getting selected screen shot image
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets through only image picker results while this screen's sheet is open. super is
        // still called for every result at the end.
        if (refundDialog != null && refundDialog.isShowing() && ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            Image image = ImagePicker.getFirstImageOrNull(data);
            File file;
            RequestBody imgFileBody;
            // Shows the picked file's path to the user before the upload starts.
            Toast.makeText(getContext(), image.getPath(), Toast.LENGTH_SHORT).show();
            file = new File(image.getPath());

            // The screenshot is sent as the form part named "screenshot", using the file's own
            // name.
            imgFileBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("screenshot", file.getName(), imgFileBody);

            // The user id goes in the part built as description_to_admin, next to the two ids
            // stored by OnFailed.
            RequestBody description_to_admin = RequestBody.create(MediaType.parse("text/plain"), uid);
            RequestBody payment_Id = RequestBody.create(MediaType.parse("text/plain"), this.payment_Id);
            RequestBody payment_img_name = RequestBody.create(MediaType.parse("text/plain"), planId);

            // An ApiClient is built with the context just before the static getClient call; the
            // instance itself is not kept.
            new ApiClient(getContext());
            Call<ResponseBody> callToRepository = ApiClient.getClient().create(ApiInterface.class).postData(imagePart, description_to_admin, payment_img_name, payment_Id);
            // hud is dismissed on both outcomes below, so it never stays on screen after the call
            // ends.
            hud.show();
            callToRepository.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // Retrofit calls onResponse for any HTTP reply, including error codes, so the
                    // query popup shows whenever the server answers.
                    hud.dismiss();
                    refundDialog.dismiss();
                    makeQueryPopUp();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure the sheet closes with no message and no query popup.
                    refundDialog.dismiss();
                    hud.dismiss();
                }
            });
        }
        // Reached for every result, whether or not the upload branch ran.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //popup for sending query when payment failed
    private void makeQueryPopUp() {
        // Captured by the button's click listener below, so it stays a local that is never
        // reassigned.
        Dialog popupDialog = new Dialog(getContext(), R.style.CustomDialog);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.query_popup);
        popupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        popupDialog.show();
        // Back can close this popup, but a touch outside it cannot; the button also opens the
        // profile screen.
        popupDialog.setCancelable(true);
        popupDialog.setCanceledOnTouchOutside(false);

        Button button = popupDialog.findViewById(R.id.close_popup_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
                ((MainActivity) getContext()).loadFragment(new ProfileFragment(), false);
            }
        });
    }

    @Override
    public void onPaymentSuccess(String s) {
        // Only a toast is shown; the plan list is not reloaded and nothing is sent to the server.
        Toast.makeText(getContext(), "success", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onPaymentError(int i, String s) {
        // The error code and description are ignored; only a short toast is shown.
        Toast.makeText(getContext(), "failed", Toast.LENGTH_SHORT).show();

    }

    public void startPayment(String amount, String orderId) {

        final Checkout co = new Checkout();
        co.setImage(R.drawable.hplogo);

        // Parsed outside the try, so a non-integer such as "499.00" throws NumberFormatException
        // to the caller instead of showing the toast.
        int paiseAmount = Integer.parseInt(amount);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "PrimeMix");
            jsonObject.put("description", "Payment");
            jsonObject.put("currency", "INR");
            // The amount is whole rupees, multiplied to paise: "499" becomes 49900. Very large
            // values overflow int before the multiplication result is stored.
            jsonObject.put("amount", paiseAmount*100);
            jsonObject.put("payment_capture", true);

            JSONObject preFill = new JSONObject();
            // Prefill values come from preferences and default to "" when no email or mobile is
            // stored.
            preFill.put("email", utility.getString(SharedPreferencesUtility.Key.email, ""));
            preFill.put("contact", utility.getString(SharedPreferencesUtility.Key.mobile, ""));
            Log.d("contact", utility.getString(SharedPreferencesUtility.Key.mobile, ""));

            jsonObject.put("prefill", preFill);

            JSONObject notes = new JSONObject();
            // The order id passed in, which is the adapter's ruId, is carried in the checkout
            // notes.
            notes.put("opencart_order_id", orderId);
            jsonObject.put("notes", notes);

            // Opened against the hosting activity rather than the fragment.
            co.open(getActivity(), jsonObject);
        } catch (Exception e) {
            // Any JSON or checkout error is reported as a toast, and no payment screen appears.
            Toast.makeText(getContext(), "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

    /**
     * load is unboxed here, so a null Boolean from the adapter would throw.
     */
    void isProgressLoading(Boolean load) {
        if (load)
            progressBar.show();
        else
            progressBar.dismiss();
    }
}
