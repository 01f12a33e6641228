package com.hj.nce.module.generalize;

import java.util.List;

/**
 * The promoted books' reply: {"data":[book, ...]}.
 */
public class BooksGeneralize {

	/**
	 * The field name matches the reply's "data" key.
	 */
	private List<BooksGeneralizeData> data;

	@Override
	public String toString() {
		// When data is null this gives just "books:".
		StringBuilder builder = new StringBuilder("books:");
		if (data != null)
			for (BooksGeneralizeData book : data)
				builder.append(" ").append(book.getBookName());
		return builder.toString();
	}
}
