package app.storage;

import java.util.HashSet;
import java.util.Set;

/**
 * The URLs opened as separate web documents since the app started.
 */
class WebViewUrlStore {

    private static final Set<String> URLS = new HashSet<>();

    static synchronized boolean isUrlExists(String url) {
        return URLS.contains(url);
    }

    static synchronized void addUrl(String url) {
        URLS.add(url);
    }
}
