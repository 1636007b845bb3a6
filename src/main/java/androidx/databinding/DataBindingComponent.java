package androidx.databinding;

/**
 * The component interface that a Gradle data binding build generates for the app. The app's
 * layouts use no binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
