/*
 * Bridges the Gson handler to a QuRequestListener. Lifecycle callbacks are forwarded with the
 * request type from RequestAttributes, a JSON object response is turned into T by the attributes'
 * converter, and failures become a message string. Every forward first checks that the attributes,
 * context and listener are present and that an Activity context is not finishing. parseResponse
 * narrows each parsed body to a JsonObject, so the object overloads are the ones reached after
 * parsing.
 */
package com.dalberix.library.http.handler;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.utils.LogUtils;

import org.apache.http.Header;

/**
 * 网络返回结果解析
 */

public class JsonRequestHandler<T> extends GsonHttpResponseHandler{
    private QuRequestListener<T> listener;
    private RequestAttributes attrs;

    /**
     * When the listener does not run on the current thread, or the sending thread has no Looper,
     * pool-thread mode makes the base class call back on the thread that delivers the response.
     */
    public JsonRequestHandler(RequestAttributes attrs, QuRequestListener listener) {
        this.attrs = attrs;
        this.listener = listener;
        if (!listener.isRunningInCurrentThread() || Looper.myLooper() == null) {
            setUsePoolThread(true);
        }
    }

    private boolean isPropertyRight() {
        return attrs != null && attrs.getContext() != null
                && !(attrs.getContext() instanceof Activity && ((Activity) (attrs.getContext())).isFinishing())
                && listener != null;
    }

    @Override
    public void onStart() {
        if (isPropertyRight()) {
            listener.onStart(attrs.getType());
        }
    }

    @Override
    public void onCancel() {
        if (isPropertyRight()) {
            listener.onCancle(attrs.getType());
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        if (isPropertyRight()) {
            // Integer percent, e.g. 512 of 2048 bytes gives 100*512/2048 = 25; multiplying first
            // keeps the long division from truncating to 0.
            listener.onProgress(attrs.getType(), (int) (100 * bytesWritten / totalSize));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JsonObject errorResponse) {
        // The message is the error body's JSON text when there is one, else the throwable's
        // message, else a fixed fallback text; only a non-empty body or throwable message is
        // logged.
        String str = "";
        if (errorResponse != null) {
            str = errorResponse.toString();
        } else if(TextUtils.isEmpty(str)){
            str = throwable.getMessage();
        }
        if (TextUtils.isEmpty(str)) {
            str = "未知错误,请重试";
        } else {
            LogUtils.d("服务器返回结果：" + str);
        }
        if(isPropertyRight()){
            // ext is passed along only when set, choosing between the listener's two onFailed
            // forms.
            if(attrs.getExt() != null) {
                listener.onFailed(attrs.getType(), str, attrs.getExt());
            } else {
                listener.onFailed(attrs.getType(), str);
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JsonObject response) {
        if (response != null) {
            LogUtils.d("服务器返回结果：" + response.toString());
        }
        if (isPropertyRight()) {
            BaseConverter<T> converter = attrs.getConverter();
            int type = attrs.getType();
            try {
                T t = converter.convert(type, response);
                // Checked again because conversion may take time, during which an Activity can
                // start finishing.
                if (isPropertyRight()) {
                    if(attrs.getExt() != null) {
                        listener.onSuccess(type, t, attrs.getExt());
                    } else {
                        listener.onSuccess(type, t);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A converter exception is reported through onFailed without ext and without the
                // second state check.
                listener.onFailed(type, e.getMessage());
            }
        }

    }

    @Override
    protected Object parseResponse(byte[] responseBody) {
        Object result = null;
        // Fallback body used whenever the real one cannot serve as a JSON object.
        String jsonFormatErr = "{\"code\":10001,\"msg\":\"系统繁忙，请稍后再试\",\"data\":\"\"}";
        try{
            result = super.parseResponse(responseBody);
            // 返回结果不是JSON对象时，使用默认的错误结果
            if (!(result instanceof JsonObject)) {
                String networkErr = jsonFormatErr;
                try{
                    // Arrays, primitives, JsonNull and null results are all replaced by the parsed
                    // fallback object, e.g. a body of [1,2] reaches onSuccess as that object.
                    result = super.parseResponse(networkErr.getBytes());
                }catch (Exception e){

                }

            }
        }catch (Exception e){
            // A parse exception from the real body is also replaced by the fallback, so the base
            // class's JsonParseException path is not taken.
            try{
                result = super.parseResponse(jsonFormatErr.getBytes());
            }catch (Exception localErr){

            }

        }
        return result;
    }
}
