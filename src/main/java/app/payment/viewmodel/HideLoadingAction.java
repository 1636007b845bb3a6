/*
 * No-argument function object that sets the loading LiveData of the held PaymentFlowViewModel to
 * false each time it is invoked.
 */
package app.payment.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HideLoadingAction extends Lambda<Unit> implements Function0<Unit> {
    public final PaymentFlowViewModel viewModel;

    public HideLoadingAction(PaymentFlowViewModel paymentFlowViewModel) {
        super(0);
        this.viewModel = paymentFlowViewModel;
    }

    @Override
    public Unit invoke() {
        // setValue must be called on the main thread.
        this.viewModel.loading.setValue(false);
        return Unit.INSTANCE;
    }
}
