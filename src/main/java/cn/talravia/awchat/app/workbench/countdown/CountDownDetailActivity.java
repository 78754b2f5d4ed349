/*
 * Shows a countdown's title, date, type and reminder, and a live count that a CountDownTimer
 * drives. newIntent packs the countdown into "data", and afterViews reads it back. The edit button
 * opens CountDownInfoActivity and redraws from the countdown it returns.
 */
package cn.talravia.awchat.app.workbench.countdown;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.talravia.awchat.R;
import cn.talravia.kit.WfcBaseActivity;

import com.lorvania.kits.activity.ActivityResultHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One countdown with its running count. An edit made here ends the screen with RESULT_OK, so the
 * list reloads.
 */
public class CountDownDetailActivity extends WfcBaseActivity {
    private CountDownInfo info;
    /**
     * Created once per screen; every showInfo call registers its tick task here under the
     * countdown's id.
     */
    private CountDownTimer timer;

    public static Intent newIntent(Context context, CountDownInfo info) {
        return new Intent(context, CountDownDetailActivity.class).putExtra("data", info);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_count_down_detail;
    }

    @Override
    protected void afterViews() {
        setTitle("倒数日");
        timer = new CountDownTimer(this);
        info = (CountDownInfo) getIntent().getSerializableExtra("data");
        showInfo();
        findViewById(R.id.bt_edit).setOnClickListener(v -> ActivityResultHelper.startActivityForResult(this,
                CountDownInfoActivity.editIntent(this, info), (resultCode, data) -> {
                    if (resultCode == RESULT_OK) {
                        // The returned "data" replaces the shown countdown. A cancel leaves both
                        // the screen and the result unchanged.
                        info = (CountDownInfo) data.getSerializableExtra("data");
                        showInfo();
                        setResult(RESULT_OK);
                    }
                }));
    }

    private void showInfo() {
        ((TextView) findViewById(R.id.tv_name)).setText(info.getTitle());
        ((TextView) findViewById(R.id.tv_date)).setText(new SimpleDateFormat("yyyy年M月d日 EEE HH:mm", Locale.getDefault()).format(new Date(info.getDate())));
        ((TextView) findViewById(R.id.tv_type)).setText(info.getType() + " · " + CountDownUtil.formatRemindOffset(info.getRemindOffset()));
        TextView countView = findViewById(R.id.tv_1);
        CountDownTask task = new CountDownTask(new Date(info.getDate())) {
            @Override
            public void onTick(boolean future, long allMilliSeconds, long days, long hours, long minutes, long seconds) {
                // future picks "还有" before the date or "已过" after it, followed by the days, hours,
                // minutes and seconds that the task passes in.
                countView.setText(String.format(Locale.getDefault(), "%s%d天%d时%d分%d秒", future ? "还有" : "已过", days, hours, minutes, seconds));
            }
        };
        timer.register(info.getId(), task);
    }
}
