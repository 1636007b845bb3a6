/*
 * One-argument function object that writes each string it receives into the errorMessage LiveData
 * of the PaymentFlowViewModel given at construction.
 */
package app.payment.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ErrorMessageObserver extends Lambda<Unit> implements Function1<String, Unit> {
    public final PaymentFlowViewModel viewModel;

    public ErrorMessageObserver(PaymentFlowViewModel paymentFlowViewModel) {
        super(1);
        this.viewModel = paymentFlowViewModel;
    }

    @Override
    public Unit invoke(String message) {
        // A null argument throws before the LiveData is touched; setValue must run on the main
        // thread.
        Intrinsics.checkNotNullParameter(message, "it");
        this.viewModel.errorMessage.setValue(message);
        return Unit.INSTANCE;
    }
}
