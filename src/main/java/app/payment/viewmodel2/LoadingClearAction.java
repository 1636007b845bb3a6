package app.payment.viewmodel2;

import k.p.a.a;
import k.p.b.e_2;

public final class LoadingClearAction extends e_2 implements a<k.k_2> {
    public final TxnViewModel viewModel;

    @Override
    public Object a() {
        // Same effect as LoadingResetAction: loading becomes false, never true.
        this.viewModel.loading.setValue(Boolean.FALSE);
        return k.k_2.a;
    }

    public LoadingClearAction(TxnViewModel viewModel) {
        super(0);
        this.viewModel = viewModel;
    }
}
