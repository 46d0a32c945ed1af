/*
 * Request priority levels; a single middle level is defined.
 */
package com.norvarel.framework.http.napi;

public enum Priority {
    MIDDLE
}
