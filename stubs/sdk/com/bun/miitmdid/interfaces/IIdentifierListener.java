// Stand-in for MSA OAID (com.bun.miitmdid): not the vendor's code; receives the ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
