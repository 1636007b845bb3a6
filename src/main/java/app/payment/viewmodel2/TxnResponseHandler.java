/*
 * A one-argument callback that rejects a null response and publishes it to the view model's
 * txnResponse LiveData with setValue. It must run on the main thread, and any observers attached
 * are notified synchronously.
 */
package app.payment.viewmodel2;

import com.sytanix.mpos.Np.model.response.TxnResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TxnResponseHandler extends Lambda<Unit> implements Function1<TxnResponse, Unit> {
    public final TxnViewModel viewModel;

    @Override
    public Unit invoke(TxnResponse txnResponse) {
        Intrinsics.checkNotNullParameter(txnResponse, "it");
        this.viewModel.txnResponse.setValue(txnResponse);
        return Unit.INSTANCE;
    }

    public TxnResponseHandler(TxnViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}
