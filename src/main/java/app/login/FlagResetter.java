/*
 * Zero-argument Kotlin function that sets the given LaViewModel's loading LiveData to false when
 * invoked; super(0) records its arity of zero.
 */
package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FlagResetter extends Lambda<Unit> implements Function0<Unit> {
    public final LaViewModel viewModel;

    @Override
    public final Unit invoke() {
        this.viewModel.loading.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }

    public FlagResetter(LaViewModel viewModel) {
        super(0);
        this.viewModel = viewModel;
    }
}
