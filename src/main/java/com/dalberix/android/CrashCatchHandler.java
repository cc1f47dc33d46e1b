/*
 * Acts as the process-wide handler for uncaught exceptions. Once init has stored a context and
 * installed it, any crash fills the shared infos map with package details, Build fields and the
 * stack trace, optionally posts them to the error-report URL, waits briefly, clears the activity
 * stack and exits. collectDeviceInfo must run before refactorErrorInfo, because the latter reads
 * app_version written by the former. fillParams then reads keys that both of them put.
 */
package com.dalberix.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.manager.ActivityStack;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;
import com.dalberix.library.utils.device.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 此类用来捕捉全局异常信息
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";
	private Context context;// 上下文
	/**
	 * Holds the handler that was the default before init replaced it with this one.
	 */
	private static Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

	/**
	 * Shared by collectDeviceInfo, refactorErrorInfo and fillParams; a later put with the same key
	 * overwrites the earlier value.
	 */
	private Map<String, String> infos = new HashMap<String, String>();// 建立一个集合保存发现的错误信息

	private static CrashCatchHandler catchHandler;

	/**
	 * Returns the single instance, creating it on the first call.
	 */
	public static CrashCatchHandler getInstance() {
		if (catchHandler == null) {
			catchHandler = new CrashCatchHandler();
		}
		return catchHandler;
	}

	/**
	 * Must run before any crash, since uncaughtException and the device-id lookups all use the
	 * context stored here.
	 */
	public void init(Context context) {
		this.context = context;
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();// 获得默认UncaughtException

		Thread.setDefaultUncaughtExceptionHandler(this);// 将本类设为默认
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		collectDeviceInfo(context);
		refactorErrorInfo(ex);
		// The upload runs only when crash_report is exactly 1; the details are logged by
		// refactorErrorInfo either way.
		if (GlobalConfig.crash_report == 1) {
			uploadErrData();
		}
		// 等待0.5秒在退出
		try {
			// The pause comes before clearing activities and exiting, so the request started by
			// uploadErrData gets 500 ms before the process ends.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 清理程序
		ActivityStack.getInstance().clearActivities();
		// 退出系统
		System.exit(0);
		uncaughtExceptionHandler.uncaughtException(thread, ex);
	}

	/**
	 * 收集应用版本及设备信息
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			// On NameNotFoundException neither versionName nor app_version is stored, so the
			// upload later sends app_version as an empty string.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName;
				// A missing versionName is stored as the literal text "null" rather than as a null
				// value.
				if (pi.versionName == null) {
					versionName = "null";
				}
				String version = GlobalConfig.app_version;
				infos.put("versionName", versionName);
				infos.put("app_version", version);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
		// 获取系统相关信息
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Reads each static Build field by name; a field whose value is null throws inside
				// the try, is logged, and the loop moves on to the next field.
				infos.put(field.getName(), field.get(null).toString());
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 整理错误信息并存入 infos
	 */
	public void refactorErrorInfo(Throwable ex) {
		// The stack trace is rendered into w, and w.toString() becomes both the logged text and
		// the err_info entry.
		StringWriter w = new StringWriter();
		PrintWriter pw = new PrintWriter(w);
		ex.printStackTrace(new PrintWriter(pw));
		pw.close();
		String currentTime = TimeUtils.getCurrentTime();
		String timeStr = "上传时间：" + currentTime + ";\n";
		String OSVersionStr = "系统版本：" + android.os.Build.VERSION.RELEASE + ";\n";
		String OSModelStr = "手机型号：" + android.os.Build.MODEL + ";\n";
		String OSBrandStr = "生产厂商：" + android.os.Build.BRAND + ";\n";
		String errInfoStr = "错误信息：" + w.toString();
		String appVersionStr = "version：" + infos.get("app_version");// 版本信息
		String deviceStr = "device_id：" + DeviceInfo.getDeviceId(context);
		Log.i("Error","错误信息如下：" + timeStr + OSVersionStr + OSModelStr + OSBrandStr + errInfoStr + appVersionStr + deviceStr);
		
		// These keys, together with app_version from collectDeviceInfo, are exactly the ones
		// uploadErrData sends.
		infos.put("app_type", "1");
		infos.put("os_version", android.os.Build.VERSION.RELEASE);
		infos.put("model", android.os.Build.MODEL);
		infos.put("brand", android.os.Build.BRAND);
		infos.put("err_info", w.toString());
		infos.put("device_id", DeviceInfo.getDeviceId(context));
	}

	private void uploadErrData() {
		try {
			RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(
					this.context.getApplicationContext());
			// The device id goes both in the query string and, through the keys below, in the
			// request body.
			attrs.setUrl(Constants.URL_ERROR_REPORT + "?device_id=" + DeviceInfo.getDeviceId(context));
			// 150 is the tag that requestListener.onSuccess checks before logging the result.
			attrs.setType(150);
			attrs.setConverter(new GeneralConverter());
			RequestParams params = new RequestParams();
			
			String keys[] = new String[] { "app_type", "os_version", "model",
					"brand", "err_info", "app_version", "device_id"
			};
			fillParams(params, keys);
			attrs.setParams(params);			

			requestListener.setRunningInCurrentThread(false);
			HttpRequestHelper.excutePostRequestNoActivityChecking(attrs,
					requestListener);
		} catch (Exception e) {
			// Any failure while building or sending the request is only logged, so the crash path
			// still goes on to exit.
			Log.i("ERROR", e.toString());
		}
	}

	/**
	 * Adds every key in array order; a key absent from infos is sent as an empty string, for
	 * example app_version when the package lookup failed.
	 */
	private void fillParams(RequestParams params, String[] keys) {
		for (int i = 0; i < keys.length; i++) {
			if (infos.containsKey(keys[i])) {
				params.add(keys[i], infos.get(keys[i]));
			} else {
				params.add(keys[i], "");
			}
		}
	}
	
	/**
	 * Only logs the outcome for tag 150; the start and failure callbacks do nothing.
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onSuccess(int requestTag, RequestTResult result) {
			if (requestTag == 150) {
				if (result.isSuccess()) {
					Log.i("Test", "Error report success ");
				} else {
					Log.i("Test", "Error report failed: " + result.getMsg());
				}
			}
		}

		@Override
		public void onStart(int requestTag) {
		}

		@Override
		public void onFailed(int requestTag, String text) {
		}
	};
}
