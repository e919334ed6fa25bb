package com.brareno.core.internal.request;

import java.util.Map;

/**
 * One call of a composite request; its key names its answer.
 */
public class CompositeReqItem {

	final String key;
	final RequestFactory api;
	final Map<String, Object> params;

	public CompositeReqItem(String key, RequestFactory api, Map<String, Object> params) {
		this.key = key;
		this.api = api;
		this.params = params;
	}
}
