/*
 * Declares an empty marker interface; implementing it adds no members.
 */
package com.ads.common;

public interface NoProguard {
}
