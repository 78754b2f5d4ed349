/*
 * Robolectric tests for the account-and-security screen reached from the Me tab's settings. open()
 * logs in a user and walks Me → 设置 → 账号与安全, returning once the WeChat row shows its binding state.
 * The tests cover third-party bind and unbind against SERVER.users, copying the account name,
 * password change, the privacy switch, signing out and account deletion. setUp clears both
 * third-party accounts, so only a test that sets one can authorize.
 */
package cn.talravia.awchat.app.setting;

import static cn.talravia.awchat.AppTestSupport.next;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.setting.MeTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import awserver.Settings;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.BuildConfig;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.login.LoginActivity;
import cn.talravia.awchat.app.login.PasswordResetActivity;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.awchat.app.main.SplashActivity;
import cn.talravia.kit.settings.PrivacySettingActivity;
import cn.talravia.kit.util.PreferenceUtils;
import cn.talravia.kit.widget.OptionItemView;
import cn.wildfirechat.remote.ChatManager;

import com.blankj.utilcode.util.SPUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {
    /**
     * Assigned in open(), so it is valid only after a test calls open().
     */
    private User user;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        // With no WeChat or QQ account set, authorization fails unless a test sets one.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null, null, null);
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null, null, null);
    }

    /** Me → 设置 → 账号与安全, once the binding state has loaded. */
    private AccountSecurityActivity open() {
        user = AppTestSupport.login("小刚");
        MainActivity main = MeTestSupport.openMeTab();
        click(main, R.id.settintOptionItemView);
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.accountSecurityOptionItemView);
        AccountSecurityActivity activity = next(settings, AccountSecurityActivity.class);
        // The WeChat row shows 未绑定 only after the binding state has loaded, so later reads of the
        // other rows are current.
        waitFor(() -> "未绑定".equals(desc(activity, R.id.wxItemView)));
        return activity;
    }

    private static String desc(android.app.Activity activity, int id) {
        return ((OptionItemView) activity.findViewById(id)).getDesc();
    }

    private static void dialogButton(int id) {
        // Clicks a button on whichever dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void accountPhoneCopyAndWechatBindUnbind() {
        AccountSecurityActivity activity = open();
        assertEquals(user.name, desc(activity, R.id.accountItemView));
        assertEquals(user.mobile, desc(activity, R.id.phoneItemView));
        assertEquals("未绑定", desc(activity, R.id.qqItemView));
        // Clicking the account row copies the account name to the clipboard.
        click(activity, R.id.accountItemView);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.name, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, "wx-" + user.uid, "微信名", "");
        click(activity, R.id.wxItemView);
        waitFor(() -> "已绑定".equals(desc(activity, R.id.wxItemView)));
        // byThirdParty looks a user up by WeChat id, with QQ id second; finding this user proves
        // the server stored the binding.
        assertEquals(user, AppTestSupport.SERVER.users.byThirdParty("wx-" + user.uid, null));

        // Unbinding WeChat asks WeChat (not QQ, which has no account here) to authorize.
        click(activity, R.id.wxItemView);
        // Tapping the WeChat row again opens a dialog, and its bt_cancel button is the one that
        // completes the unbind here.
        dialogButton(R.id.bt_cancel);
        waitFor(() -> "未绑定".equals(desc(activity, R.id.wxItemView)));
        assertNull(AppTestSupport.SERVER.users.byThirdParty("wx-" + user.uid, null));
    }

    @Test
    public void qqBindWithoutAnAccountFails() {
        AccountSecurityActivity activity = open();
        click(activity, R.id.qqItemView);
        // String.valueOf keeps the check from failing on null before any toast exists.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("第三方登录出错"));
        assertEquals("未绑定", desc(activity, R.id.qqItemView));
        // The QQ id is passed second, so this checks that no QQ binding was stored.
        assertNull(AppTestSupport.SERVER.users.byThirdParty(null, "qq-" + user.uid));
    }

    @Test
    public void changePasswordAndPrivacySettings() {
        AccountSecurityActivity activity = open();
        click(activity, R.id.changePwd);
        PasswordResetActivity reset = next(activity, PasswordResetActivity.class);
        ((EditText) reset.findViewById(R.id.oldPasswordEditText)).setText("wrong1");
        ((EditText) reset.findViewById(R.id.newPasswordEditText)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.confirmPasswordEditText)).setText("newpass1");
        click(reset, R.id.resetButton);
        // A wrong old password gives 原密码错误 and keeps the screen open for another try.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reset.findViewById(R.id.oldPasswordEditText)).setText("secret1");
        click(reset, R.id.resetButton);
        waitFor(reset::isFinishing);
        // passwordWorks checks the new password against the user's mobile number.
        assertTrue(MeTestSupport.passwordWorks(user.mobile, "newpass1"));

        click(activity, R.id.privacySettingOptionItemView);
        PrivacySettingActivity privacy = next(activity, PrivacySettingActivity.class);
        ((SwitchButton) privacy.findViewById(R.id.firstSwitchButton)).setChecked(true);
        // The switch is stored in preferences under its label text.
        assertTrue(PreferenceUtils.getBoolean(privacy, "加我为好友时需要验证"));
    }

    @Test
    public void exitDisconnectsClearsTheLoginAndReturnsToLogin() {
        AccountSecurityActivity activity = open();
        click(activity, R.id.exitOptionItemView);
        dialogButton(R.id.bt_sure);
        assertNull(ChatManager.Instance().getUserId());
        // Signing out disconnects the chat client and removes the stored token.
        assertNull(SPUtils.getInstance("config").getString("token", null));
        // A returning user: consent given, guide seen.
        PreferenceUtils.setBoolean(activity, "IsAgree", true);
        // These are the flags that let SplashActivity skip consent and the guide, so the next
        // screen is LoginActivity.
        SPUtils.getInstance().put("lastGuideVersion", BuildConfig.VERSION_CODE, true);
        SplashActivity splash = next(activity, SplashActivity.class);
        next(splash, LoginActivity.class);
    }

    @Test
    public void cancellationPostsTheRequestThenExits() {
        AccountSecurityActivity activity = open();
        click(activity, R.id.cancellation);
        dialogButton(R.id.bt_sure);
        waitFor(() -> "账号已注销！".equals(ShadowToast.getTextOfLatestToast()));
        // Cancellation records the uid in the server's deletionRequests.
        assertTrue(AppTestSupport.SERVER.state(Settings.class).deletionRequests.contains(user.uid));
        // A second confirmation follows the success toast, and confirming it leads to
        // SplashActivity.
        dialogButton(R.id.bt_sure);
        next(activity, SplashActivity.class);
    }
}
