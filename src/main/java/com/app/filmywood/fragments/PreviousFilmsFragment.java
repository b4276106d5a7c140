/*
 * Shows a grid of previously released films fetched from a server, decrypting each film's playback
 * links before building Film items, and opens a playback fragment when a tile is tapped. On view
 * creation it reads the stored user id, may check a payment-review status, and, for logged-in
 * users, fetches subscription plans. The plan result updates the stored subscription flag and can
 * lead to a renewal sheet, a profile prompt or the plans screen. The film-list request runs from
 * onStart, and again after a parsed subscription response or a subscription request error; each
 * run clears and refills the shared films list. A bottom-sheet profile form can fill its email
 * field through the Google credential hint picker, whose result arrives in onActivityResult.
 */
package com.app.filmywood.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.Film;
import com.app.filmywood.MainActivity;
import com.app.filmywood.OnClickListners.RecyclerViewOnClickListenerJ;
import com.app.filmywood.R;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.adapters.PreviousFilmsAdapter;
import com.app.filmywood.retrofit.ApiClient;
import com.app.filmywood.retrofit.ApiInterface;
import com.app.filmywood.util.Constant;
import com.app.filmywood.util.CryptLib;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.crypto.NoSuchPaddingException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Most String fields below are scratch slots that linkPlay overwrites for every response row, so
 * after a load they hold the values of the last row parsed rather than any selected film.
 */
public class PreviousFilmsFragment extends Fragment {

    /**
     * Set only by the second constructor; with the no-argument constructor it stays null.
     */
    PreviousMakeProfileListener previousMakeProfileListener;
    /**
     * Request code for the hint picker launched in requestHint; onActivityResult matches on the
     * same value.
     */
    private static final int RESOLVE_HINT = 100;
    RecyclerView rvFilm;
    /**
     * One list shared by three parts: linkPlay clears and refills it, the adapter built in
     * setRecyclerView displays it, and the tap listener reads it by adapter position.
     */
    ArrayList<Film> films = new ArrayList<>();
    String title = null;
    String movieUrl = null;
    String uid;
    ProgressBar progressBar;
    LinearLayout nodataLinearLayout;

    String secString;
    String trailerUrl;
    String currentPrice;
    String statusString;
    String poster_4;
    String poster_3;
    String poster_2;
    String poster_1;
    String buttonName;
    String audio;
    /**
     * Map read from SharedPreferenceManager.getSubscribes(); the subscription check looks up its
     * "subscribe" key and compares it with "1".
     */
    HashMap subscribes;
    String movieType;
    String bookatch;
    String idString;
    String generesString;
    String clickWatch;
    String clickTrailer;
    String language;
    String screenShot;
    String realPrice;
    String bookTitle;
    SharedPreferenceManager sharedPreferenceManager;
    private String movieid;
    KProgressHUD hud;
    String sinopsis;
    /**
     * Refers to the email field of the most recent profile form, so that onActivityResult can
     * write a picked address into it.
     */
    EditText email;
    String details;
    SharedPreferencesUtility utility;
    /**
     * Holds the multi_episode_movie value of the row currently being parsed.
     */
    private int isSeries = 0;
    /**
     * Reused buffer for the decrypted episode links of one row; each Film receives its own copy,
     * so clearing it for the next row leaves earlier films intact.
     */
    private ArrayList<String> seriesUrls = new ArrayList<>();

    public PreviousFilmsFragment() {
    }

    /**
     * Host-supplied listener variant; the no-argument constructor leaves the listener unset.
     */
    public PreviousFilmsFragment(PreviousMakeProfileListener previousMakeProfileListener) {
        this.previousMakeProfileListener = previousMakeProfileListener;
    }

