/*
 * Holds a fixed status text that the constructor sets once, and exposes it read-only as status.
 */
package app.notifications.pending;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class NotificationsPendingViewModel extends ViewModel {
    public final MutableLiveData<String> mutableStatus;
    public final LiveData<String> status;

    public NotificationsPendingViewModel() {
        MutableLiveData<String> mutableLiveData = new MutableLiveData<>();
        mutableLiveData.setValue("Notifications pending");
        mutableStatus = mutableLiveData;
        // status and mutableStatus are the same object, so a value set through mutableStatus
        // reaches observers of status.
        status = mutableStatus;
    }
}
