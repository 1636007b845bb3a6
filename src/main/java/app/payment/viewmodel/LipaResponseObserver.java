/*
 * One-argument function object that stores each LipaNaMpesaResponse it receives in the
 * lipaResponse LiveData of the PaymentFlowViewModel passed to its constructor.
 */
package app.payment.viewmodel;

import com.sytanix.mpos.Np.model.response.LipaNaMpesaResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LipaResponseObserver extends Lambda<Unit> implements Function1<LipaNaMpesaResponse, Unit> {
    public final PaymentFlowViewModel viewModel;

    public LipaResponseObserver(PaymentFlowViewModel paymentFlowViewModel) {
        super(1);
        this.viewModel = paymentFlowViewModel;
    }

    @Override
    public Unit invoke(LipaNaMpesaResponse lipaNaMpesaResponse) {
        // A null response throws here, so this path only ever posts non-null values.
        Intrinsics.checkNotNullParameter(lipaNaMpesaResponse, "it");
        this.viewModel.lipaResponse.setValue(lipaNaMpesaResponse);
        return Unit.INSTANCE;
    }
}
