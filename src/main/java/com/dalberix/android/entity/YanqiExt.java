/*
 * Carries only a peizi_id, defaulting to 0, behind a no-argument constructor.
 */
package com.dalberix.android.entity;

public class YanqiExt {

	public long  peizi_id = 0;
	
	public YanqiExt()
	{
		
	}
}
