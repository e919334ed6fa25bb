package com.brareno.core;

/**
 * Receives the answer of an API call; callers override what they need.
 */
public class ApiCallbackAdapter<T> {

	public void onSuccess(T result) {
	}

	public void onError(Throwable e) {
	}
}
