package androidx.databinding;

/**
 * The component data binding's generator writes; the app declares no binding adapters, so it has
 * no methods.
 */
public interface DataBindingComponent {
}
