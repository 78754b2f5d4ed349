package cn.talravia.awchat.app;

public final class AppServiceAltTask implements Runnable {
    public static final AppServiceAltTask INSTANCE = new AppServiceAltTask();

    private AppServiceAltTask() {
    }

    @Override
    public final void run() {
        AppService.access$4100();
        throw null;
    }
}
