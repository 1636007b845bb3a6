package app.login;

import k.p.a.b;
import k.p.b.d_2;
import k.p.b.e_2;

public final class MessageSetter extends e_2 implements b {
    public final LaViewModel this$0;

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a String; anything else fails this cast before errorMessage is
        // touched.
        String value = (String) obj;
        d_2.e(value, "it");
        this.this$0.errorMessage.setValue(value);
        return k.k_2.a;
    }

    public MessageSetter(LaViewModel laViewModel) {
        super(1);
        this.this$0 = laViewModel;
    }
}
