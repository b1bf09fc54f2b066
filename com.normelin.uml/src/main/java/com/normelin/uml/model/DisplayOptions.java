/*
 * Declares an empty interface with no methods, constants or nested types.
 */
package com.normelin.uml.model;

public interface DisplayOptions {
	
}
