/*
 * A no-argument callback that sets the view model's loading flag to false and returns Unit.
 * Because it uses setValue, it must run on the main thread.
 */
package app.payment.viewmodel2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoadingResetAction extends Lambda<Unit> implements Function0<Unit> {
    public final TxnViewModel viewModel;

    @Override
    public Unit invoke() {
        this.viewModel.loading.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }

    public LoadingResetAction(TxnViewModel viewModel) {
        super(0);
        this.viewModel = viewModel;
    }
}
