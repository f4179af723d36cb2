// Stand-in for IIdentifierListener of the MSA OAID SDK (com.bun.miitmdid.core), a vendor AAR that
// no Maven registry serves.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
