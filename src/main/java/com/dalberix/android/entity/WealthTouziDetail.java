/*
 * Pairs an investment's info record with the list of peizi items attached to it.
 */
package com.dalberix.android.entity;

import java.util.List;

public class WealthTouziDetail {
	
	public UCWealthTouziInfo touzi_info = null;
	public List<WealthTouziTarget> peizi_list = null;
}
