/*
 * Stand-in for the OAID library's listener interface (the library is not served).
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {

	void OnSupport(boolean isSupport, IdSupplier supplier);
}
