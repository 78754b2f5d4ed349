/*
 * Checks the screen that confirms a desktop login. Each test creates a pending PC session on the
 * test server, opens the app's URI for its token through the package manager's resolution, taps
 * confirm or cancel, and reads the session state the server recorded.
 */
package cn.talravia.awchat.app.setting;

import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.setting.MeTestSupport.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import awserver.Settings;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.PCLoginActivity;
import cn.talravia.kit.UriSchemes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PCLoginActivityTest {
    /**
     * The shared server's Settings state, fetched after reset so that each test sees fresh
     * sessions.
     */
    private Settings server;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        server = AppTestSupport.SERVER.state(Settings.class);
    }

    /** The screen the system opens for the PC's awchat://pcsession/<token>. */
    private PCLoginActivity open(String token) {
        // Built like the link the system would deliver, so resolving it proves that the manifest
        // maps the URI to PCLoginActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UriSchemes.pcSessionUriPrefix + token));
        // Restricting the intent to the app's own package keeps resolution among its own
        // activities.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives the matching component, or null if nothing matches, in which case
        // the next line throws NullPointerException.
        Intent resolved = new Intent(intent).setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        assertEquals(PCLoginActivity.class.getName(), resolved.getComponent().getClassName());
        return Robolectric.buildActivity(PCLoginActivity.class, resolved).setup().get();
    }

    @Test
    public void confirmLetsThePcSessionIn() {
        User user = AppTestSupport.login("小明");
        String token = server.newPcSession();
        PCLoginActivity activity = open(token);
        click(activity, R.id.confirmButton);
        waitFor(activity::isFinishing);
        // Confirming marks the session "confirmed" and binds it to the logged-in user's uid.
        assertEquals("confirmed", server.pcSessions.get(token).state);
        assertEquals(user.uid, server.pcSessions.get(token).uid);
    }

    @Test
    public void cancelRefusesIt() {
        AppTestSupport.login("小明");
        String token = server.newPcSession();
        PCLoginActivity activity = open(token);
        click(activity, R.id.cancelButton);
        waitFor(activity::isFinishing);
        // Cancelling records "cancelled" and binds no user check here.
        assertEquals("cancelled", server.pcSessions.get(token).state);
    }
}
