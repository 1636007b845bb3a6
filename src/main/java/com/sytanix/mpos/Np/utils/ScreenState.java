package com.sytanix.mpos.Np.utils;

import k.p.b.c;

/**
 * Check states with instanceof. The public constructors allow instances other than INSTANCE.
 */
public abstract class ScreenState {
    public ScreenState() {
    }

    public ScreenState(c marker) {
        this();
    }

    public static final class OnShowProgress extends com.sytanix.mpos.Np.utils.ScreenState {
        public static final OnShowProgress INSTANCE = new OnShowProgress();

        public OnShowProgress() {
            super((c) null);
        }
    }

    public static final class OnHideProgress extends com.sytanix.mpos.Np.utils.ScreenState {
        public static final OnHideProgress INSTANCE = new OnHideProgress();

        public OnHideProgress() {
            super((c) null);
        }
    }
}
