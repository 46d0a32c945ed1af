package com.norvarel.bridge.base.apimodel;

/**
 * Base of a set of JavaScript APIs (its @JavascriptApi methods), bound to the web screen that
 * calls them.
 */
public abstract class AbstractApiHandler {
    private HybridContext hybridContext;

    public void setHybridContext(HybridContext hybridContext) {
        this.hybridContext = hybridContext;
    }

    public HybridContext getHybridContext() {
        return hybridContext;
    }

    /** A success answer. */
    public ResponseItem getResp() {
        return new ResponseItem();
    }
}
