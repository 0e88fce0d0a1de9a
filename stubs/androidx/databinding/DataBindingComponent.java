/*
 * Stand-in for the data-binding runtime's DataBindingComponent (not served here). This app's binding
 * adapters are all static, so the component carries nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
