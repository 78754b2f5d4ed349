package cn.talravia.awchat.app;

public final class AppServiceTask implements Runnable {
    public static final AppServiceTask INSTANCE = new AppServiceTask();

    private AppServiceTask() {
    }

    @Override
    public final void run() {
        AppService.access$4000();
        throw null;
    }
}
