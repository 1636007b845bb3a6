package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FlagResetter extends Lambda<Unit> implements Function0<Unit> {
    public final LaViewModel this$0;

    @Override
    public final Unit invoke() {
        // Sets the owning model's loading value to false. This callback takes no arguments.
        this.this$0.loading.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }

    public FlagResetter(LaViewModel laViewModel) {
        super(0);
        this.this$0 = laViewModel;
    }
}
