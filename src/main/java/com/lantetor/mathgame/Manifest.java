/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for use in code.
 */
package com.lantetor.mathgame;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.lantetor.mathgame.permission.C2D_MESSAGE";
	}
}
