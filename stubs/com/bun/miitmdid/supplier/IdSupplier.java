/*
 * Stand-in for the MSA OAID SDK's IdSupplier (a device service, not rebuilt here).
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    void shutDown();
}
