/*
 * Shows the signed-in user's subscription plan and routes to the plans screen when a plan is
 * needed. onCreateView inflates the layout and wires the play button. It reads uid when logged in,
 * or opens SignupActivity otherwise, then obtains sharedPreferenceManager and wires the back and
 * subscribe buttons in init. onViewCreated binds the plan text views and calls getSubscriptions,
 * which posts user_id to urls_my_plan and either fills the plan card or shows the empty container.
 * getPlans posts to the same address and opens SubscriptionPlansFragment, passing an issubscribe
 * flag derived from the plan statuses. uid, mView, progressBar and sharedPreferenceManager are
 * shared by these steps, and the Volley callbacks use them.
 */
package com.app.filmywood.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.MainActivity;
import com.app.filmywood.Models.MyBookingModel;
import com.app.filmywood.R;
import com.app.filmywood.SignupActivity;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.adapters.BookingAdapter;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.Util;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingFragment extends Fragment {

    ArrayList<MyBookingModel> filmArrayList = new ArrayList<>();
    BookingAdapter adapter;
    RecyclerView bookingRecycler;
    String currentPrice, realPrice;
    TextView subname, subduration, subend, substart, subprice;
    SharedPreferenceManager sharedPreferenceManager;
    Button subscribe;
    LinearLayout playnow;

    String Video_Play;


    String poster_1;
    String poster_2;
    String poster_3;
    String poster_4;


    String trailerUrl;
    String youtubetrailerUrl;
    String movieUrl = null;
    String youtubemovieUrl = null;
    Animation animFadeIn;

    String title = null;
    String details, bookatch;
    String language, screenShot, clickTrailer, secString, clickWatch, audio, sinopsis, generesString;
    MaterialButton playnowBtn;
    String bookTitle, movieType, time;
    /**
     * uid is set only in onCreateView for a logged-in user; both requests send it as user_id.
     */
    String idString, buttonName, statusString, uid;
    ImageButton backButton;

    ProgressBar progressBar;

    View mView;

    ShimmerFrameLayout shimmer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_my_booking, container, false);


        animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);

        Util.initCommonValues(getContext());

        progressBar = mView.findViewById(R.id.progress_loader);

        playnowBtn = mView.findViewById(R.id.play_now);
        playnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click reads sharedPreferenceManager, which is assigned later in this method;
                // that is fine, since no click can arrive before onCreateView returns. A stored
                // "1" means subscribed and goes straight to PreviousFilmsFragment, while anything
                // else asks the server through getPlans.
                if (sharedPreferenceManager.getSubscribes().get("subscribe").equals("1")){
                    ((MainActivity)getActivity()).loadFragment(new PreviousFilmsFragment(),false);
                }else{
                    getPlans();
                }

            }
        });
        // Opens the signup screen with an empty movieid; this method still goes on to finish
        // building the view.
        if (!SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
            gotoLoginActivity();
        } else {


            uid = SharedPreferenceManager.getInstance(getActivity()).getUser().getUser_id();

        }


        // Assigned here, before onViewCreated starts getSubscriptions, whose response writes
        // through it.
        sharedPreferenceManager = SharedPreferenceManager.getInstance(getContext());

        init();

        return mView;
    }

    private void gotoLoginActivity() {
        Intent i = new Intent(getActivity(), SignupActivity.class);
        i.putExtra("movieid", "");
        startActivity(i);
    }

    /**
     * Runs after onCreateView returns, so mView and progressBar already exist when
     * getSubscriptions calls isLoading(true).
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subname = view.findViewById(R.id.suscription_names_txt);
        subduration = view.findViewById(R.id.suscription_duration_txt);
        subend = view.findViewById(R.id.suscrption_end_time_txt);
        substart = view.findViewById(R.id.suscrption_start_time_txt);
        subprice = view.findViewById(R.id.suscription_price_txt);
        playnow = view.findViewById(R.id.playnow_btn);
        getSubscriptions();

    }

    /**
     * Every data entry writes to the same views, so the last entry decides what is shown. For
     * example, with entries whose plan_status are "1" then "0", the card is filled first and then
     * hidden behind the empty container. The catch takes any Exception, including a JSONException
     * from a missing key, so a bad entry stops the loop and keeps the changes made by earlier
     * entries.
     */
    private void getSubscriptions() {

        isLoading(true);

        StringRequest strReg = new StringRequest(Request.Method.POST,
                URLS.urls_my_plan, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("YOUResponse you", jsonObject.getString("message"));
                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    // Any status other than "1" is only logged and the views are left as they are.
                    if (status.equals("1")) {
                        Log.d("Message", response);

                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        if (dataArray.length() != 0) {

                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject subObject = dataArray.getJSONObject(i);
                                // Plan status "0" shows the empty container.
                                if (subObject.getString("plan_status").equals("0")) {
                                    isLoading(false);
                                    mView.findViewById(R.id.empty_booking_container).setVisibility(View.VISIBLE);
                                    mView.findViewById(R.id.sucscription_layout).setVisibility(View.GONE);
                                } else {
                                    // read for validation only; a missing field aborts the update
                                    subObject.getString("plan_price");
                                    // The price line shows discount_price; plan_price is read but
                                    // never displayed.
                                    String discountPrice = subObject.getString("discount_price");
                                    subObject.getString("days_remaining");

                                    isLoading(false);
                                    subprice.setText("Rs." + discountPrice);
                                    subname.setText("" + subObject.getString("plan_name"));
                                    subduration.setText(subObject.getString("plan_days") + " DAYS");
                                    subend.setText("" + subObject.getString("end_date"));
                                    substart.setText("" + subObject.getString("start_date"));

                                    // A plan_remaining_days value of "0" changes only the label;
                                    // what the button does on click still depends on the stored
                                    // subscribe value.
                                    if (subObject.getString("plan_remaining_days").equals("0")) {
                                        playnowBtn.setText("PLAN EXPIRED\nSUBSCRIBE NOW ");
                                    } else {
                                        playnowBtn.setText("Play now");
                                    }
                                    // Stores this entry's plan_status; the play button treats the
                                    // subscribe value "1" as an active subscription.
                                    sharedPreferenceManager.setSubScribe(subObject.getString("plan_status"));
                                    mView.findViewById(R.id.sucscription_layout).setVisibility(View.VISIBLE);
                                    mView.findViewById(R.id.empty_booking_container).setVisibility(View.GONE);
                                }

                            }

                        } else {
                            // An empty data array means the user has no plan, so the empty
                            // container replaces the card.
                            mView.findViewById(R.id.empty_booking_container).setVisibility(View.VISIBLE);
                            mView.findViewById(R.id.sucscription_layout).setVisibility(View.GONE);
                            isLoading(false);
                        }


                    } else {
                        Log.d("mesage", message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A network error is logged and hides the loader.
                volleyError.printStackTrace();
                isLoading(false);

            }
        }) {
            // For a POST, Volley form-encodes these params into the request body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", uid);

                return params;
            }

            // Asks the server for a JSON reply, which onResponse parses with JSONObject.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }

        };

        // Queued on the shared request queue; Volley delivers both callbacks on the main thread,
        // so they may touch views directly.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(strReg);


    }

    /**
     * Wires the subscribe button to getPlans and the back button to MainActivity.loadFragment with
     * PreviousFilmsFragment and false; both views must exist in mView.
     */
    private void init() {

        backButton = mView.findViewById(R.id.backImageButton);


        subscribe = mView.findViewById(R.id.subscribe_now_btn_mybook);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPlans();

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getContext()).loadFragment(new PreviousFilmsFragment(),false);
            }
        });

    }

    /**
     * Uses the same endpoint as getSubscriptions, but only to choose the arguments for
     * SubscriptionPlansFragment. With plan statuses "1" and "0", isExpired becomes true, so
     * issubscribe is "1" and loadFragment receives true. If every status is non-zero, issubscribe
     * is "0" and loadFragment receives false.
     */
    private void getPlans() {

        StringRequest strReg = new StringRequest(Request.Method.POST,
                URLS.urls_my_plan, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // the user has left this screen
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("YOUResponse you", jsonObject.getString("message"));
                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        Log.d("Message", response);
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        if (dataArray.length() != 0) {
                            // One entry with status "0" is enough to set the flag; the loop does
                            // not stop early and resets the stored subscribe value to "0" on each
                            // such entry.
                            boolean isExpired = false;
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject planObject = dataArray.getJSONObject(i);
                                if (planObject.getString("plan_status").equals("0")) {
                                    sharedPreferenceManager.setSubScribe("0");
                                    isExpired = true;
                                }
                            }
                            if (isExpired) {
                                SubscriptionPlansFragment subscriptionPlansFragment = new SubscriptionPlansFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("issubscribe","1");
                                subscriptionPlansFragment.setArguments(bundle);
                                ((MainActivity)getActivity()).loadFragment(subscriptionPlansFragment, true);

                            } else {

                                SubscriptionPlansFragment subscriptionPlansFragment = new SubscriptionPlansFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("issubscribe","0");
                                subscriptionPlansFragment.setArguments(bundle);
                                ((MainActivity)getActivity()).loadFragment(subscriptionPlansFragment, false);

                            }

                        } else {

                            // An empty list is treated as never subscribed: the stored value is
                            // reset and the plans screen opens with issubscribe "0".
                            sharedPreferenceManager.setSubScribe("0");

                            SubscriptionPlansFragment subscriptionPlansFragment = new SubscriptionPlansFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("issubscribe","0");
                            subscriptionPlansFragment.setArguments(bundle);
                            ((MainActivity)getActivity()).loadFragment(subscriptionPlansFragment, false);

                        }


                    } else {
                        Log.d("mesage", message);
                        // A non-"1" status shows a generic toast, while the server message goes
                        // only to the log.
                        Toast.makeText(getContext(), "Errors", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse failures, including a missing "data" key, surface as a toast showing
                    // the exception text.
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // The stack trace is printed even after the fragment has left the screen; only the
                // toast needs an attached context.
                volleyError.printStackTrace();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), volleyError.toString(), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", uid);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }

        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(strReg);

    }

    private void showEmptyLayout(boolean isDataFound) {
        if (isDataFound) {
            mView.findViewById(R.id.empty_booking_container).setVisibility(View.GONE);
            mView.findViewById(R.id.booking_container).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.empty_booking_container).setVisibility(View.GONE);
            mView.findViewById(R.id.booking_container).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the progress bar for true and removes it from layout for false; getSubscriptions calls
     * it before posting and again from each result path.
     */
    void isLoading(Boolean loading) {

        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

}
