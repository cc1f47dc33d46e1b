package com.dalberix.library.http;

/**
 * Callbacks of one request. Subclasses override what they need. The forms with ext are called
 * when the request carries an ext, and hand on to the forms without it unless overridden.
 */
public abstract class QuRequestListener<T> {
	private boolean runningInCurrentThread = true;

	public void onStart(int type) {
	}

	public void onCancle(int type) {
	}

	public void onProgress(int type, int progress) {
	}

	public void onSuccess(int type, T t) {
	}

	public void onSuccess(int type, T t, Object ext) {
		onSuccess(type, t);
	}

	public void onFailed(int type, String msg) {
	}

	public void onFailed(int type, String msg, Object ext) {
		onFailed(type, msg);
	}

	/**
	 * true: callbacks come on the thread that sent the request (its Looper). false: they come on
	 * the network thread, for senders without a working Looper.
	 */
	public boolean isRunningInCurrentThread() {
		return runningInCurrentThread;
	}

	public void setRunningInCurrentThread(boolean runningInCurrentThread) {
		this.runningInCurrentThread = runningInCurrentThread;
	}
}
