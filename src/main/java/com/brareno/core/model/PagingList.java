package com.brareno.core.model;

import java.util.List;

/**
 * One page of a list, with the total count of the whole list.
 */
public class PagingList<T> {

	private long total;
	private List<T> list;

	public long getTotal() {
		return total;
	}
}
