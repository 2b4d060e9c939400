package com.bun.supplier;

/** Stand-in for the device-id (OAID) SDK's id holder, not the real one. */
public interface IdSupplier {
    String getOAID();
}
