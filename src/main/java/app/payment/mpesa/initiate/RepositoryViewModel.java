package app.payment.mpesa.initiate;

import androidx.lifecycle.ViewModel;

import com.sytanix.mpos.core.data.MainRepository;

/**
 * Has no fields, so it exposes nothing to observers.
 */
public final class RepositoryViewModel extends ViewModel {
    public RepositoryViewModel() {
        // The repository is created but not kept
        new MainRepository();
    }
}
