package com.sytanix.mpos.Np.utils;

import android.util.Log;

import f.q.l_2;
import f.q.q_2;
import f.q.r;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends q_2<T> {

    public static final String TAG = "SingleLiveEvent";

    public final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    public void observe(final l_2 owner, final r<? super T> observer) {

        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        // Deliver a value only once, while it is still pending
        super.observe(owner, (r<T>) t -> {
            if (mPending.compareAndSet(true, false)) {
                observer.a(t);
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag is raised before the value reaches super, so the wrapper that receives it finds
        // it set.
        mPending.set(true);
        super.setValue(t);
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    public void call() {
        // A null value is still delivered once, because the flag is raised.
        setValue(null);
    }
}
