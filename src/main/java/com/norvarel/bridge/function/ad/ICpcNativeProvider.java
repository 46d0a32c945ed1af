package com.norvarel.bridge.function.ad;

/**
 * The CPC ad SDK's native ad entry, found by class name in BridgeServiceLocator.
 */
public interface ICpcNativeProvider {
}
