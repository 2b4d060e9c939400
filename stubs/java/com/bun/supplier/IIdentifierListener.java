package com.bun.supplier;

/** Stand-in for the device-id (OAID) SDK's result listener, not the real one. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
