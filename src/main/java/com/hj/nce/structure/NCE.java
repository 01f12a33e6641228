package com.hj.nce.structure;

/**
 * The four volumes; ordinal() + 1 is the volume number and name() the folder and file prefix.
 */
public enum NCE {
	/**
	 * Order matters: BookDB indexes its arrays by ordinal, so inserting or reordering constants
	 * shifts every book.
	 */
	NCE1, NCE2, NCE3, NCE4
}
