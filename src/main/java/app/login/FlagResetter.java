package app.login;

import k.p.a.a;
import k.p.b.e_2;

public final class FlagResetter extends e_2 implements a {
    public final LaViewModel this$0;

    @Override
    public final Object a() {
        // Sets the owning model's loading value to false. This callback takes no arguments.
        this.this$0.loading.setValue(Boolean.FALSE);
        return k.k_2.a;
    }

    public FlagResetter(LaViewModel laViewModel) {
        super(0);
        this.this$0 = laViewModel;
    }
}
