package app.payment.viewmodel2;

import com.sytanix.mpos.Np.model.response.MVisaTxnStatus;

import app.util.Preferences;

import k.p.a.b;
import k.p.b.d_2;
import k.p.b.e_2;

public final class TxnStatusHandler extends e_2 implements b<MVisaTxnStatus, k.k_2> {
    public final TxnViewModel viewModel;

    @Override
    public Object invoke(Object obj) {
        MVisaTxnStatus mVisaTxnStatus = (MVisaTxnStatus) obj;
        d_2.e(mVisaTxnStatus, "it");
        // The ID is saved under TXN_ID before the status is published, so it is already stored
        // when observers react.
        Preferences.putString2("TXN_ID", mVisaTxnStatus.getTxnId());
        this.viewModel.visaTxnStatus.setValue(mVisaTxnStatus);
        return k.k_2.a;
    }

    public TxnStatusHandler(TxnViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}
