package com.dalberix.library.http.converter;

import com.google.gson.JsonObject;

/**
 * Turns the reply's JSON object into the result a listener receives.
 */
public abstract class BaseConverter<T> {
	public abstract T convert(int type, JsonObject jo) throws Exception;
}
