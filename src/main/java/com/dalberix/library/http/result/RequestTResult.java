package com.dalberix.library.http.result;

/**
 * A reply with its converted payload.
 */
public class RequestTResult<T> extends RequestResult {
	private T t;

	public T getT() {
		return t;
	}

	public void setT(T t) {
		this.t = t;
	}
}
