/*
 * Checks by reflection that constructing a with an la instance keeps that same instance in its
 * private field delegate, and that a null argument is expected to throw NullPointerException.
 */
package com.google.firebase.a;

import static org.junit.Assert.assertSame;

import com.google.android.gms.c.la;

import org.junit.Test;

import java.lang.reflect.Field;

public class aTest {

    @Test
    public void keepsItsDelegate() throws Exception {
        la delegate = new la();
        Field kept = a.class.getDeclaredField("delegate");
        kept.setAccessible(true);
        assertSame(delegate, kept.get(new a(delegate)));
    }

    @Test(expected = NullPointerException.class)
    public void refusesANullDelegate() {
        new a(null);
    }
}
