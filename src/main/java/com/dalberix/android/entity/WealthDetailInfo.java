/*
 * Groups one product's WealthInfo with its investment list and its PeiziInfo list. Each field is
 * public and also has a getter and setter, so both paths reach the same stored reference. Each
 * field stays null until assigned.
 */
package com.dalberix.android.entity;

import java.util.ArrayList;

/**
 * 理财详细信息
 * 
 */
public class WealthDetailInfo {
	public WealthInfo wealth_info;
	public ArrayList<WealthTouziInfo> touzi_info;
	public ArrayList<PeiziInfo> peizi_list;
	
	public WealthInfo getWealth_info() {
		return wealth_info;
	}
	public void setWealth_info(WealthInfo wealth_info) {
		this.wealth_info = wealth_info;
	}
	public ArrayList<WealthTouziInfo> getTouzi_info() {
		return touzi_info;
	}
	public void setTouzi_info(ArrayList<WealthTouziInfo> touzi_info) {
		this.touzi_info = touzi_info;
	}
	public ArrayList<PeiziInfo> getPeizi_list() {
		return peizi_list;
	}
	public void setPeizi_list(ArrayList<PeiziInfo> peizi_list) {
		this.peizi_list = peizi_list;
	}
	
}
