/*
 * One-argument Kotlin function that copies a non-null message into the view model's errorMessage
 * LiveData. A null argument fails the parameter check, which throws with the parameter name "it".
 */
package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessageSetter extends Lambda<Unit> implements Function1<String, Unit> {
    public final LaViewModel viewModel;

    @Override
    public final Unit invoke(String message) {
        Intrinsics.checkNotNullParameter(message, "it");
        this.viewModel.errorMessage.setValue(message);
        return Unit.INSTANCE;
    }

    public MessageSetter(LaViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}
