// Stand-in for IdSupplier of the MSA OAID SDK (com.bun.miitmdid.supplier), a vendor AAR that no
// Maven registry serves.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
