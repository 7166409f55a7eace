// Stand-in for MSA OAID (com.bun.miitmdid): not the vendor's code; the ids a device's OAID provider supplies.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
