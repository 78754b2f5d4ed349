/*
 * Runs the launch flow. First-time users see a non-cancelable privacy dialog; after they agree, or
 * on later launches, showGuideOrJump starts SDKs and the IM connection. It shows a swipe guide
 * once per app version, then enterApp sends logged-out users to login and logged-in users through
 * a splash ad. Every ad outcome leads to goToMain, which waits for the service when needed. The
 * onResume/onPause pair shares the canJumpImmediately flag with the ad close callback so
 * navigation happens only while the activity is in the foreground.
 */
package cn.talravia.awchat.app.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talravia.awchat.BuildConfig;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.BaseApp;
import cn.talravia.awchat.app.MyApp;
import cn.talravia.awchat.app.login.LoginActivity;
import cn.talravia.awchat.util.ScreenUtils;
import cn.talravia.file.base.BaseFragmentAdapter;
import cn.talravia.kit.ImageLoader;
import cn.talravia.kit.WfcWebViewActivity;
import cn.talravia.kit.util.PreferenceUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.blankj.utilcode.util.SPUtils;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.dialog.DialogUI;
import com.talravia.common.util.DisplayUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;

import me.relex.circleindicator.CircleIndicator;

/**
 * Registers this activity with ARouter under "/splash/launcher" so it can be opened by path.
 */
