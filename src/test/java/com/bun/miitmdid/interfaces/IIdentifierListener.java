// Test stand-in for the optional MSA device-id SDK's listener type; its presence tells OAIDHelper that the SDK is there.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, Object idSupplier);
}
