/*
 * Process-wide singleton that connects the chat client at startup and hands out shared pieces
 * afterwards. init must run before anything else. It starts a background looper thread for
 * workHandler, initialises ChatManager for the configured host and registers MessageReceiver for
 * incoming messages. The folder getters resolve under the application's private files directory,
 * so they also depend on init having stored the Application.
 */
package cn.talravia.kit;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import cn.wildfirechat.avenginekit.AVEngineKit;
import cn.wildfirechat.remote.ChatManager;

import java.io.File;

/**
 * The chat kit's entry: sets up the IM client for the server at AppSettings.serverHost, holds the
 * app's ApiService, a background handler and the folders media is saved in; received messages go
 * to MessageReceiver.
 */
public class WfcUIKit {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still share
     * one object.
     */
    private static WfcUIKit instance;

    public Handler workHandler;
    private Application application;
    private ApiService appService;

    public static synchronized WfcUIKit getInstance() {
        if (instance == null) {
            instance = new WfcUIKit();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        // Guarded so that a repeated init keeps the existing thread instead of starting another.
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("wfc-work");
            // The thread must be started before getLooper, which gives null for a thread that is
            // not alive.
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        // ChatManager.init comes first because the Instance() calls below return the client it
        // sets up.
        ChatManager.init(application, AppSettings.serverHost);
        ServiceHolder.chatManager = ChatManager.Instance();
        ChatManager.Instance().addOnReceiveMessageListener(MessageReceiver.INSTANCE);
        ServiceHolder.avEngineKit = AVEngineKit.Instance();
    }

    public void setAppService(ApiService appService) {
        this.appService = appService;
    }

    public ApiService getAppServiceProvider() {
        return appService;
    }

    private String dir(String name) {
        File dir = new File(application.getFilesDir(), name);
        // Creates missing folders on every call; the result is ignored, so the path is returned
        // whether or not the folder exists.
        dir.mkdirs();
        return dir.getPath();
    }

    public String getMediaDir() {
        return dir("media");
    }

    public String getImageDir() {
        return dir("image");
    }

    /**
     * The media folder too: the chat downloads received files and videos where FileMsg, which the
     * file manager lists, records them.
     */
    public String getVideoDir() {
        return getMediaDir();
    }

    public String getFileDir() {
        return getMediaDir();
    }
}
