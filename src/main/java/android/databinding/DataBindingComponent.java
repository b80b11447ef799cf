package android.databinding;

/**
 * The component interface that the data binding compiler generates; the app's layouts bind no
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
