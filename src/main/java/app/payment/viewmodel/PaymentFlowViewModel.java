package app.payment.viewmodel;

import com.sytanix.mpos.Np.data.MainRepository;
import com.sytanix.mpos.Np.model.response.LipaNaMpesaResponse;
import com.sytanix.mpos.Np.model.response.LoginResponse;
import com.sytanix.mpos.Np.model.response.TxnResponse;

import f.q.y;

/**
 * One value holder per result, each written by its matching observer class in this package;
 * renaming a field here means updating that observer too.
 */
public final class PaymentFlowViewModel extends y {
    public final MainRepository repository = new MainRepository();
    public f.q.q_2<Boolean> loading = new f.q.q_2<>();
    public f.q.q_2<LipaNaMpesaResponse> lipaResponse = new f.q.q_2<>();
    public f.q.q_2<String> errorMessage = new f.q.q_2<>();
    public final f.q.q_2<String> statusMessage = new f.q.q_2<>();
    public final f.q.q_2<TxnResponse> txnResponse = new f.q.q_2<>();
    public final f.q.q_2<LoginResponse> loginResponse = new f.q.q_2<>();
    public final f.q.q_2<String> smsMessage = new f.q.q_2<>();
}
