package com.brareno.core.model;

import com.brareno.core.internal.util.Util;

import java.util.Map;

/**
 * Which page of a list to ask for: the first row and the number of rows.
 */
public class PagingParam {

	private final long start;
	private final long count;

	public PagingParam(long start, long count) {
		this.start = start;
		this.count = count;
	}

	public Map<String, Object> toMap() {
		return Util.newMap("start", start, "count", count);
	}
}
