/*
 * Turns an HTTP response body into a Gson JsonElement and routes it to typed success or failure
 * overloads that subclasses override. The final byte-array callbacks take the raw body, parse it
 * through parseResponse (off the calling thread unless synchronous or pool-thread mode is set),
 * and deliver the typed call through postRunnable. The useRFC5179CompatibilityMode flag decides
 * how null or String parse results are reported. Subclasses may override parseResponse to reshape
 * what the dispatch sees.
 */
package com.dalberix.library.http.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * 支持gson解析器的json数据处理
 *
 */
public class GsonHttpResponseHandler extends TextHttpResponseHandler {

	private static final String LOG_TAG = "JsonHttpRH";

	/**
	 * Defaults to true; when false, a null parse result reaches the String callbacks as null and a
	 * String result counts as success instead of failure.
	 */
	private boolean useRFC5179CompatibilityMode = true;

	/**
	 * Constructors without an encoding use the base class's DEFAULT_CHARSET; those taking a
	 * boolean set the compatibility flag before any response arrives.
	 */
	public GsonHttpResponseHandler() {
		super(DEFAULT_CHARSET);
	}

	public GsonHttpResponseHandler(String encoding) {
		super(encoding);
	}

	public GsonHttpResponseHandler(String encoding, boolean useRFC5179CompatibilityMode) {
		super(encoding);
		this.useRFC5179CompatibilityMode = useRFC5179CompatibilityMode;
	}

	public GsonHttpResponseHandler(boolean useRFC5179CompatibilityMode) {
		super(DEFAULT_CHARSET);
		this.useRFC5179CompatibilityMode = useRFC5179CompatibilityMode;
	}

	// 子类实现方法 同下
	public void onSuccess(int statusCode, Header[] headers, JsonObject response) { }
	public void onSuccess(int statusCode, Header[] headers, JsonArray response) { }

	// 子类实现方法 同下
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JsonObject errorResponse) { }
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JsonArray errorResponse) { }

	// 子类实现方法
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) { }
	public void onSuccess(int statusCode, Header[] headers, String responseString) { }

	@Override
	public final void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBytes) {
		// A 204 reply has no body, so parsing is skipped and the success callback gets an empty
		// JsonObject rather than null.
		if (statusCode != HttpStatus.SC_NO_CONTENT) {
			Runnable parser = new Runnable() {
				@Override
				public void run() {
					try {
						final Object jsonResponse = parseResponse(responseBytes);
						postRunnable(new Runnable() {
							@Override
							public void run() {
								// Dispatch follows the parsed shape: objects and arrays go to
								// their typed success overloads, other JSON elements and unknown
								// types go to failure, and a String depends on the compatibility
								// flag.
								if (!useRFC5179CompatibilityMode && jsonResponse == null)
									onSuccess(statusCode, headers, (String) null);
								else {
									// A JSON element that is neither an object nor an array, such
									// as a primitive or a JSON null from a blank body, is a failure.
									if (jsonResponse instanceof JsonElement) {
										if (((JsonElement)jsonResponse).isJsonObject())
											onSuccess(statusCode, headers, ((JsonElement)jsonResponse).getAsJsonObject());
										else if (((JsonElement)jsonResponse).isJsonArray())
											onSuccess(statusCode, headers, ((JsonElement)jsonResponse).getAsJsonArray());
										else
											onFailure(statusCode, headers, new JsonParseException("Unexpected response type " + jsonResponse.getClass().getName()), (JsonObject)null);
									} else if (jsonResponse instanceof String) {
										if (useRFC5179CompatibilityMode)
											onFailure(statusCode, headers, (String) jsonResponse, new JsonParseException("Response cannot be parsed as JSON data"));
										else
											onSuccess(statusCode, headers, (String) jsonResponse);
									} else {
										// Reached by a null result in compatibility mode, which is
										// reported as an unexpected type named null.
										onFailure(statusCode, headers, new JsonParseException("Unexpected response type " + (jsonResponse == null ? null : jsonResponse.getClass().getName())), (JsonObject)null);
									}
								}
							}
						});
					} catch (final JsonParseException ex) {
						// Malformed JSON goes to the JsonObject failure overload, with the parse
						// exception in place of a response body.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								onFailure(statusCode, headers, ex, (JsonObject) null);
							}
						});
					}
				}
			};
			// Outside synchronous and pool-thread modes, parsing moves to a new thread so the
			// calling thread is not held up by it; in those modes it runs inline.
			if (!getUseSynchronousMode() && !getUsePoolThread())
				new Thread(parser).start();
			else
				parser.run();
		} else {
			onSuccess(statusCode, headers, new JsonObject());
		}
	}

	@Override
	public final void onFailure(final int statusCode, final Header[] headers, final byte[] responseBytes, final Throwable throwable) {
		// Without a body there is nothing to parse, so the original throwable is passed on with a
		// null JsonObject.
		if (responseBytes != null) {
			Runnable parser = new Runnable() {
				@Override
				public void run() {
					try {
						final Object jsonResponse = parseResponse(responseBytes);
						postRunnable(new Runnable() {
							@Override
							public void run() {
								if (!useRFC5179CompatibilityMode && jsonResponse == null)
									onFailure(statusCode, headers, (String) null, throwable);
								else {
									if (jsonResponse instanceof JsonElement) {
										// Unlike the success path, a parsed object or array is
										// passed on together with the original throwable, and any
										// other JSON element keeps that throwable with a null
										// body.
										if (((JsonElement)jsonResponse).isJsonObject())
											onFailure(statusCode, headers, throwable, ((JsonElement)jsonResponse).getAsJsonObject());
										else if (((JsonElement)jsonResponse).isJsonArray())
											onFailure(statusCode, headers, throwable, ((JsonElement)jsonResponse).getAsJsonArray());
										else
											onFailure(statusCode, headers, throwable, (JsonObject)null);
                                    } else if (jsonResponse instanceof String) {
                                        onFailure(statusCode, headers, (String) jsonResponse, throwable);
                                    } else {
                                        onFailure(statusCode, headers, new JsonParseException("Unexpected response type " + jsonResponse.getClass().getName()), (JsonObject)null);
                                    }
								}
							}
						});
					} catch (final JsonParseException ex) {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								onFailure(statusCode, headers, ex, (JsonObject) null);
							}
						});
					}
				}
			};
			if (!getUseSynchronousMode() && !getUsePoolThread())
				new Thread(parser).start();
			else
				parser.run();
		} else {
			onFailure(statusCode, headers, throwable, (JsonObject)null);
		}
	}

	/**
	 * Returns null for a null body; otherwise decodes with the handler's charset, trims, and
	 * parses with Gson, so surrounding whitespace does not matter. If decoding yields null, the
	 * result stays null.
	 */
	protected Object parseResponse(byte[] responseBody) throws JsonParseException {
		Object result = null;
		if (null == responseBody) {
			return null;
		}
		String jsonString = getResponseString(responseBody, getCharset());
		if (jsonString != null) {
			JsonParser parser = new JsonParser();
			jsonString = jsonString.trim();
			result = parser.parse(jsonString);
		}
		if (result == null) {
			result = jsonString;
		}
		return result;
	}

	public boolean isUseRFC5179CompatibilityMode() {
		return useRFC5179CompatibilityMode;
	}

	/**
	 * The flag is read inside the posted callback, so a change affects responses dispatched after
	 * it.
	 */
	public void setUseRFC5179CompatibilityMode(boolean useRFC5179CompatibilityMode) {
		this.useRFC5179CompatibilityMode = useRFC5179CompatibilityMode;
	}

}