    /**
     * uid is read before init because init may queue the subscription request, whose parameters
     * send uid.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.previous_film_frag, container, false);
        progressBar = rootView.findViewById(R.id.progress_loader);
        utility = SharedPreferencesUtility.getInstance(getActivity());
        uid = utility.getString(SharedPreferencesUtility.Key.id, "");
        init(rootView);
        // A stored failed-payment flag triggers a server check of the payment review before
        // anything else is shown.
        if (Util.getFailedPaymentScreenshot(getContext())) {
            makeSubscriptionPop();
        }


        // The subscription response handler uses sharedPreferenceManager and subscribes, which are
        // only assigned here after init has queued that request, so it relies on the response
        // arriving later.
        sharedPreferenceManager = SharedPreferenceManager.getInstance(getContext());
        subscribes = sharedPreferenceManager.getSubscribes();


        return rootView;
    }



    /**
     * Wires tile taps to playback and starts the plan check for logged-in users; the film list
     * itself is requested from onStart.
     */
    private void init(View v) {

        rvFilm = v.findViewById(R.id.rvFilm);
        nodataLinearLayout = v.findViewById(R.id.nodataLinearLayout);
        rvFilm.addOnItemTouchListener(new RecyclerViewOnClickListenerJ(getActivity(),
                new RecyclerViewOnClickListenerJ.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The tapped film's series flag, episode links, id, main link and booking
                        // count go to RunMovieFragment under the keys "isSeries", "seriesUrl",
                        // "movieid", "movie" and "tot_booked".
                        Bundle bundle = new Bundle();
                        bundle.putInt("isSeries", films.get(position).getMultiSeries());
                        bundle.putStringArrayList("seriesUrl", films.get(position).getSeriesUrls());
                        bundle.putString("movieid", films.get(position).getId());
                        bundle.putString("movie", films.get(position).getMovie_url());
                        bundle.putString("tot_booked", films.get(position).getTotal_booked());
                        RunMovieFragment runMovieFragment = new RunMovieFragment();
                        runMovieFragment.setArguments(bundle);
                        ((MainActivity) getActivity()).loadFragment(runMovieFragment, true);
                    }
                }));

        // The returned map is discarded; the subscribes field is assigned in onCreateView.
        SharedPreferenceManager.getInstance(getContext()).getSubscribes();

        // Logged-out users get no plan check, so no renewal, profile or plans prompt comes from
        // this fragment.
        if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
            getSubscriptions();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // FLAG_SECURE is set on the hosting activity's window, so it covers everything that
        // activity shows, not only this fragment.
        super.onViewCreated(view, savedInstanceState);
        // block screenshots and screen recording
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

    }

    @Override
    public void onStart() {
        // Reloads the list every time the fragment starts, including on return from
        // RunMovieFragment.
        super.onStart();

        linkPlay();
    }

    /**
     * Opens the plans screen with "issubscribe" set to "0", while the renewal sheet passes "1";
     * Util.setFirstPlan runs first.
     */
    void goToMyPlan() {
        Util.setFirstPlan(getContext());

        SubscriptionPlansFragment fragment = new SubscriptionPlansFragment();

        Bundle bundle = new Bundle();
        bundle.putString("issubscribe", "0");

        fragment.setArguments(bundle);
        ((MainActivity) getActivity()).loadFragment(fragment, true);
    }

    /**
     * Sends user_id to the plan endpoint and turns the returned plans into the stored subscribe
     * flag and at most one prompt.
     */
    private void getSubscriptions() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.urls_my_plan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");

                    if (status.equals("1")) {

                        JSONArray array_data = jsonObject.getJSONArray("data");
                        if (array_data.length() == 0) {
                            sharedPreferenceManager.setSubScribe("0");
                        } else {
                            boolean isExpired = false;
                            // Each plan overwrites the stored flag, so the final value follows the
                            // last plan, while isExpired stays true once any plan has status "0"
                            // or remaining days "Expired". For example, plans [active, expired]
                            // store "0" and show the renewal sheet; plans [expired, active] store
                            // "1" yet still show the sheet.
                            for (int i = 0; i < array_data.length(); i++) {
                                JSONObject object = array_data.getJSONObject(i);


                                sharedPreferenceManager.setSubScribe(object.getString("plan_status"));

                                if (object.getString("plan_status").equals("0") || (object.getString("plan_remaining_days").equals("Expired"))) {
                                    isExpired = true;
                                    sharedPreferenceManager.setSubScribe("0");
                                    subscribes = sharedPreferenceManager.getSubscribes();
                                } else {
                                    sharedPreferenceManager.setSubScribe("1");
                                    subscribes = sharedPreferenceManager.getSubscribes();
                                }

                            }

                            // Any expired plan shows the renewal sheet. Otherwise the profile
                            // check runs only while the static Constant.plan_popup flag is false,
                            // and the flag is then set so later responses skip it.
                            if (isExpired) {
                                SetSubscribes();
                            } else {
                                if (!Constant.plan_popup) {
                                    callProfileUpdate();
                                    Constant.plan_popup = true;
                                }

                            }

                        }


                        // The plans screen opens only when all three hold: the stored value is not
                        // "1", the first-plan flag from Util is set, and the user is logged in.
                        // With status not "1" this check is skipped and a toast shows.
                        if (!subscribes.get("subscribe").equals("1")
                                && Util.getFirstPlan(getContext())
                                && SharedPreferenceManager.getInstance(PreviousFilmsFragment.this.getActivity()).isLoggedIn()) {
                            goToMyPlan();
                        }


                    } else
                        Toast.makeText(getContext(), "Errors", Toast.LENGTH_SHORT).show();

                    // The film list reloads after the plan result is handled, whatever its status.
                    linkPlay();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // A failed plan request still triggers the film list, so films appear even when
                // the plan check cannot complete.
                linkPlay();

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
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);


    }

    /**
     * Posts uid only for logged-in users, then parses every row into a Film, decrypting links with
     * CryptLib and Constant.SECRET_KEY.
     */
    private void linkPlay() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_previous, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                CryptLib cryptLib = null;
                try {
                    cryptLib = new CryptLib();
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");

                    if (status.equals("1")) {

                        JSONArray array_data = jsonObject.getJSONArray("data");
                        // An empty data array shows the no-data layout and leaves the films list
                        // and any adapter as they were.
                        if (array_data.length() == 0) {

                            nodataLinearLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);

                        } else {

                            // Clearing first lets repeated loads, from onStart and from the plan
                            // response, replace the list instead of appending duplicates.
                            films.clear();


                            for (int i = 0; i < array_data.length(); i++) {
                                JSONObject object = array_data.getJSONObject(i);
                                // Every field is read with getString, getInt or getJSONArray,
                                // which throw on a missing key; one incomplete row aborts the
                                // whole parse into the catch blocks, and setRecyclerView is never
                                // reached.
                                JSONArray screenshot = object.getJSONArray("screen_shot");
                                movieid = object.getString("id");

                                trailerUrl = object.getString("trailer");
                                isSeries = object.getInt("multi_episode_movie");
                                String release_on = object.getString("release_on");


                                // movie links arrive encrypted
                                movieUrl = cryptLib.decryptCipherTextWithRandomIV(object.getString("movie"), Constant.SECRET_KEY);
                                title = object.getString("title");
                                idString = object.getString("id");
                                realPrice = object.getString("price");
                                currentPrice = object.getString("sell_price");
                                details = object.getString("detail");
                                sinopsis = object.getString("sinopsis");
                                poster_1 = object.getString("poster_1");
                                poster_2 = object.getString("poster_2");
                                poster_3 = object.getString("poster_3");
                                poster_4 = object.getString("poster_4");
                                audio = object.getString("audio");
                                buttonName = object.getString("button_name");
                                movieType = object.getString("movie_type");
                                statusString = object.getString("status");
                                bookTitle = object.getString("book_title");
                                String tot_bookd = object.getString("tot_booked");

                                // Only the literal "<br />" is removed, with nothing put in its
                                // place: "Line1<br />Line2" becomes "Line1Line2". Other markup
                                // stays.
                                String detailsText = details.replace("<br />", "");
                                JSONArray series = object.getJSONArray("movie_links");

                                // Each episode link is decrypted with the same key as the main
                                // link; a single failed decryption lands in the catch-all and
                                // abandons the list.
                                seriesUrls.clear();
                                for (int j = 0; j < series.length(); j++) {
                                    String movieUri = series.get(j).toString();

                                    movieUri = cryptLib.decryptCipherTextWithRandomIV(movieUri, Constant.SECRET_KEY);
                                    seriesUrls.add(movieUri);
                                }

                                // release_on must match dd-MM-yyyy; it is reformatted as day, full
                                // month name and year, with the month name following the default
                                // locale. An unparseable date raises ParseException and stops the
                                // load.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                Date date = sdf.parse(release_on);
                                sdf = new SimpleDateFormat("dd MMMM yyyy");
                                String formattedDate = sdf.format(date);

                                // poster_2 is the only poster passed on, and the episode links are
                                // copied so the shared seriesUrls buffer can be cleared for the
                                // next row.
                                films.add(new Film(tot_bookd, idString, title, detailsText,
                                        poster_2, formattedDate, buttonName,
                                        movieUrl, sinopsis, movieType, new ArrayList<>(seriesUrls), isSeries));
                            }

                            // A new layout manager and adapter are installed after each successful
                            // parse rather than notifying an existing adapter.
                            setRecyclerView();


                            progressBar.setVisibility(View.GONE);

                        }

                    } else
                        progressBar.setVisibility(View.GONE);


                } catch (JSONException e) {

                    // Every parse or decryption failure hides the spinner without showing the
                    // no-data layout, leaving an empty area.
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (ParseException e) {

                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Logged-out requests send no uid parameter at all rather than an empty one.
                if (SharedPreferenceManager.getInstance(PreviousFilmsFragment.this.getActivity()).isLoggedIn()) {
                    params.put("uid", uid);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    private void setRecyclerView() {

        // Three columns per row.
        rvFilm.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final PreviousFilmsAdapter previousFilmAdapter = new PreviousFilmsAdapter(films);
        rvFilm.setAdapter(previousFilmAdapter);
    }

    /**
     * Bottom sheet offering renewal; both the close icon and the button dismiss it, and the button
     * also opens the plans screen with "issubscribe" set to "1".
     */
    private void SetSubscribes() {


        final BottomSheetDialog subscribeDialog = new BottomSheetDialog(getActivity());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(subscribeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        subscribeDialog.setContentView(R.layout.item_setsubscribe_user_alert_layout);
        subscribeDialog.setCancelable(true);
        subscribeDialog.setCanceledOnTouchOutside(true);
        ImageView ic_close_image = subscribeDialog.findViewById(R.id.model_close);
        ic_close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribeDialog.dismiss();

            }
        });
        Button okBtn = subscribeDialog.findViewById(R.id.subscribe_btn_alert);


        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeDialog.dismiss();
                SubscriptionPlansFragment fragment = new SubscriptionPlansFragment();

                Bundle bundle = new Bundle();
                bundle.putString("issubscribe", "1");

                fragment.setArguments(bundle);


                ((MainActivity) getActivity()).loadFragment(fragment, true);
            }
        });

        subscribeDialog.show();

    }

    /**
     * Simple notice dialog: back dismisses it but touches outside do not, and the window animation
     * is set on the attributes before show.
     */
    private void subscribeUpdate() {

        final Dialog alertDialog = new Dialog(getContext(), R.style.CustomDialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.subcription_alert);

        WindowManager.LayoutParams lWindowParams = alertDialog.getWindow().getAttributes();
        lWindowParams.windowAnimations = R.style.DialogAnimation_2;
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        Button close_popup = alertDialog.findViewById(R.id.close_popup_button);
        close_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });


    }

    /**
     * Blocking dialog shown while a payment is under review: back and outside touches are
     * disabled, and its only button dismisses it and finishes this activity along with the
     * activities below it that share its affinity.
     */
    private void makeQueryPopUp() {

        final Dialog queryPopup = new Dialog(getActivity(), R.style.CustomDialog);
        queryPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        queryPopup.setContentView(R.layout.query_popup);

        WindowManager.LayoutParams lWindowParams = queryPopup.getWindow().getAttributes();
        lWindowParams.windowAnimations = R.style.DialogAnimation_2;
        queryPopup.show();
        queryPopup.setCancelable(false);
        queryPopup.setCanceledOnTouchOutside(false);
        Button close_popup = queryPopup.findViewById(R.id.close_popup_button);
        close_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryPopup.dismiss();
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so the user leaves the screen entirely.
                getActivity().finishAffinity();
            }
        });


    }

    /**
     * Asks the review endpoint about the user's payment. "1" in under_review shows the blocking
     * query dialog; otherwise the failed-payment flag is cleared and BookingFragment opens.
     */
    void makeSubscriptionPop() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.urls_my_review, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    // under_review is read before status is checked, so a response without it
                    // throws even when status is not "1", and nothing is shown.
                    String under_review = jsonObject.getString("under_review");

                    if (status.equals("1")) {
                        if (under_review.equals("1")) {
                            makeQueryPopUp();
                        } else {

                            Util.setFailedPaymentScreenshot(getContext(), false);
                            ((MainActivity) getActivity()).loadFragment(new BookingFragment(), true);


                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);


    }

    /**
     * Delegates to MainActivity's profile popup, not this fragment's makeProfilePopup, when the
     * stored name or email is empty.
     */
    void callProfileUpdate() {
        String name = utility.getString(SharedPreferencesUtility.Key.name, "");
        String email = utility.getString(SharedPreferencesUtility.Key.email, "");
        if (name.isEmpty() || email.isEmpty()) {
            ((MainActivity) getActivity()).makeProfilePopup(true);

        }
    }

    /**
     * Profile bottom sheet: prefilled from stored values, it validates name and email and then
     * sends all three fields to the server. The fields are only stored locally after the server
     * accepts them.
     */
    void makeProfilePopup() {
        AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        final Dialog profileDialog = new BottomSheetDialog(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Objects.requireNonNull(profileDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        profileDialog.setContentView(R.layout.custom_update_mobilenumber);//set content layout

        profileDialog.setCancelable(false);
        profileDialog.setCanceledOnTouchOutside(false);


        final EditText edit_mobile = profileDialog.findViewById(R.id.edit_mobile);
        final EditText edit_name = profileDialog.findViewById(R.id.edit_name);
        final EditText edit_email = profileDialog.findViewById(R.id.edit_email);
        // Keeps this form's email field so a hint-picker result can be written into it later.
        email = edit_email;

        // The pattern needs at least one non-whitespace character, so "   " fails and " a "
        // passes. Email must pass both this and Patterns.EMAIL_ADDRESS, and both show the same
        // empty_email message.
        mAwesomeValidation.addValidation(edit_name, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.empty_name));
        mAwesomeValidation.addValidation(edit_email, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.empty_email));
        mAwesomeValidation.addValidation(edit_email, Patterns.EMAIL_ADDRESS, getString(R.string.empty_email));

        edit_name.setText(utility.getString(SharedPreferencesUtility.Key.name, ""));
        edit_email.setText(utility.getString(SharedPreferencesUtility.Key.email, ""));
        edit_mobile.setText(utility.getString(SharedPreferencesUtility.Key.mobile, ""));

        edit_mobile.setEnabled(true);

        // The hint picker launches every time the email field gains focus, not only the first
        // time.
        edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    requestHint();
                }
            }
        });


        Button dialogButton = profileDialog.findViewById(R.id.updateBtn);
        ImageButton img_close_image = profileDialog.findViewById(R.id.img_close_image);
        img_close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog.cancel();
            }
        });
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // On failed validation the sheet stays open and shows the errors; on success it
                // closes before the request is sent.
                if (mAwesomeValidation.validate()) {
                    profileDialog.cancel();
                    SendToServerUpdateProfile(edit_name.getText().toString(),
                            edit_email.getText().toString(), edit_mobile.getText().toString());

                }


            }
        });
        profileDialog.show();
    }

    /**
     * Sends the edited name, mobile and email together with the stored password, ticket_bookd and
     * id through Retrofit's user_profile_update call.
     */
    private void SendToServerUpdateProfile(final String name, final String email, final String mobile) {

        // An ApiClient is constructed with the context before the static getClient() is used to
        // build the service.
        new ApiClient(getContext());
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> userLogin = service.user_profile_update(name, mobile,
                email,
                utility.getString(SharedPreferencesUtility.Key.password, ""),
                utility.getString(SharedPreferencesUtility.Key.ticket_bookd, ""),
                utility.getString(SharedPreferencesUtility.Key.id, ""));

        userLogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // The error body is read when the HTTP call is unsuccessful, so server JSON
                    // with a non-2xx code is parsed the same way.
                    String responseString = Objects.requireNonNull(response.isSuccessful() ? response.body() : response.errorBody()).string();
                    Log.e("Response", "UpdateProfile->" + responseString);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String status = jsonObject.optString("status");
                        // Only a "1" status, compared case-insensitively, saves the new values
                        // locally, so the next form prefill shows what the server accepted. Other
                        // statuses show the server message through the same helper and store
                        // nothing.
                        if (status.equalsIgnoreCase("1")) {

                            String message = jsonObject.optString("message");
                            Util.showSucces(getActivity(), message);


                            utility.put(SharedPreferencesUtility.Key.email, email);
                            utility.put(SharedPreferencesUtility.Key.mobile, mobile);
                            utility.put(SharedPreferencesUtility.Key.name, name);


                        } else {
                            String message = jsonObject.optString("message");
                            Util.showSucces(getActivity(), message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                t.printStackTrace();
                Log.e("Error", t.toString());
            }
        });
    }

    /**
     * Builds a Credentials API client with empty connection callbacks and asks for an
     * email-address hint picker. The picker is started through the hosting activity with
     * RESOLVE_HINT, the code onActivityResult checks.
     */
    private void requestHint() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setEmailAddressIdentifierSupported(true)
                .build();

        GoogleApiClient mCredentialsApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addApi(Auth.CREDENTIALS_API)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, hintRequest);
        try {
            getActivity().startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * On RESOLVE_HINT with RESULT_OK, the picked credential's id is written into the email field
     * captured by makeProfilePopup; other codes and cancelled picks change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESOLVE_HINT) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                email.setText(credential.getId());

            }
        }
    }

    /**
     * One-method callback type for the listener given to the second constructor.
     */
    public interface PreviousMakeProfileListener {
        void makeProfile();
    }

}
