/*
 * Exposes the views of the otp_verify_popup layout as typed final fields and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Every
 * overload ends in ViewDataBinding.inflateInternal or bind with R.layout.otp_verify_popup. The
 * shorter overloads supply DataBindingUtil.getDefaultComponent() as the binding component.
 * OtpVerifyPopupBindingImpl fills the fields through the protected constructor, passing the views
 * it found in the layout.
 */
package com.app.filmywood.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.filmywood.R;
import com.google.android.material.button.MaterialButton;
import com.mukesh.OtpView;

public abstract class OtpVerifyPopupBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnFilter;

  @NonNull
  public final LinearLayout lineSec;

  @NonNull
  public final OtpView otpView;

  @NonNull
  public final MaterialButton resendOtp;

  @NonNull
  public final TextView txtLogout;

  /**
   * _localFieldCount is the number of observable fields this binding tracks; the subclass passes
   * 0, since the layout observes none.
   */
  protected OtpVerifyPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnFilter, LinearLayout lineSec, OtpView otpView, MaterialButton resendOtp,
      TextView txtLogout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFilter = btnFilter;
    this.lineSec = lineSec;
    this.otpView = otpView;
    this.resendOtp = resendOtp;
    this.txtLogout = txtLogout;
  }

  @NonNull
  public static OtpVerifyPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OtpVerifyPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<OtpVerifyPopupBinding>inflateInternal(inflater, R.layout.otp_verify_popup, root, attachToRoot, component);
  }

  @NonNull
  public static OtpVerifyPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OtpVerifyPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<OtpVerifyPopupBinding>inflateInternal(inflater, R.layout.otp_verify_popup, null, false, component);
  }

  public static OtpVerifyPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OtpVerifyPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from otp_verify_popup, since the lookup is keyed by
    // that layout id.
    return (OtpVerifyPopupBinding)bind(component, view, R.layout.otp_verify_popup);
  }
}
