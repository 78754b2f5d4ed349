/*
 * Lets the user preview an app-wide font scale on a slider and applies it live to three sample
 * text views. The scale is saved only after the user agrees to restart. At start-up the stored
 * scale is turned back into a slider position. Each slider move recomputes the scale and records
 * whether it differs from that stored position. Leaving through the back arrow or the back key
 * asks for confirmation when it differs. Confirming saves the scale, opens the splash screen and
 * finishes every other collected activity.
 */
package cn.talravia.awchat.app.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.SplashActivity;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.util.ActivityCollector;
import cn.talravia.kit.util.DensityUtils;
import cn.talravia.kit.util.SpUtils;
import cn.talravia.kit.widget.FontSizeView;

public class FontSizeActivity extends WfcBaseActivity {

    @BindView(R.id.fsv_font_size)
    FontSizeView fsvFontSize;

    @BindView(R.id.tv_font_size1)
    TextView tv_font_size1;

    @BindView(R.id.tv_font_size2)
    TextView tv_font_size2;

    @BindView(R.id.tv_font_size3)
    TextView tv_font_size3;


    /**
     * Last scale computed from the slider, written to preferences only by onRestartConfirmed.
     */
    private float fontScale;
    /**
     * Slider position that matches the stored scale, used as the baseline for fontSizeChanged.
     */
    private int selectedPosition;
    private boolean fontSizeChanged;

    @Override
    protected int contentLayout() {
        return R.layout.fragment_font_size;
    }

    private void initFontSize() {
        fsvFontSize.setChangeCallbackListener(this::onFontSizeChanged);

        // With no saved setting this reads 0, which falls to the else branch below.
        double fontSize = (float) SpUtils.get(this, "字体大小调整", 0f);

        // Example: a stored 1.125 gives (1.125 - 0.875) / 0.125 = 2, while no setting gives
        // position 1, which is the 1.0 scale.
        if (fontSize > 0.5) {
            // 缩放比例 = 0.875 + 位置 * 0.125
            selectedPosition = (int) ((fontSize - 0.875) / 0.125);
        } else {
            //目前使用标准字体大小
            selectedPosition = 1;
        }
        fsvFontSize.setDefaultPosition(selectedPosition);
    }

    private void onBackClicked(View view) {
        exitWithConfirm();
    }

    private void onRestartConfirmed(DialogInterface dialogInterface, int which) {
        try {
            SpUtils.put(FontSizeActivity.this,"字体大小调整",fontScale);
            startActivity(new Intent(this, SplashActivity.class));
            ActivityCollector.getInstance().finishAllExcept(SplashActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFontSizeChanged(int value) {
        // Read through the overridden getResources, so the system font scale is already forced to
        // 1 here.
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.sp_stander);
        fontScale = (float) (0.875 + value * 0.125);
        int baseSize = (int) DensityUtils.px2sp(this, defaultSize);
        // Example: a 16sp base at position 2 gives 16 * 1.125 = 18sp; both int casts truncate
        // toward zero.
        int newSize = (int) (baseSize * fontScale);
        applyTextSize(newSize);
        // Compared with the stored position, so moving the slider back to it clears the flag and
        // exiting needs no prompt.
        fontSizeChanged = value != selectedPosition;
    }

    private void applyTextSize(float size) {

        // setTextSize(float) takes scaled-pixel units, so the sp value computed above applies
        // directly.
        tv_font_size1.setTextSize(size);
        tv_font_size2.setTextSize(size);
        tv_font_size3.setTextSize(size);

    }

    private void exitWithConfirm() {
        if (fontSizeChanged) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("系统提示");
            builder.setMessage("新的字体大小需要重启畅聊才能生效？");
            // Only this path saves the scale; cancelling keeps the user on this screen with
            // nothing saved.
            builder.setPositiveButton("确定", (dialog, which) -> onRestartConfirmed(dialog, which));
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.show();
        } else {
            finish();
        }
    }

    @Override
    protected void afterViews() {
        setTitle("字体大小");
        left_back.setOnClickListener(view -> onBackClicked(view));
        initFontSize();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        // Keeps the system font setting from enlarging this screen, so the previews show only the
        // chosen scale.
        config.fontScale = 1f; // 禁止系统字体缩放
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
          exitWithConfirm();
          // Returning true consumes the key, so default back handling cannot finish the activity
          // without the prompt.
          return true;
      }
        return super.onKeyUp(keyCode, event);
    }
}
