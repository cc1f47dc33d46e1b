package com.dalberix.library.http;

/**
 * Keeps only the reply to the latest request, for a search box that sends one per keystroke: the
 * reply to an earlier request goes to the listener's onCancle instead of onSuccess.
 */
public class LatestRequest {
	private int latest;

	/** The listener to send the next request with; every request sent before it becomes an earlier one. */
	public <T> QuRequestListener<T> next(final QuRequestListener<T> listener) {
		final int request = ++latest;
		return new QuRequestListener<T>() {
			@Override
			public void onStart(int type) {
				listener.onStart(type);
			}

			@Override
			public void onCancle(int type) {
				listener.onCancle(type);
			}

			@Override
			public void onFailed(int type, String msg) {
				listener.onFailed(type, msg);
			}

			@Override
			public void onSuccess(int type, T t) {
				if (request == latest)
					listener.onSuccess(type, t);
				else
					listener.onCancle(type);
			}
		};
	}

	/** Makes every request sent so far an earlier one, as when the search box is emptied. */
	public void forget() {
		latest++;
	}
}
