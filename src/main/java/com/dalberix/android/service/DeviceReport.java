/*
 * Sends device details to the server and keeps a local record of whether the last report went
 * through. Each of the three public methods builds a POST request with a GeneralConverter and its
 * own request type, and all three share one listener. The listener's onSuccess switches on that
 * type to either stamp the report time and app version into UserState or clear them. The listener
 * reads appContext only when a response arrives, so the constructor's assignment is already in
 * place before any callback runs.
 */
package com.dalberix.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.UserState;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.device.DeviceInfo;

public class DeviceReport {
    /**
     * Shared by all three requests; onStart, onFailed and onCancle do nothing, so only a parsed
     * response in onSuccess changes the stored report state.
     */
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int requestType) {

        }

        @Override
        public void onSuccess(int requestType, RequestTResult result) {
            // Request types not listed here fall through with no effect.
            switch (requestType) {
                case 147:
                    // After a full report, success records the current time in milliseconds and
                    // the running app version.
                    if (result.isSuccess()) {
                        UserState us = UserState.getInstance(appContext);
                        us.updateDeviceInfoReport(appContext, System.currentTimeMillis(), GlobalConfig.app_version);
                    }
                    break;
                case 148:
                    // Only a failed result clears the record; success leaves it as it was.
                    if (!result.isSuccess()) {
                        UserState us = UserState.getInstance(appContext);
                        us.clearDeviceInfoReport(appContext);
                    }
                    break;
                // Keeps the record in step with the server either way: stamped on success, cleared
                // otherwise.
                case 157:
                    if (result.isSuccess()) {
                        UserState us = UserState.getInstance(appContext);
                        us.updateDeviceInfoReport(appContext, System.currentTimeMillis(), GlobalConfig.app_version);
                    } else {
                        UserState us = UserState.getInstance(appContext);
                        us.clearDeviceInfoReport(appContext);
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestType, String errstring) {

        }

        @Override
        public void onCancle(int requestType) {

        }
    };

    private Context appContext;

    public DeviceReport(Context context) {
        appContext = context;
    }

    /**
     * Sends the full device profile; a successful reply makes the listener stamp the record under
     * type 147.
     */
    public void reportDeviceInfo() {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(appContext);
        attrs.setUrl(Constants.URL_DEVICE_REPORT);
        attrs.setType(147);
        attrs.setConverter(new GeneralConverter());
        RequestParams params = new RequestParams();
        params.add("app_type", "1");
        params.add("device_id", DeviceInfo.getDeviceId(appContext));
        params.add("device_version", DeviceInfo.getDeviceModel());
        params.add("device_brand", DeviceInfo.getBrand());
        params.add("os_version", DeviceInfo.getAndroidVersion());
        params.add("app_version", GlobalConfig.app_version);
        params.add("ext", DeviceInfo.getExtInfo(appContext));
        attrs.setParams(params);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }

    /**
     * Sends only the device id; only a failed reply has an effect, which is to clear the record.
     */
    public void updateDeviceUser() {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(appContext);
        attrs.setUrl(Constants.URL_DEVICE_UPDATE_USER);
        attrs.setType(148);
        attrs.setConverter(new GeneralConverter());
        RequestParams params = new RequestParams();
        params.add("device_id", DeviceInfo.getDeviceId(appContext));
        attrs.setParams(params);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }

    /**
     * Sends the device id with the running app version; the reply under type 157 either stamps or
     * clears the record.
     */
    public void updateAppVersion() {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(appContext);
        attrs.setUrl(Constants.URL_DEVICE_UPDATE_APP_VERSION);
        attrs.setType(157);
        attrs.setConverter(new GeneralConverter());
        RequestParams params = new RequestParams();
        params.add("device_id", DeviceInfo.getDeviceId(appContext));
        params.add("app_version", GlobalConfig.app_version);
        attrs.setParams(params);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }
}
