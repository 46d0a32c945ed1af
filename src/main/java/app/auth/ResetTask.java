package app.auth;

/**
 * 重置任务
 */
final class ResetTask implements Runnable {
    private PrecheckManager manager;

    ResetTask(PrecheckManager m) {
        this.manager = m;
    }

    @Override
    public final void run() {
        manager.doReset();
    }
}
