/*
 * Keeps a start timestamp in milliseconds per string key in a concurrent map, so threads can mark,
 * read and remove entries without external locking.
 */
package app.offline.track;

import java.util.concurrent.ConcurrentHashMap;

public class LoadTimer {
    private ConcurrentHashMap<String, Long> loadTimes;

    public LoadTimer() {
        loadTimes = new ConcurrentHashMap<>(16);
    }

    public void markStart(String key) {
        if (loadTimes != null) {
            loadTimes.put(key, System.currentTimeMillis());
        }
    }

    /**
     * Returns 0 for a key never marked or already removed, so now minus this value yields the full
     * epoch time, not a duration.
     */
    public long getStartTime(String key) {
        if (loadTimes != null) {
            Long time = loadTimes.get(key);
            if (time != null) {
                return time;
            }
        }
        return 0L;
    }

    public void remove(String key) {
        if (loadTimes != null && loadTimes.containsKey(key)) {
            loadTimes.remove(key);
        }
    }
}
