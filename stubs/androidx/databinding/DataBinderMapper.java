// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime, not served by
// any registry): maps a layout id to the binding class generated for it.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract int getLayoutId(String tag);
}
