/*
 * Keeps one delegate, rejected at construction when null, and declares three empty nested classes
 * with no members.
 */
package com.google.firebase.a;

import com.google.android.gms.c.la;

public final class a {
	private final la delegate;

	public a(la delegate) {
		com.google.android.gms.common.internal.Preconditions.checkNotNull(delegate);
		this.delegate = delegate;
	}

	public static class c {
	}

	public static class b {
	}

	public static class a_2 {
	}
}
