/*
 * Holds a fixed status text, set once in the constructor, and exposes it read-only as status.
 */
package app.settings.pending;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class SettingsPendingViewModel extends ViewModel {
    public final MutableLiveData<String> mutableStatus;
    public final LiveData<String> status;

    public SettingsPendingViewModel() {
        MutableLiveData<String> mutableLiveData = new MutableLiveData<>();
        mutableLiveData.setValue("Settings pending");
        mutableStatus = mutableLiveData;
        // status and mutableStatus are the same instance, so updates to mutableStatus reach
        // observers of status.
        status = mutableStatus;
    }
}
