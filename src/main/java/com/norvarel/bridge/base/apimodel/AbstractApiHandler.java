package com.norvarel.bridge.base.apimodel;

/**
 * A group of JS bridge calls (@JavascriptApi methods); the bridge sets the page's context before
 * a call.
 */
public abstract class AbstractApiHandler {

    private HybridContext hybridContext;

    public void setHybridContext(HybridContext hybridContext) {
        this.hybridContext = hybridContext;
    }

    public HybridContext getHybridContext() {
        return hybridContext;
    }

    /**
     * A success answer.
     */
    protected ResponseItem getResp() {
        return new ResponseItem();
    }
}
