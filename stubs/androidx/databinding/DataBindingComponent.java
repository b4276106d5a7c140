// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime, not served by
// any registry): the app defines no binding adapters, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
