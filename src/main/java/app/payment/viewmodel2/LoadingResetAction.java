package app.payment.viewmodel2;

import k.p.a.a;
import k.p.b.e_2;

public final class LoadingResetAction extends e_2 implements a<k.k_2> {
    public final TxnViewModel viewModel;

    @Override
    public Object a() {
        // Only ever clears the flag; nothing here sets loading to true.
        this.viewModel.loading.setValue(Boolean.FALSE);
        return k.k_2.a;
    }

    public LoadingResetAction(TxnViewModel viewModel) {
        super(0);
        this.viewModel = viewModel;
    }
}
