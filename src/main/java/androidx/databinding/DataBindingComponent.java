package androidx.databinding;

/**
 * The app's binding component: the data binding build generates it per app, listing instance
 * binding adapters. The app's layouts use none, so it has no members.
 */
public interface DataBindingComponent {
}
