/*
 * Empty interface with no methods or constants to implement.
 */
package com.game.sdk.model;

public interface BaseDate {
}
