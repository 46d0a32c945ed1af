/*
 * Subclasses inherit a toString that renders their fields as JSON through GameLib.GSON.
 */
package com.game.sdk.model;

import com.game.sdk.GameLib;

public class BaseModel {

    @Override
    public String toString() {
        return GameLib.GSON.toJson(this);
    }
}
