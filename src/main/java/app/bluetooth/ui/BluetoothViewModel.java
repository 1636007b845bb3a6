/*
 * Holds an integer state in LiveData, which the Bluetooth fragments update through setState on the
 * main thread.
 */
package app.bluetooth.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class BluetoothViewModel extends ViewModel {
    public final MutableLiveData<Integer> state = new MutableLiveData<>();

    public final void setState(int state) {
        this.state.setValue(state);
    }
}
