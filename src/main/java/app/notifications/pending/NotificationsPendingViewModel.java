package app.notifications.pending;

import androidx.lifecycle.LiveData;

import f.q.q_2;
import f.q.y;

public final class NotificationsPendingViewModel extends y {
    public final q_2<String> mutableStatus;
    public final LiveData<String> status;

    /**
     * status and mutableStatus are one object; status only narrows the type to LiveData, so
     * observers see "Notifications pending" from the start.
     */
    public NotificationsPendingViewModel() {
        q_2<String> mutableLiveData = new q_2<>();
        mutableLiveData.setValue("Notifications pending");
        mutableStatus = mutableLiveData;
        status = mutableStatus;
    }
}
