package com.sytanix.mpos.main;

import k.p.a.a;
import k.p.b.e_2;

// Navigate-up fallback that never handles the event
public final class AlwaysFalse extends e_2 implements a<Boolean> {
    /**
     * One shared instance; it holds no state.
     */
    public static final AlwaysFalse INSTANCE = new AlwaysFalse();

    public AlwaysFalse() {
        super(0);
    }

    @Override
    public Boolean a() {
        return Boolean.FALSE;
    }
}
