package app.notifications.base;

import f.q.y;

/**
 * Declares no fields or methods of its own; everything it does comes from the superclass.
 */
public final class NotificationsBaseViewModel extends y {
}
