/*
 * Exposes one process-wide scheduled executor through an eagerly created singleton, so every
 * caller of getScheduler shares the same pool and its single core thread for delayed background
 * work.
 */
package threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Holds the process's scheduler for delayed background work.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }
}
