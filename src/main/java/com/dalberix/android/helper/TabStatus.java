/*
 * Tracks which tab is active and, per tab, the time it was last marked shown, where 0 means never
 * shown.
 */
package com.dalberix.android.helper;

/**
 * 
 * 主要用来记录Tab的状态。
 * 属性:
 * long[] tabShowed: 0表示TAB没加载，>0表示TAB已经加载，值为TAB加载的时间戳
 * 方法();
 * getActiveTab 返回当前Active的TAB
 * setActiveTab 设置当前Active TAB
 * isTabShowed 判断Tab是否显示过
 * getShowedTime 返回TAB显示过的时间戳, 0表示没显示过
 * setTabShowed 设置Tab已经显示
 */
public class TabStatus {
	protected long[] tabShowed;
	/**
	 * Stays -1 until setActiveTab gets an index inside the array.
	 */
	protected int activeTab = -1;
	
	public TabStatus(int num) {
		// A negative num throws; num 0 makes every index out of range.
		tabShowed = new long[num];
		for(int i=0;i<num;i++) {
			tabShowed[i] = 0;
		}
	}
	
	public int getActiveTab() {
		return activeTab;
	}
	public void setActiveTab(int idx) {
		// Out-of-range indexes are ignored, keeping the previous active tab.
		if(idx>=0 && idx<tabShowed.length)
			activeTab = idx;
	}
	
	public boolean isTabShowed(int idx) {
		boolean result = false;
		 if(idx>=0 && idx<tabShowed.length)
			 result = tabShowed[idx]>0;
		 return result;
	}
	public long getShowedTime(int idx) {
		long result = 0;
		 if(idx>=0 && idx<tabShowed.length)
			 result = tabShowed[idx];
		 return result;
	}
	
	/**
	 * Returns false and stores nothing for a bad index; a time of 0 or less makes the tab read as
	 * not shown again.
	 */
	public boolean setTabShowed(int idx, long time) {
		boolean result = false;
		 if(idx>=0 && idx<tabShowed.length){
			 tabShowed[idx] = time;
			 result = true;
		 }
		 return result;
	}	
}
