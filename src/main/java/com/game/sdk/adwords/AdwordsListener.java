/*
 * Receives the stored install referrer that GameLib.setAdwordsListener passes on.
 */
package com.game.sdk.adwords;

public interface AdwordsListener {
    void sendAdwords(String result);
}
