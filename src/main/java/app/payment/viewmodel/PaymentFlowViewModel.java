/*
 * Holds the state of a payment flow: a MainRepository created per view model, and seven LiveData
 * holders that the function objects in this package fill. loading, lipaResponse and errorMessage
 * are not final, so replacing one leaves observers registered on the old instance behind, while
 * those function objects read the field on each call.
 */
package app.payment.viewmodel;

import com.sytanix.mpos.core.data.MainRepository;
import com.sytanix.mpos.Np.model.response.LipaNaMpesaResponse;
import com.sytanix.mpos.Np.model.response.LoginResponse;
import com.sytanix.mpos.Np.model.response.TxnResponse;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class PaymentFlowViewModel extends ViewModel {
    public final MainRepository repository = new MainRepository();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<LipaNaMpesaResponse> lipaResponse = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public final MutableLiveData<String> statusMessage = new MutableLiveData<>();
    public final MutableLiveData<TxnResponse> txnResponse = new MutableLiveData<>();
    public final MutableLiveData<LoginResponse> loginResponse = new MutableLiveData<>();
    public final MutableLiveData<String> smsMessage = new MutableLiveData<>();
}
