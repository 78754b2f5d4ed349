/*
 * Tests the chat screen's extension entries (shooting, location, urgent message and the important
 * toggle) in a single conversation with a second user. Runtime permission requests are answered by
 * catching the activity Robolectric records for ACTION_REQUEST_PERMISSIONS and sending back its
 * result intent. Each screen started for a result (photo capture, camera app, location picker, app
 * settings) is built by hand, and its result is returned with receiveResult. What the other user
 * received is checked through received(), keyed by message content type.
 */
package cn.talravia.kit.conversation;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.kit.conversation.ChatTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.workbench.urgentmsg.SendUrgentMsgActivity;
import cn.talravia.kit.mm.TakePhotoActivity;
import cn.talravia.kit.third.location.LocationPickerActivity;
import cn.wildfirechat.model.Conversation;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatFunctionsTest {
    /**
     * The pair the shooting entry needs. The photo-sending test grants both before opening the
     * chat.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Fine and coarse location, granted together when the location test allows the request.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** The user's answer in the system's permission dialog (neverAgain: also "don't ask again"). */
    private static void answerPermissions(Activity activity, boolean neverAgain, String... granted) {
        ShadowLooper.idleMainLooper();
        // The request shows up as an activity started for a result. It must be the next one
        // queued, so nothing else may be started for a result before it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < results.length; i++) {
            // A permission counts as granted only when it is listed in granted, so with none
            // listed everything is denied.
            boolean grant = Arrays.asList(granted).contains(names[i]);
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Rationale is reported for a denied permission unless neverAgain is set. A denial
            // with no rationale is how Android signals "don't ask again".
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], !grant && !neverAgain);
        }
        // The application is granted the same permissions, so later permission checks agree with
        // the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // The result carries the names and the per-name results in the extras the platform uses
        // for a permission request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        ShadowLooper.idleMainLooper();
    }

    /** The next activity started for a result, past the system's permission dialogs. */
    private static Intent nextForResult(Activity activity) {
        ShadowActivity.IntentForResult next;
        do {
            // Permission-request intents are discarded until another intent turns up or the queue
            // is empty; null means nothing else was started.
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction()));
        return next == null ? null : next.intent;
    }

    private static void clickAlert(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The capture screen's button, then the camera app writing `data` (null: nothing) and returning. */
    private static void capture(ConversationActivity chat, int button, byte[] data) throws Exception {
        // The capture screen was started from the chat for a result, and its intent is kept so the
        // result can be returned.
        Intent open = nextForResult(chat);
        TakePhotoActivity takePhoto = Robolectric.buildActivity(TakePhotoActivity.class, open).setup().get();
        takePhoto.findViewById(button).performClick();
        Intent camera = nextForResult(takePhoto);
        if (data != null) {
            // Writes the capture to the Uri that the camera intent names in EXTRA_OUTPUT. With
            // null data the file is left unwritten.
            try (OutputStream out = takePhoto.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(data);
            }
        }
        // The camera returns OK with no data intent. The capture screen must finish on that, and
        // its result code and intent are then passed back to the chat.
        shadowOf(takePhoto).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(takePhoto.isFinishing());
        shadowOf(chat).receiveResult(open, shadowOf(takePhoto).getResultCode(), shadowOf(takePhoto).getResultIntent());
    }

    @Test
    public void shotSendsPhotoWithThumbnailAndVideo() throws Exception {
        User me = login("甲");
        User other = user("乙");
        // Granting both permissions first lets the capture flow start without answering a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        ConversationActivity chat = openChat(new Conversation(Conversation.ConversationType.Single, other.uid));

        tap(chat, "拍摄");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 800 by 600 RGB image, encoded as JPEG, is what the camera writes.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        capture(chat, R.id.takePhotoButton, jpeg.toByteArray());
        waitFor(() -> received(other, "ImageMessageContent").size() == 1);
        JsonObject photo = received(other, "ImageMessageContent").get(0);
        // The sent image carries a non-empty thumbnail and a remote URL, and the chat row shows a
        // drawable.
        assertTrue(photo.getAsJsonObject("content").getAsJsonArray("thumbnail").size() > 0);
        assertNotNull(photo.getAsJsonObject("content").get("remoteUrl"));
        RecyclerView messages = chat.findViewById(R.id.msgRecyclerView);
        assertNotNull(((ImageView) row(messages, 0).findViewById(R.id.imageContentView)).getDrawable());

        tap(chat, "拍摄");
        // Two arbitrary bytes are enough for the video path to send a video message.
        capture(chat, R.id.recordVideoButton, new byte[]{4, 5});
        waitFor(() -> received(other, "VideoMessageContent").size() == 1);

        tap(chat, "拍摄");
        // With nothing written, the photo path shows an error toast and sends nothing, so the chat
        // stays at its two messages.
        capture(chat, R.id.takePhotoButton, null);
        assertEquals("拍照错误, 请向我们反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(2, messages.getAdapter().getItemCount());
    }

    @Test
    public void shotAsksForCameraAndMicrophone() {
        login("甲");
        ConversationActivity chat = openChat(new Conversation(Conversation.ConversationType.Single, user("乙").uid));

        tap(chat, "拍摄");
        // The app's own explanation dialog comes first, and its bt_sure leads on to the system
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        // Only the camera is granted. The microphone is denied but can still be asked for again.
        answerPermissions(chat, false, Manifest.permission.CAMERA);
        assertEquals("没有权限将无法进行拍摄", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Here the denial alert's negative button leads back to the explanation dialog, whose
        // button is now labelled 去授权.
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("去授权", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure)).getText().toString());

        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        // This time everything is denied with "don't ask again", so the negative button opens the
        // app's details settings instead.
        answerPermissions(chat, true);
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        Intent settings = nextForResult(chat);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Granting while the settings screen is open and then returning, even with a cancelled
        // result, makes the chat go on to the capture screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        shadowOf(chat).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(TakePhotoActivity.class.getName(), nextForResult(chat).getComponent().getClassName());
    }

    @Test
    public void locationSendsPickedPlace() {
        login("甲");
        User other = user("乙");
        ConversationActivity chat = openChat(new Conversation(Conversation.ConversationType.Single, other.uid));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        // A known GPS fix gives the picker a position to show, printed to six decimals.
        shadowOf((LocationManager) chat.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        tap(chat, "位置");
        // Both location permissions are granted, after which the picker is started for a result.
        answerPermissions(chat, false, LOCATION);
        Intent open = nextForResult(chat);
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, open).setup().get();
        assertEquals("31.230400, 121.473700", ((TextView) picker.findViewById(R.id.locationTextView)).getText().toString());
        ((EditText) picker.findViewById(R.id.poiEditText)).setText("人民广场");
        // The typed place name becomes the message title, and the picker's result is handed back
        // to the chat.
        picker.findViewById(R.id.sendLocationButton).performClick();
        shadowOf(chat).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        RecyclerView messages = chat.findViewById(R.id.msgRecyclerView);
        // The chat row previews the message with a location prefix before the name.
        assertEquals("[位置]人民广场", ((TextView) row(messages, 0).findViewById(R.id.contentTextView)).getText().toString());
        waitFor(() -> received(other, "LocationMessageContent").size() == 1);
        JsonObject content = received(other, "LocationMessageContent").get(0).getAsJsonObject("content");
        assertEquals("人民广场", content.get("title").getAsString());
        // The server copy keeps the title and the exact longitude.
        assertEquals(121.4737, content.get("lng").getAsDouble(), 1e-9);
    }

    @Test
    public void locationDeniedOffersSettings() {
        login("甲");
        ConversationActivity chat = openChat(new Conversation(Conversation.ConversationType.Single, user("乙").uid));

        tap(chat, "位置");
        // Denying everything with "don't ask again" brings up an alert that points to settings.
        // Its neutral button starts the details settings screen, and not for a result.
        answerPermissions(chat, true);
        assertEquals("此功能需要位置使用权限，请手动赋予权限！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        clickAlert(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(chat).getNextStartedActivity().getAction());
    }

    @Test
    public void urgentMessageRespectsTargetsSetting() {
        login("甲");
        User other = user("乙");
        other.noSendUrgentMsg = true;
        Conversation conversation = new Conversation(Conversation.ConversationType.Single, other.uid);
        ConversationActivity chat = openChat(conversation);
        // Entry titles, in display order.
        assertEquals("着急令 拍摄 位置 鸡毛信", titles(chat));

        tap(chat, "着急令");
        // The check is asynchronous, so the test waits for the toast. Its text is read from the
        // toast's own view.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("对方已设置禁止发送着急令", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        // No activity was started while the target refuses urgent messages.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        other.noSendUrgentMsg = false;
        tap(chat, "着急令");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendUrgentMsgActivity.class.getName(), next.getComponent().getClassName());
        // Once urgent messages are allowed, the send screen is started with the same conversation
        // under conv.
        assertEquals(conversation, next.getParcelableExtra("conv"));
    }

    @Test
    public void importantTogglesConversationState() {
        login("甲");
        Conversation conversation = new Conversation(Conversation.ConversationType.Single, user("乙").uid);
        // tap returns the entry view, and its selected state shows the toggle.
        assertTrue(tap(openChat(conversation), "鸡毛信").isSelected());
        ConversationActivity again = openChat(conversation);
        // The state belongs to the conversation: a new chat screen for it starts selected, a chat
        // with a third user does not, and tapping again clears it.
        assertTrue(entry(again, "鸡毛信").isSelected());
        assertFalse(entry(openChat(new Conversation(Conversation.ConversationType.Single, user("丙").uid)), "鸡毛信").isSelected());
        assertFalse(tap(again, "鸡毛信").isSelected());
    }
}
