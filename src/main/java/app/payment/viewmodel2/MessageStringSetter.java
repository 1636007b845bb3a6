/*
 * A one-argument callback that rejects a null string and then publishes it to the view model's
 * message LiveData. It uses setValue, so it must run on the main thread.
 */
package app.payment.viewmodel2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessageStringSetter extends Lambda<Unit> implements Function1<String, Unit> {
    public final TxnViewModel viewModel;

    @Override
    public Unit invoke(String message) {
        Intrinsics.checkNotNullParameter(message, "it");
        this.viewModel.message.setValue(message);
        return Unit.INSTANCE;
    }

    public MessageStringSetter(TxnViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}
