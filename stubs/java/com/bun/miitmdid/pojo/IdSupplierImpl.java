/* Stand-in for the MSA OAID SDK supplier value. The no-arg one is the empty answer (not supported,
 * no OAID); MdidSdkHelper builds a supported one with the device's OAID. Never limited. */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {

    private final boolean supported;
    private final String oaid;

    public IdSupplierImpl() {
        this(false, "");
    }

    public IdSupplierImpl(boolean supported, String oaid) {
        this.supported = supported;
        this.oaid = oaid;
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public boolean isLimited() {
        // Always false here, while the real supplier reports whether the user has limited ad
        // tracking.
        return false;
    }

    @Override
    public String getOAID() {
        return oaid;
    }
}
