/*
 * Wraps a value with an optional message, and the subclasses mark load state. Only Error checks
 * its message for null; Loading and Success carry none.
 */
package com.sytanix.mpos.Np.utils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A generic class that contains data and status about loading this data.
 */
public abstract class Resource<T> {
    public final T data;

    public final String message;

    public Resource(T data, String message) {
        this.data = data;
        this.message = message;
    }

    public final T getData() {
        return this.data;
    }

    public final String getMessage() {
        return this.message;
    }

    public static final class Loading<T> extends Resource<T> {
        public Loading(T data) {
            super(data, null);
        }

        public Loading() {
            this(null, 1, null);
        }

        /**
         * Bit 1 of mask replaces data with null. Loading() passes mask 1, so it ends as
         * Loading(null).
         */
        public Loading(Object data, int mask, DefaultConstructorMarker marker) {
            this((T) ((mask & 1) != 0 ? null : data));
        }
    }

    public static final class Error<T> extends Resource<T> {
        public Error(String message, T data) {
            super(data, message);
            Intrinsics.checkNotNullParameter(message, "message");
        }

        /**
         * Bit 2 of mask nulls data, while message must still be non-null.
         */
        public Error(String message, Object data, int mask, DefaultConstructorMarker marker) {
            this(message, (T) ((mask & 2) != 0 ? null : data));
        }
    }

    public static final class Success<T> extends Resource<T> {
        public Success(T data) {
            super(data, null);
        }
    }

    public Resource(Object data, String message, DefaultConstructorMarker marker) {
        this((T) data, message);
    }

    // Bits of mask select which arguments fall back to null
    public Resource(Object data, String message, int mask, DefaultConstructorMarker marker) {
        // Mask 3 nulls both arguments, and mask 2 only the message. The result reaches the
        // two-argument constructor via the marker one.
        this((T) ((mask & 1) != 0 ? null : data), (mask & 2) != 0 ? null : message, null);
    }
}
