/*
 * Holds the screen state as LiveData: a loading flag, a message, a transaction response, a visa
 * transaction status, a login response and a last message, plus a repository created with each
 * view model. The callback classes in this package write into these fields.
 */
package app.payment.viewmodel2;

import com.sytanix.mpos.core.data.MainRepository;
import com.sytanix.mpos.Np.model.response.LoginResponse;
import com.sytanix.mpos.Np.model.response.MVisaTxnStatus;
import com.sytanix.mpos.Np.model.response.TxnResponse;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class TxnViewModel extends ViewModel {
    public final MutableLiveData<String> lastMessage;
    public final MutableLiveData<LoginResponse> loginResponse;
    /**
     * This field is not final, so replacing the LiveData would leave existing observers attached
     * to the old instance.
     */
    public MutableLiveData<Boolean> loading;
    public final MutableLiveData<String> message;
    public final MainRepository repository;
    public final MutableLiveData<TxnResponse> txnResponse;
    public final MutableLiveData<MVisaTxnStatus> visaTxnStatus;

    public TxnViewModel() {
        this.repository = new MainRepository();
        this.loading = new MutableLiveData<>();
        this.message = new MutableLiveData<>();
        this.txnResponse = new MutableLiveData<>();
        this.visaTxnStatus = new MutableLiveData<>();
        this.loginResponse = new MutableLiveData<>();
        this.lastMessage = new MutableLiveData<>();
    }
}
