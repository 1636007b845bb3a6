package app.payment.viewmodel2;

import com.sytanix.mpos.Np.data.MainRepository;
import com.sytanix.mpos.Np.model.response.LoginResponse;
import com.sytanix.mpos.Np.model.response.MVisaTxnStatus;
import com.sytanix.mpos.Np.model.response.TxnResponse;

import f.q.q_2;
import f.q.y;

public final class TxnViewModel extends y {
    public final q_2<String> lastMessage;
    public final q_2<LoginResponse> loginResponse;
    /**
     * The only non-final field, so loading can be reassigned after construction; handlers holding
     * this view model read it at call time.
     */
    public q_2<Boolean> loading;
    public final q_2<String> message;
    public final MainRepository repository;
    public final q_2<TxnResponse> txnResponse;
    public final q_2<MVisaTxnStatus> visaTxnStatus;

    /**
     * Each instance builds its own MainRepository.
     */
    public TxnViewModel() {
        this.repository = new MainRepository();
        this.loading = new q_2<>();
        this.message = new q_2<>();
        this.txnResponse = new q_2<>();
        this.visaTxnStatus = new q_2<>();
        this.loginResponse = new q_2<>();
        this.lastMessage = new q_2<>();
    }
}
