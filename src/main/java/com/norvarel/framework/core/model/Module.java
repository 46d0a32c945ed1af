package com.norvarel.framework.core.model;

/**
 * A named, versioned framework module.
 */
public interface Module {
    String moduleName();

    int moduleVersion();
}
