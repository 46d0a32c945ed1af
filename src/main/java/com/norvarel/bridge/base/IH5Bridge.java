package com.norvarel.bridge.base;

/**
 * The app's H5 bridge, as handed to the bridge through IBridgeProvider.
 */
public interface IH5Bridge {
}
