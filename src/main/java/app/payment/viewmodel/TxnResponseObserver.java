/*
 * One-argument function object that stores each TxnResponse it receives in the txnResponse
 * LiveData of the PaymentFlowViewModel it was built with.
 */
package app.payment.viewmodel;

import com.sytanix.mpos.Np.model.response.TxnResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TxnResponseObserver extends Lambda<Unit> implements Function1<TxnResponse, Unit> {
    public final PaymentFlowViewModel viewModel;

    public TxnResponseObserver(PaymentFlowViewModel paymentFlowViewModel) {
        super(1);
        this.viewModel = paymentFlowViewModel;
    }

    @Override
    public Unit invoke(TxnResponse txnResponse) {
        // A null response throws before posting; setValue must run on the main thread.
        Intrinsics.checkNotNullParameter(txnResponse, "it");
        this.viewModel.txnResponse.setValue(txnResponse);
        return Unit.INSTANCE;
    }
}
