/* Stand-in for the MSA OAID SDK's id supplier (com.bun.*, not on Maven Central). */
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
