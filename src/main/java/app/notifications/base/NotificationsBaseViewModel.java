/*
 * Empty ViewModel with no state or methods of its own.
 */
package app.notifications.base;

import androidx.lifecycle.ViewModel;

public final class NotificationsBaseViewModel extends ViewModel {
}
