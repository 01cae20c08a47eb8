// Replacement of xUtils 2's HttpException: a failed request or an error status.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int status, String msg) {
		super(status + " " + msg);
	}
}
