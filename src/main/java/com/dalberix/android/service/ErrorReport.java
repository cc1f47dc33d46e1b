/*
 * Turns a throwable into its printed stack trace and posts it to the error-report URL, together
 * with OS release, model, brand, app version and device id. The method is static and takes its
 * Context from QuApplication.instance(), so the converters can call it from their catch blocks
 * without holding a Context. It works only once that application instance exists. The shared
 * static listener ignores every callback, so nothing follows from the server's reply.
 */
package com.dalberix.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.device.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorReport {

    private static QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int requestType) {

        }

        @Override
        public void onSuccess(int requestType, RequestTResult result) {

        }

        @Override
        public void onFailed(int requestType, String errstring) {

        }

        @Override
        public void onCancle(int requestType) {

        }
    };

    public static void reportException(Throwable throwable, String ext) {
        StringWriter errorInfo = new StringWriter();
        PrintWriter writer = new PrintWriter(errorInfo);
        // The stack trace is written through to errorInfo, which is read as a string further down.
        throwable.printStackTrace(new PrintWriter(writer));
        writer.close();

        Context appContext = QuApplication.instance().getApplicationContext();
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(appContext);
        attrs.setUrl(Constants.URL_ERROR_REPORT);
        attrs.setType(150);
        attrs.setConverter(new GeneralConverter());
        RequestParams params = new RequestParams();
        params.add("app_type", "1");
        params.add("os_version", android.os.Build.VERSION.RELEASE);
        params.add("model", android.os.Build.MODEL);
        params.add("brand", android.os.Build.BRAND);
        params.add("app_version", GlobalConfig.app_version);
        params.add("device_id", DeviceInfo.getDeviceId(appContext));
        params.add("err_info", errorInfo.toString());
        // A null ext is sent as an empty string, so the field is always present.
        params.add("ext", ext == null ? "" : ext);
        attrs.setParams(params);
        HttpRequestHelper.excutePostRequestNoActivityChecking(attrs, requestListener);

    }
}
