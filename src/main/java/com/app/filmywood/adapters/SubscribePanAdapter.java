/*
 * Shows subscription plans and turns a tap on a row's pay button into a payment. getOrderId posts
 * the user id, plan id and discounted price to URLS.url_orderid through the shared Volley queue,
 * and the FailedTransaction host is told through isloading to show its loader while the request
 * runs. A status "1" reply starts RazorPayActivity with the amount, the returned order id and the
 * plan id. Any other status, a malformed reply or a network error calls OnFailed with an empty
 * order id.
 */
package com.app.filmywood.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.Activities.RazorPayActivity;
import com.app.filmywood.Models.SubscriptionPlanModel;
import com.app.filmywood.R;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.viewholders.PlansViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plan rows (name, discounted price, days). A row's pay button asks the server for an order id
 * and starts the Razorpay payment for that plan; a failed order request goes to OnFailed.
 */
public class SubscribePanAdapter extends RecyclerView.Adapter<PlansViewHolder> {
    /**
     * The caller's list is kept as is, so the rows follow it after a notify call.
     */
    private final ArrayList<SubscriptionPlanModel> plans;
    private final Context context;
    private final Activity activity;
    private final FailedTransaction failedTransaction;

    /**
     * Callbacks into the hosting screen. This adapter calls isloading and OnFailed, but never
     * makeRazorPay.
     */
    public interface FailedTransaction {
        void OnFailed(String orderId, String planId);

        void makeRazorPay(String orderId, String ruId, String razorAmount);

        void isloading(Boolean load);
    }

    public SubscribePanAdapter(ArrayList<SubscriptionPlanModel> plans, Context context, Activity activity,
                               FailedTransaction failedTransaction) {
        this.plans = plans;
        this.context = context;
        this.activity = activity;
        this.failedTransaction = failedTransaction;
    }

    @NonNull
    @Override
    public PlansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlansViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false), context);
    }

    @Override
    public void onBindViewHolder(@NonNull PlansViewHolder holder, int position) {
        SubscriptionPlanModel plan = plans.get(position);
        holder.plan_name.setText(plan.getPlan_name());
        // The discounted price is both shown and charged: a discount_price of "199" shows as
        // "Rs.199" and is sent as amount "199".
        holder.plan_price.setText("Rs." + plan.getDiscount_price());
        holder.plan_duration.setText(plan.getPlan_days() + " Days");
        // The listener is set again on every bind, so a recycled holder pays for the plan it now
        // shows, not the one it showed before.
        holder.pay.setOnClickListener(v -> getOrderId(plan));
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    private void getOrderId(SubscriptionPlanModel plan) {
        // The loader is turned on before the request is queued and turned off first thing in both
        // outcomes, so it never stays up after a reply.
        failedTransaction.isloading(true);
        StringRequest request = new StringRequest(Request.Method.POST, URLS.url_orderid, response -> {
            failedTransaction.isloading(false);
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equals("1")) {
                    Intent intent = new Intent(activity, RazorPayActivity.class);
                    intent.putExtra("amount", plan.getDiscount_price());
                    intent.putExtra("orderId", object.getJSONObject("data").getString("order_id"));
                    intent.putExtra("planId", plan.getId());
                    activity.startActivity(intent);
                } else {
                    // OnFailed always gets "" as the order id, since no order exists yet at this
                    // step.
                    failedTransaction.OnFailed("", plan.getId());
                }
            } catch (JSONException e) {
                failedTransaction.OnFailed("", plan.getId());
            }
        }, error -> {
            failedTransaction.isloading(false);
            failedTransaction.OnFailed("", plan.getId());
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id comes from the profile store written at login; if nobody is logged
                // in, the empty string is sent.
                params.put("user_id", SharedPreferencesUtility.getInstance(context).getString(SharedPreferencesUtility.Key.id, ""));
                params.put("plan_id", plan.getId());
                params.put("amount", plan.getDiscount_price());
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }
}
