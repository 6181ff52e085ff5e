/* Stand-in for the MSA OAID SDK result listener (see core.MdidSdkHelper). */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);
}
