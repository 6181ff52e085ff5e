/* Stand-in for the MSA OAID SDK id supplier (see core.MdidSdkHelper). */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
