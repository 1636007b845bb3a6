package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessageSetter extends Lambda<Unit> implements Function1<String, Unit> {
    public final LaViewModel this$0;

    @Override
    public final Unit invoke(String obj) {
        // The argument must be a String; anything else fails this cast before errorMessage is
        // touched.
        String value = (String) obj;
        Intrinsics.checkNotNullParameter(value, "it");
        this.this$0.errorMessage.setValue(value);
        return Unit.INSTANCE;
    }

    public MessageSetter(LaViewModel laViewModel) {
        super(1);
        this.this$0 = laViewModel;
    }
}
