/*
 * Runnable wrapper that calls doReset on the given manager whenever it runs.
 */
package app.auth;

/**
 * 重置任务
 */
final class ResetTask implements Runnable {
    private PrecheckManager manager;

    ResetTask(PrecheckManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.doReset();
    }
}
