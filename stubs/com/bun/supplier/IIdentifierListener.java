/* Stand-in for the MSA OAID SDK's listener (com.bun.*, not on Maven Central). */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
