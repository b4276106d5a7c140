/*
 * Holds one subscription plan's id, name, discounted price and day count as strings. The
 * constructor takes eight values but keeps only these four, so the list price, status, creation
 * date and purchase flag passed in are not stored.
 */
package com.app.filmywood.Models;

/**
 * One plan from the get_plans route; a plan row keeps what it shows and pays.
 */
public class SubscriptionPlanModel {
    private final String id, plan_name, discount_price, plan_days;

    public SubscriptionPlanModel(String id, String plan_name, String plan_price, String discount_price,
                                 String plan_days, String status, String created_date, String is_plan_purchased) {
        this.id = id;
        this.plan_name = plan_name;
        this.discount_price = discount_price;
        this.plan_days = plan_days;
    }

    public String getId() {
        return id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getPlan_days() {
        return plan_days;
    }
}
