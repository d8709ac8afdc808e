// A small stand-in for xUtils 2 (which no registry serves): a failed request (HTTP status or I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable ex) {
		super(ex);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
