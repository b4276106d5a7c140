// What the data-binding compiler would generate: maps the app's data-binding layouts to their bindings.
package com.app.filmywood;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.filmywood.databinding.OtpVerifyPopupBindingImpl;

/**
 * Only the otp_verify_popup layout is resolved here: any other layout id gets null from
 * getDataBinder, and any other tag gets 0 from getLayoutId.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The root view of the inflated layout must carry this tag. The same string is matched in both
     * directions, from layout id to binding and from tag to layout id.
     */
    private static final String OTP_VERIFY_POPUP_TAG = "layout/otp_verify_popup_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.otp_verify_popup) {
            Object tag = view.getTag();
            // A root whose tag differs or is missing (null) is not bound; it ends in the exception
            // below.
            if (OTP_VERIFY_POPUP_TAG.equals(tag)) {
                return new OtpVerifyPopupBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for otp_verify_popup is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (OTP_VERIFY_POPUP_TAG.equals(tag)) {
            return R.layout.otp_verify_popup;
        }
        return 0;
    }
}
