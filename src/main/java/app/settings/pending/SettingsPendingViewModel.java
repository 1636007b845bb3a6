package app.settings.pending;

import androidx.lifecycle.LiveData;

import f.q.q_2;
import f.q.y;

public final class SettingsPendingViewModel extends y {
    public final q_2<String> mutableStatus;
    public final LiveData<String> status;

    /**
     * status and mutableStatus are one object; status only narrows the type to LiveData, so
     * observers see "Settings pending" from the start.
     */
    public SettingsPendingViewModel() {
        q_2<String> mutableLiveData = new q_2<>();
        mutableLiveData.setValue("Settings pending");
        mutableStatus = mutableLiveData;
        status = mutableStatus;
    }
}
