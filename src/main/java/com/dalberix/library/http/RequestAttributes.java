package com.dalberix.library.http;

import android.content.Context;

import com.dalberix.library.http.converter.BaseConverter;
import com.loopj.android.http.RequestParams;

/**
 * What one request needs: where it goes, what it sends and how its reply is converted. type
 * comes back in every listener call, ext with the three-argument ones.
 */
public class RequestAttributes<T> {
	private final Context context;
	private String url;
	private int type;
	private RequestParams params;
	private BaseConverter<? extends T> converter;
	private Object ext;
	private boolean ajax;

	public RequestAttributes(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	public BaseConverter<? extends T> getConverter() {
		return converter;
	}

	public void setConverter(BaseConverter<? extends T> converter) {
		this.converter = converter;
	}

	public Object getExt() {
		return ext;
	}

	public void setExt(Object ext) {
		this.ext = ext;
	}

	public boolean isAJAX() {
		return ajax;
	}

	/**
	 * An AJAX request is sent with the X-Requested-With header.
	 */
	public void setAJAX(boolean ajax) {
		this.ajax = ajax;
	}
}
