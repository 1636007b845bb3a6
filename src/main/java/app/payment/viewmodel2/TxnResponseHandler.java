package app.payment.viewmodel2;

import com.sytanix.mpos.Np.model.response.TxnResponse;

import k.p.a.b;
import k.p.b.d_2;
import k.p.b.e_2;

public final class TxnResponseHandler extends e_2 implements b<TxnResponse, k.k_2> {
    public final TxnViewModel viewModel;

    @Override
    public Object invoke(Object obj) {
        TxnResponse txnResponse = (TxnResponse) obj;
        d_2.e(txnResponse, "it");
        // Each response replaces the previous one in txnResponse, so only the latest is kept.
        this.viewModel.txnResponse.setValue(txnResponse);
        return k.k_2.a;
    }

    public TxnResponseHandler(TxnViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}
