/*
 * Holds app-wide state and runs one-time setup, but only in the main process. onCreate checks this
 * with shouldInit, then sets the static instance, starts push, logging, preferences, image
 * loading, the crash handler and portfolio data, and builds the persistent cookie store. An
 * expired session cookie, or an empty QT string, leaves the app logged out. The remaining members
 * either create state objects lazily on first access or simply store values set elsewhere.
 */
package com.dalberix.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;
import com.dalberix.android.entity.UserCenter;
import com.dalberix.android.entity.project.SimuDetail;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.manager.stock.PortfolioManager;
import com.dalberix.android.service.push.PushHelper;
import com.dalberix.android.state.PeiziConfig;
import com.dalberix.android.state.PeiziState;
import com.dalberix.android.state.TouziState;
import com.dalberix.android.state.UserState;
import com.dalberix.android.state.WealthTouziState;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.util.ImageLoaderUtil;
import com.dalberix.library.http.HttpClientUtils;
import com.dalberix.library.image.ImageLoaderWapper;
import com.dalberix.library.utils.LogUtils;
import com.dalberix.library.utils.PreferencesUtils;

import java.util.List;

import org.apache.http.cookie.Cookie;

/*
 * 全局变量类
 */
public class QuApplication extends Application {

	/**
	 * Assigned only in the main process, so instance() returns null in any other process of the
	 * app.
	 */
	private static QuApplication instance;
	private PersistentCookieStore pcs;

	private PeiziState peiziState;
	private TouziState touziState;
	private WealthTouziState wealthTouziState;
	private UserCenter uc = null;
	private boolean updDialogShowed = false;
	private boolean isLogout = false;

	private List<StockBase> stockList;
	private int stockShowIndex = 0;
	
	private BaseQuActivity mPushActivity;
	private SimuDetail simuDetail;

	@Override
	public void onCreate() {
		super.onCreate();
		if (shouldInit()) {
			instance = this;
			PushHelper.registerPushService();
			LogUtils.openLog(true);
			PreferencesUtils.init(this);
			ImageLoaderUtil.getImageLoader(); // just for init the image loader
			ImageLoaderWapper.init(this);
            // Installs the crash handler with this application as its context.
            CrashCatchHandler.getInstance().init(this);
            PortfolioManager.init();
            pcs = new PersistentCookieStore(this);
    		// When the user state reports an expired cookie, the first cookie named web_qtstr is
    		// deleted and the app is marked as logged out.
    		if(getUserState().checkCookieExpire()){
    			List<Cookie> cookieList = pcs.getCookies();
    			for(Cookie c:cookieList){
					 if(c.getName().equals("web_qtstr")){
						 pcs.deleteCookie(c); 
						 break;
					 }	 
					 
				}
    			isLogout = true;
    		}
    		PeiziConfig.load(this.getApplicationContext());
    		// The HTTP client uses this store for its requests from here on.
    		HttpClientUtils.setCookieStore(pcs);
    		// An empty QT string forces a full logout; a non-empty one sets the flag to false.
    		if (getUserState().getQTString().length() == 0){
    			logout();
    		}
    		else{
    			isLogout = false;
    		}
            
		}
	}
	/**
	 * Returns true only when a running process entry has this pid and a name equal to the package
	 * name, so processes running under other names skip setup.
	 */
	private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
	public static QuApplication instance() {
		return instance;
	}

    
	public PersistentCookieStore getPersistentCookieStore(){
		return this.pcs;
	}
	/**
	 * Created on the first call and kept for the application's lifetime; the two getters below
	 * follow the same pattern.
	 */
	public PeiziState getPeiziState() {
		if (peiziState == null)
			peiziState = new PeiziState();
		return peiziState;
	}

	public TouziState getTouziState() {
		if (touziState == null)
			touziState = new TouziState();
		return touziState;
	}
	
	public WealthTouziState getWealthTouziState() {
		if (wealthTouziState == null)
			wealthTouziState = new WealthTouziState();
		return wealthTouziState;
	}

	/**
	 * Fetches the UserState singleton on every call rather than caching it.
	 */
	public UserState getUserState() {

		return UserState.getInstance(getApplicationContext());
	}

	public void saveUserCenterInfo(UserCenter userCenter) {
		uc = userCenter;
	}

	public UserCenter getUserCenterInfo() {
		return uc;
	}

	public void setUpdDialogShowed(boolean showed) {
		updDialogShowed = showed;
	}

	public boolean isUpdDialogShowed() {
		return updDialogShowed;
	}

	public boolean isLogout() {
		return isLogout;
	}
	/**
	 * Passing true runs the full logout; passing false only clears the flag.
	 */
	public void setLogout(boolean b) {
		isLogout = b;
		if(isLogout)
			logout();
	}
	
	/**
	 * Clears the stored QT string, reloads the cookie store, removes only the first web_qtstr
	 * cookie found, and registers the new store with the HTTP client.
	 */
	public void logout(){
		isLogout = true;
		getUserState().clearQTString(getApplicationContext());
		pcs = new PersistentCookieStore(this);
		List<Cookie> cookieList = pcs.getCookies();
		for(Cookie c:cookieList){
			 if(c.getName().equals("web_qtstr")){
				 pcs.deleteCookie(c); 
				 break;
			 }	 
			 
		}
		HttpClientUtils.setCookieStore(pcs);
	}
	
	public void setSimuDetail(SimuDetail sd) {
		simuDetail = sd;
	}
	
	public SimuDetail getSimuDetail() {
		return simuDetail;
	}
	
}