@Route(path = "/splash/launcher")
public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.group_guide)
    Group groupGuide;
    @BindView(R.id.group_launcher)
    Group groupLauncher;
    @BindView(R.id.vp_content)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.bt_start)
    Button btStart;

    @BindView(R.id.adsFl)
    FrameLayout adsParent;
    /**
     * Created only when the user has not agreed yet. onResume relies on it being set whenever
     * "IsAgree" is false.
     */
    private Dialog agreementDialog;
    BaseFragmentAdapter<GuideFragment> guideAdapter;
    BaseDialog loadDialog;
    //load splash ad

    SplashAd splashAd;

    /**
     * Splash ad display time in milliseconds (5 × 1000 = 5000), passed to the SplashAd
     * constructor.
     */
    int splashDuration = 5 * 1000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status bar icons, set before the content view.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // The "IsAgree" preference is written only by onAgreeClick, so the privacy dialog
        // reappears on each launch until the user agrees.
        boolean isAgree = PreferenceUtils.getBoolean(this, "IsAgree");
        if (!isAgree) {
            createExternalDirs();
            showPrivacyDialog();
        } else {
            showGuideOrJump();
        }
    }

    //加载开屏广告
    private void loadSplashAd(){
        // Initializes the ad SDK before the SplashAd is built. The listener callbacks drive
        // navigation: a failed load goes straight to goToMain, and a close goes through the
        // canJumpImmediately gate.
        MyApp.getInstance().initAdSdk();
        splashAd = new SplashAd(this, null,"YOUR_AD_SPACE_ID", new AdListener(){
                @Override
                public void onAdClicked() {
                    Log.i("BeiZisDemo","onAdClick");
                }
                @Override
                public void onAdClosed() {
                    Log.i("BeiZisDemo","onAdClosed");
                    // Routed through jumpWhenCanClick rather than goToMain so a close that happens
                    // while the activity is paused waits for onResume.
                    jumpWhenCanClick();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i("BeiZisDemo","onAdFailedToLoad:" + errorCode);
                    goToMain();
                }
                @Override
                public void onAdLoaded() {
                    Log.i("BeiZisDemo","onAdLoaded");
                    if(splashAd != null) {
                        // canShowAd always returns true here, so a loaded ad is shown in
                        // adsParent. reportNotShow would be used only if it returned false.
                        if (canShowAd()) {
                            splashAd.show(adsParent);
                        }else {
                            splashAd.reportNotShow();
                        }
                    }
                }
                @Override
                public void onAdShown() {
                    Log.i("BeiZisDemo","onAdShown");
                }
                @Override
                public void onAdTick(long millisUnitFinished) {
                    Log.i("BeiZisDemo","onAdTick millisUnitFinished == " + millisUnitFinished);
                }
            }, splashDuration);
        // The ad area is the full screen width and the screen height minus 100 pixels, both cast
        // to int.
        splashAd.loadAd((int)ScreenUtils.getScreenWidth(this), (int)(ScreenUtils.getScreenHeight(this) - 100.0f));
        // Starts the service connection in parallel with the ad, with no follow-up action.
        // goToMain checks readiness again later.
        if (!MyApp.isServiceInitialized()) {
            MyApp.connectServiceThen(null);
        }
    }

    //是否可以展示开屏广告
    private boolean canShowAd(){
        return true;
    }
    //点击立即启动跳过广告按钮的标志位
    public boolean canJumpImmediately = false;
    /**
     * Two-step gate on canJumpImmediately. If the flag is true (the activity has resumed), it
     * navigates now. Otherwise it sets the flag, and onResume later sees it and navigates. E.g.
     * the ad closes while paused, so the flag becomes true, and the next onResume calls this again
     * and goes to main.
     */
    private void jumpWhenCanClick() {
        Log.d("BeiZisDemo", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);
        if (canJumpImmediately){
            goToMain();
        } else {
            canJumpImmediately = true;
        }
    }
    
    /**
     * Creates the app-specific external directories "video", "audio", "file", "photo" and "fav",
     * each only if missing. It runs only on the not-yet-agreed path in onCreate.
     */
    private void createExternalDirs() {
        File videoDir = new File(getExternalFilesDir("video").getPath());
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        File audioDir = new File(getExternalFilesDir("audio").getPath());
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        File fileDir = new File(getExternalFilesDir("file").getPath());
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File photoDir = new File(getExternalFilesDir("photo").getPath());
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }

        File favDir = new File(getExternalFilesDir("fav").getPath());
        if (!favDir.exists()) {
            favDir.mkdirs();
        }
    }

    //显示引导页或跳转
    private void showGuideOrJump() {
        // Runs both after agreement and on every later launch, so third-party SDK setup and the
        // service connection never start before the user has agreed.
        MyApp.initThirdPartySdk();
        if(!MyApp.isServiceInitialized()) {
            MyApp.connectServiceThen(null);
        }
        // The guide is shown while the stored lastGuideVersion is below the app's version code. That
        // code is written synchronously before showing it, so the guide appears once per version.
        if (SPUtils.getInstance().getInt("lastGuideVersion") < BuildConfig.VERSION_CODE) {
            SPUtils.getInstance().put("lastGuideVersion", BuildConfig.VERSION_CODE, true);
            setupGuide(true);
        } else {
            enterApp();
        }
    }

    /**
     * Shows one of the two view groups. Only when show is true does it build the four-page guide,
     * the page listener, the start button handler and the indicator. The final visibility update
     * also runs when the guide is hidden.
     */
    private void setupGuide(boolean show) {
        groupLauncher.setVisibility(show ? View.GONE : View.VISIBLE);
        groupGuide.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Pages are added in fixed order, and the last one added is the page that reveals the
            // start button.
            guideAdapter = new BaseFragmentAdapter<>(this);
            guideAdapter.addFragment(GuideFragment.newInstance(R.mipmap.bg_guide_todo));
            guideAdapter.addFragment(GuideFragment.newInstance(R.mipmap.bg_guide_coutdown));
            guideAdapter.addFragment(GuideFragment.newInstance(R.mipmap.bg_guide_notepad));
            guideAdapter.addFragment(GuideFragment.newInstance(R.mipmap.bg_guide_schedule));

            viewPager.setAdapter(guideAdapter);
            // Only page selection matters here: it shows the start button when the last page is
            // reached.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    updateStartButtonVisibility();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            btStart.setOnClickListener((v) -> {
                onStartButtonClick(v);
            });
            indicator.setViewPager(viewPager);
        }
        updateStartButtonVisibility();
    }

    /**
     * Visible only on the last page: e.g. with 4 pages, item 3 gives 3 + 1 = 4 = count. With no
     * adapter the button stays hidden.
     */
    private void updateStartButtonVisibility() {
        if (viewPager.getAdapter() == null || viewPager.getCurrentItem() + 1 != viewPager.getAdapter().getCount()) {
            btStart.setVisibility(View.GONE);
        } else {
            btStart.setVisibility(View.VISIBLE);
        }
    }

    private void onStartButtonClick(View view) {
        enterApp();
    }

    private void goToLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(BaseApp.getContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    /**
     * If the service is not initialized yet, it shows a loading dialog and returns, and
     * onServerConfigLoaded calls it again once the connection callback fires. Otherwise it opens
     * MainActivity.
     */
    private void goToMain() {
        if (!MyApp.isServiceInitialized()) {
            showLoadDialog();
            MyApp.connectServiceThen(this::onServerConfigLoaded);
            return;
        }

        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes the splash and anything under it from the back stack,
        // so Back from MainActivity does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(BaseApp.getContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    /**
     * Restores the login and hides the dialog before retrying goToMain.
     */
    private void onServerConfigLoaded() {
        MyApp.restoreLogin();
        hideLoadDialog();
        goToMain();
    }

    /**
     * Logged-in users see the splash ad, whose callbacks lead to MainActivity. Others go to
     * LoginActivity.
     */
    private void enterApp() {
        if (MyApp.isLoggedIn()) {
            loadSplashAd();
        } else {
            goToLogin();
        }
    }

    private void onAgreeClick(View view) {
        // Saved before continuing so onResume no longer reshows the dialog and the next launch
        // skips it.
        PreferenceUtils.setBoolean(this, "IsAgree", true);
        agreementDialog.dismiss();
        showGuideOrJump();
    }

    /**
     * Declining closes the activity without storing anything, so the dialog returns on the next
     * launch.
     */
    private void onDisagreeClick(View view) {
        agreementDialog.dismiss();
        finish();
    }

    /**
     * Builds the agreement dialog so that only the two buttons can close it. Two spans in the
     * message open the agreement and privacy pages in a web view.
     */
    private void showPrivacyDialog() {
        agreementDialog = new Dialog(this, R.style.BottomDialog);
        agreementDialog.setCanceledOnTouchOutside(false);
        agreementDialog.setCancelable(false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_reminder, null);
        agreementDialog.setContentView(contentView);
        Window window = agreementDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.BottomAnimStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dialog width is the screen width minus 80dp on the two sides combined.
        lp.width = DisplayUtils.getScreenWidth(getApplicationContext()) - DisplayUtils.dp2px(getApplicationContext(), 80.0f);
        TextView alterTextViewMsg = window.findViewById(R.id.tv_dialog_message_message);

        String str = getText(R.string.reminder_message).toString();
        // Link text is drawn in the given color without an underline. Clicks open the page through
        // WfcWebViewActivity.
        ClickableSpan pactSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WfcWebViewActivity.startWithUrl(SplashActivity.this, "示例应用用户协议", "http://www.app.example/privacy/agreement.html?v=1.3");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2E7AFB"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WfcWebViewActivity.startWithUrl(SplashActivity.this, "示例应用隐私政策", "http://www.app.example/privacy/index.html?v=1.3");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2E7AFB"));
                ds.setUnderlineText(false);
            }
        };
        SpannableString msp = new SpannableString(str);

        // The span ranges are fixed character offsets into R.string.reminder_message, so they must
        // be changed whenever that text changes.
        msp.setSpan(pactSpan, 28, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(privacySpan, 35, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alterTextViewMsg.setText(msp);
        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        alterTextViewMsg.setMovementMethod(LinkMovementMethod.getInstance());

        View alterTextViewCancel = window.findViewById(R.id.tv_dialog_message_cancel);
        View alterTextViewOK = window.findViewById(R.id.tv_dialog_message_confirm);

        alterTextViewCancel.setOnClickListener((v) -> {
            onDisagreeClick(v);
        });

        alterTextViewOK.setOnClickListener((v) -> {
            onAgreeClick(v);
        });

        // Skips showing when the activity is already finishing, since a dialog cannot be attached
        // to a closing window.
        if (!this.isFinishing()) {
            agreementDialog.show();
        }
    }

    /**
     * Shows one full-screen guide image. The resource ID travels in the fragment arguments under
     * key "i", which the framework restores on recreation, unlike a constructor field.
     */
    public static class GuideFragment extends Fragment {
        int imageResId;

        public static GuideFragment newInstance(int imageResId) {
            Bundle args = new Bundle();
            args.putInt("i", imageResId);
            GuideFragment guideFragment = new GuideFragment();
            guideFragment.setArguments(args);
            return guideFragment;
        }

        /**
         * Builds the view in code: a white, full-size ImageView scaled with FIT_CENTER. The image
         * is loaded later in onViewCreated.
         */
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A missing argument leaves the view blank. A missing key falls back to resource ID 0.
            if (getArguments() != null) {
                imageResId = getArguments().getInt("i", 0);
                ImageLoader.with(this).load(imageResId).into((ImageView) view);
            }
        }
    }


    /**
     * Dismisses the agreement dialog while in the background (onResume shows it again) and closes
     * the ad jump gate so a close callback only arms it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (agreementDialog != null && !isFinishing()) {
            agreementDialog.dismiss();
        }
        canJumpImmediately = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reshows the privacy dialog after returning, e.g. from the agreement web page, until the
        // user has agreed.
        if (!PreferenceUtils.getBoolean(this, "IsAgree")) {
            if (!agreementDialog.isShowing()) {
                agreementDialog.show();
            }
        }
        // Completes a jump that an ad close armed while paused. Setting the flag to true
        // afterwards lets a close while resumed navigate at once.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }


    /**
     * Setting the field to null makes repeated calls harmless.
     */
    public void hideLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    /**
     * Replaces any existing loading dialog so only one is tracked, using the class's simple name
     * as the fragment tag.
     */
    public void showLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        loadDialog = new DialogUI.LoadBuilder(this)
                .create();
        loadDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

}
