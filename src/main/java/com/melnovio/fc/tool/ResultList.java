/*
 * Generic holder for one page of results. Total, index and size are plain ints that default to 0.
 * The item list starts as an empty ArrayList, but setList can replace it with null.
 */
package com.melnovio.fc.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of results: the items plus the paging data (total count, current page, page size).
 * The list is empty, never null, until it is set.
 */
public class ResultList<T> {

	private int total;

	private int index;

	private int size;

	private List<T> list = new ArrayList<T>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
