/*
 * Holds LiveData for a loading flag, an error message and a connected flag, plus a MainRepository
 * created for each instance. Its public no-argument constructor lets NewInstanceFactory build it.
 */
package app.login;

import com.sytanix.mpos.core.data.MainRepository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class LaViewModel extends ViewModel {
    public MutableLiveData<Boolean> loading;
    public final MutableLiveData<String> errorMessage;
    public final MutableLiveData<Boolean> connected;
    public final MainRepository repository;

    public LaViewModel() {
        this.repository = new MainRepository();
        this.loading = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
        this.connected = new MutableLiveData<>();
    }
}
