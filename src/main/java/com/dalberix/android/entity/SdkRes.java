/*
 * Holds a response made of a nested Head (code and msg) plus two strings. Both classes are
 * Serializable with fixed serialVersionUID values.
 */
package com.dalberix.android.entity;

import java.io.Serializable;

public class SdkRes implements Serializable {

	private static final long serialVersionUID = -3565162952311885118L;

	public Head head;

	public String signature;
	
	public String signContent;
	
	public static class Head implements Serializable{

		private static final long serialVersionUID = 5186059155583656915L;

		public int code;

		public String msg;
	}

}
