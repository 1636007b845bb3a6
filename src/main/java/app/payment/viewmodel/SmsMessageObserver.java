/*
 * One-argument function object that copies each string it receives into the smsMessage LiveData of
 * its PaymentFlowViewModel.
 */
package app.payment.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SmsMessageObserver extends Lambda<Unit> implements Function1<String, Unit> {
    public final PaymentFlowViewModel viewModel;

    public SmsMessageObserver(PaymentFlowViewModel paymentFlowViewModel) {
        super(1);
        this.viewModel = paymentFlowViewModel;
    }

    @Override
    public Unit invoke(String message) {
        // A null argument throws; setValue must run on the main thread.
        Intrinsics.checkNotNullParameter(message, "it");
        this.viewModel.smsMessage.setValue(message);
        return Unit.INSTANCE;
    }
}
