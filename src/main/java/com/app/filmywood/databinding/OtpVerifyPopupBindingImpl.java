/*
 * Binds the otp_verify_popup layout. The static table maps each child view id to a slot in the
 * array that mapBindings fills, with slot 0 holding the root. The private constructor casts those
 * slots into the parent's fields. The layout declares no variables or observed fields, so
 * setVariable, onFieldChange and executeBindings do no binding work, and the dirty flag only
 * records whether a rebind is pending.
 */
package com.app.filmywood.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.filmywood.R;
import com.google.android.material.button.MaterialButton;
import com.mukesh.OtpView;

public class OtpVerifyPopupBindingImpl extends OtpVerifyPopupBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must agree with the casts in the private constructor, for example
        // txt_logout in slot 1 becomes the TextView field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_logout, 1);
        sViewsWithIds.put(R.id.otp_view, 2);
        sViewsWithIds.put(R.id.resend_otp, 3);
        sViewsWithIds.put(R.id.btn_filter, 4);
    }

    public OtpVerifyPopupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots cover the root in slot 0 plus the four ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private OtpVerifyPopupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[4]
            , (LinearLayout) bindings[0]
            , (OtpView) bindings[2]
            , (MaterialButton) bindings[3]
            , (TextView) bindings[1]
            );
        // Clears the root's layout tag before setRootTag stores this binding on the view.
        this.lineSec.setTag(null);
        setRootTag(root);
        // Field initializers run after super returns but before this body, so the all-ones initial
        // value is replaced by 0x1 here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is accepted and its value ignored, so the call always reports success.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, clearing the flag is all that is done, and hasPendingBindings
            // then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
