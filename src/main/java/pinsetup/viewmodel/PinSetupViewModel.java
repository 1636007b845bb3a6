package pinsetup.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sytanix.mpos.core.data.MainRepository;

import kotlin.Unit;

/**
 * Saves a new PIN at the server for PinSetupFragment: loading and message drive its screen, and
 * the callback sends the cashier back to login once the PIN is saved or the session is gone.
 */
public final class PinSetupViewModel extends ViewModel {

    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MutableLiveData<String> message = new MutableLiveData<>();
    public final MainRepository repository = new MainRepository();

    public void changePin(String token, String pin, PinSetupCallback callback) {
        loading.setValue(true);
        repository.resetPinAuth(token, pin, result -> {
            message.setValue(result.getMessage());
            if (result.getStatus() || !result.getAuthenticated()) {
                callback.onSessionExpired();
            }
            return Unit.INSTANCE;
        }, error -> {
            message.setValue(error);
            return Unit.INSTANCE;
        }, () -> {
            loading.setValue(false);
            return Unit.INSTANCE;
        });
    }

    public interface PinSetupCallback {
        void updateLoadingState(boolean state);

        void onSessionExpired();
    }
}
