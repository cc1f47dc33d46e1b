/*
 * Wraps one list of PeiziInfo records. The list is null until setPeizi_List stores it, and the
 * getter returns that same list.
 */
package com.dalberix.android.entity;

import java.util.List;

/**
 * 配资详情列表信息
 * 
 */
public class PeiziListInfo{
	
	private List<PeiziInfo> peizi_List;

	public List<PeiziInfo> getPeizi_List() {
		return peizi_List;
	}

	public void setPeizi_List(List<PeiziInfo> peizi_List) {
		this.peizi_List = peizi_List;
	}
	
}
