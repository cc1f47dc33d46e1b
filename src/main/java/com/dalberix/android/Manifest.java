/*
 * Declares a nested holder for one custom permission name constant.
 */
package com.dalberix.android;

public final class Manifest {

	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.dalberix.android.permission.MIPUSH_RECEIVE";
	}
}
