package com.dalberix.library.http.result;

/**
 * Code and message of a server reply; code 10000 means success.
 */
public class RequestResult {
	private static final int CODE_SUCCESS = 10000;
	private static final int CODE_EXCEPTION = 1001;

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public void setSuccess() {
		code = CODE_SUCCESS;
	}

	/**
	 * Marks a reply that could not be read: the result is no longer a success and carries the
	 * busy message the screens show.
	 */
	public void setException() {
		code = CODE_EXCEPTION;
		msg = "系统繁忙，请稍后再试";
	}
}
