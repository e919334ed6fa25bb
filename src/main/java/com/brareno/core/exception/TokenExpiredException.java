package com.brareno.core.exception;

/**
 * The server refused the access token.
 */
public class TokenExpiredException extends Exception {

	public TokenExpiredException(String message, Throwable cause) {
		super(message, cause);
	}
}
