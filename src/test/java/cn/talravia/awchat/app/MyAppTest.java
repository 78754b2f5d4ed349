package cn.talravia.awchat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.kit.AppSettings;
import cn.talravia.kit.ServiceHolder;
import cn.talravia.kit.net.HttpUtils;
import cn.wildfirechat.remote.ChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    private final String host = "127.0.0.1:" + AppTestSupport.SERVER.port();

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @Test
    public void discoveryTakesTheServersHostsThenRunsTheTask() {
        // A stale host is set first, so the later assertion shows the value came from discovery.
        AppSettings.serverHost = "stale.example";
        AppService.apiUrl = "http://" + host + "/app";
        AtomicBoolean ran = new AtomicBoolean();
        MyApp.connectServiceThen(() -> ran.set(true));
        AppTestSupport.waitFor(ran::get);
        assertEquals(host, AppSettings.serverHost);
        assertEquals("http://" + host + "/app", AppService.apiUrl);
        assertEquals(AppService.apiUrl, HttpUtils.getBaseUrl());
        assertSame(ChatManager.Instance(), ServiceHolder.chatManager);
        assertTrue(MyApp.isServiceInitialized());
    }

    @Test
    public void failedDiscoveryGoesOnWithTheDefaults() {
        // Nothing is expected to listen on port 1 of localhost, which forces the failure path.
        String dead = "http://127.0.0.1:1/app";
        AppService.apiUrl = dead;
        AtomicBoolean ran = new AtomicBoolean();
        MyApp.connectServiceThen(() -> ran.set(true));
        AppTestSupport.waitFor(ran::get);
        assertEquals(dead, HttpUtils.getBaseUrl());
        assertTrue(MyApp.isServiceInitialized());
        // apiUrl is static and outlives this test, so it is set back for the tests that run after
        // it.
        AppService.apiUrl = "http://" + host + "/app";
    }
}
