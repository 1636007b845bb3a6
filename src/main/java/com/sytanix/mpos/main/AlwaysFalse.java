/*
 * Kotlin zero-argument function, kept as one shared instance, that always returns FALSE;
 * HostActivity wraps it in ConditionChecker.
 */
package com.sytanix.mpos.main;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Navigate-up fallback that never handles the event
public final class AlwaysFalse extends Lambda<Boolean> implements Function0<Boolean> {
    public static final AlwaysFalse INSTANCE = new AlwaysFalse();

    public AlwaysFalse() {
        // An arity of 0 matches Function0.
        super(0);
    }

    @Override
    public Boolean invoke() {
        return Boolean.FALSE;
    }
}
