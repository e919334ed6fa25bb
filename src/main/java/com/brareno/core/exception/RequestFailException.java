package com.brareno.core.exception;

/**
 * The request failed: no answer, or one that can't be read.
 */
public class RequestFailException extends Exception {

	public RequestFailException(String message, Throwable cause) {
		super(message, cause);
	}
}
