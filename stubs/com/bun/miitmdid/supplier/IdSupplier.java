/*
 * Stand-in for the OAID library's id supplier (the library is not served).
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {

	String getOAID();

	void shutDown();
}
