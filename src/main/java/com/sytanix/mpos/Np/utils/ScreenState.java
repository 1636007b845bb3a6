/*
 * Signals for showing or hiding a progress indicator, with one shared singleton for each signal.
 */
package com.sytanix.mpos.Np.utils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ScreenState {
    public ScreenState() {
    }

    public ScreenState(DefaultConstructorMarker marker) {
        this();
    }

    public static final class OnShowProgress extends ScreenState {
        /**
         * Public constructors still allow new instances, so identity comparison only holds when
         * everyone uses INSTANCE.
         */
        public static final OnShowProgress INSTANCE = new OnShowProgress();

        public OnShowProgress() {
            super(null);
        }
    }

    public static final class OnHideProgress extends ScreenState {
        public static final OnHideProgress INSTANCE = new OnHideProgress();

        public OnHideProgress() {
            super(null);
        }
    }
}
