package com.google.android.gms.c;

/** Stand-in for the delegate type that com.google.firebase.a.a wraps. */
public class la {
}
