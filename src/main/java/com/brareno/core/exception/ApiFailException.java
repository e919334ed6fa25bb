package com.brareno.core.exception;

/**
 * The server answered with an error.
 */
public class ApiFailException extends Exception {

	public ApiFailException(String message, Throwable cause) {
		super(message, cause);
	}
}
