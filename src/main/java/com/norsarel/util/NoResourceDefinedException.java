package com.norsarel.util;

/**
 * Exception for when we try to get data from resource bundles and there are
 * none defined.
 */
class NoResourceDefinedException extends RuntimeException {

	/**
	 * The message is fixed and no cause is attached.
	 */
	public NoResourceDefinedException() {
		super("No resource bundle defined");
	}
}
