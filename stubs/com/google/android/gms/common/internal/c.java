package com.google.android.gms.common.internal;

/** Stand-in for the precondition checks. */
public final class c {

    /** Returns ref, or throws NullPointerException when it is null. */
    public static <T> T a(T ref) {
        if (ref == null) {
            throw new NullPointerException();
        }
        return ref;
    }
}
