package app.payment.viewmodel2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ValueStringSetter extends Lambda<Unit> implements Function1<String, Unit> {
    public final TxnViewModel viewModel;

    @Override
    public Unit invoke(String message) {
        Intrinsics.checkNotNullParameter(message, "it");
        // Writes the same message field as MessageStringSetter, so the last call wins.
        this.viewModel.message.setValue(message);
        return Unit.INSTANCE;
    }

    public ValueStringSetter(TxnViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}
