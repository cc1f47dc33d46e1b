/*
 * Keeps the signed-in user's id, mobile number, server-issued QT string and device-report record
 * in one process-wide instance backed by private SharedPreferences. The first getInstance call
 * builds the instance and loads it from storage; later calls return the same object and ignore
 * their Context. updateCookie, clearQTString and the device-report methods change fields and then
 * rewrite them through save. The QT string is restored only while its timestamp is within
 * GlobalConfig.cookie_lifetime, which is multiplied by 1000 to match the millisecond clock.
 */
package com.dalberix.android.state;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户保存状态
 */
public class UserState {
    
    private static final String SP_USER_ID = "user_id";
    private static final String SP_MOBILE = "mobile";
    private static final String SP_QTSTR = "qtstr";
    private static final String SP_COOKIE_UPDATE_TIMESTAMP = "cookie_timestamp";
    
    private static final String DEVICE_REPORTED = "device_reported";
    private static final String DEVICE_REPORTED_VERSION = "";
    
    /**
     * Shared instance; null until the first getInstance call.
     */
    private static UserState _us = null;
    
    private long lUserId = 0;
    private String sQTString = "";//通过cookie标记用户从服务器下发
    private long lMobile = 0;

    /**
     * Epoch milliseconds of the last updateCookie, read by both the load check and
     * checkCookieExpire.
     */
    private long startTime = 0;//记录QTSTR的时间，超过有效期就失效需要重新登陆
    //上传设备信息报告时间
    private long deviceReportTime = 0;
    private String deviceReportedVersion = "1.0";
    /**
     * Kept in memory only, so it starts at 0 in each new process.
     */
    private long currBalance = 0;

    private UserState(){
        
    }
    
    public String getQTString(){
        return sQTString;
    }
    
    public long getMobile(){
        return lMobile;
    }
    
    public long getUserId(){
        return lUserId;
    }
    
    /**
     * Writes every persisted field to the "dalberix_app" preferences. It returns false only if an
     * exception is thrown. currBalance is never written.
     */
    private boolean save(Context activity){
        boolean ok = true;
        try {
            SharedPreferences sp = activity.getSharedPreferences("dalberix_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            
            ed.putLong(SP_USER_ID, lUserId);
            ed.putLong(SP_MOBILE, lMobile);
            ed.putString(SP_QTSTR, sQTString);
            ed.putLong(SP_COOKIE_UPDATE_TIMESTAMP, startTime);
            
            ed.putLong(DEVICE_REPORTED, deviceReportTime);
            ed.putString(DEVICE_REPORTED_VERSION, deviceReportedVersion);
            
            ed.commit();
        }
        catch(Exception e){
            ok = false;
        }
        return ok;
    }
   
    public static UserState getInstance(Context activity){
        if(_us == null){
            _us = new UserState();
            try {
                SharedPreferences sp = activity.getSharedPreferences("dalberix_app", Context.MODE_PRIVATE);
                _us.startTime = sp.getLong(SP_COOKIE_UPDATE_TIMESTAMP, 0);
                // A stale or never-set timestamp drops the stored QT string; e.g. a lifetime of
                // 3600 keeps it only if startTime is within the last 3,600,000 ms.
                if(_us.startTime + GlobalConfig.cookie_lifetime*1000 > System.currentTimeMillis()){
                    _us.sQTString = sp.getString(SP_QTSTR, "");
                }
                else{
                    _us.sQTString = "";
                }
                
                // User id and mobile load regardless of expiry, so userId can be nonzero while the
                // QT string is empty.
                _us.lUserId = sp.getLong(SP_USER_ID, 0);
                _us.lMobile = sp.getLong(SP_MOBILE, 0);
                
                _us.deviceReportTime = sp.getLong(DEVICE_REPORTED, 0);
                _us.deviceReportedVersion = sp.getString(DEVICE_REPORTED_VERSION, "1.0");
            }
            catch(Exception e){
            }
        }
        // If reading throws, the instance keeps the fields loaded so far plus defaults, and it is
        // still cached.
        return _us;
    }
    
    
    //清除qtstr和用户id
    public boolean clearQTString(Context activity){
        // Mobile and startTime stay in place, so the stored mobile number survives a logout.
        lUserId = 0;
        sQTString = "";
        return save(activity);
    }
    
    
    public boolean checkCookieExpire(){
        // Negation of the load check in getInstance, so both agree on when the QT string is stale.
        return startTime + GlobalConfig.cookie_lifetime*1000 <= System.currentTimeMillis();
    }
    
    public boolean isDeviceInfoReported(){
        return (deviceReportTime > 0);
    }
    
    public boolean isCurrentVersionReported(){
        // Needs a report time and a stored version equal to GlobalConfig.app_version; a fresh
        // install gives false because the time is 0.
        return (deviceReportTime > 0 && deviceReportedVersion.equals(GlobalConfig.app_version));
    }
    
    public void updateDeviceInfoReport(Context activity, long lRef, String cur_version){
        deviceReportTime = lRef;
        deviceReportedVersion = cur_version;
        // The in-memory record changes even if save fails.
        save(activity);
    }
    
    public void clearDeviceInfoReport(Context activity){
        // Only the time is reset and the version stays, yet both report checks become false.
        deviceReportTime = 0;
        save(activity);
    }
    
    //刷新cookie信息
    public void updateCookie(Context activity, long mobile, String sQtstr, long userId){
        this.lUserId = userId;
        this.lMobile = mobile;
        this.sQTString = sQtstr;
        // Restarts the lifetime window from now.
        this.startTime = System.currentTimeMillis();
        save(activity);
    }
    
    public void setCurrBalance(long currBalance) {
        this.currBalance = currBalance;
    }
    
    public long getCurrBalance() {
        return currBalance;
    }
    
}
