/*
 * Edits a countdown in a form and posts it to "countdown/save". The chosen moment lives in the
 * date Calendar, which the time picker updates and showDate renders. The spinners are built from
 * CountDownUtil's tables, so their positions map back to those tables. newIntent opens a blank
 * form, and editIntent opens a filled one.
 */
package cn.talravia.awchat.app.workbench.countdown;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.talravia.awchat.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.net.RequestBodyBuilder;
import cn.talravia.kit.net.base.BaseResult;

import com.talravia.common.dialog.DialogUI;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Makes a countdown, or edits the one in "data": title, date, type and reminder. A save ends with
 * RESULT_OK and the saved countdown in "data".
 */
public class CountDownInfoActivity extends WfcBaseActivity {
    /**
     * Starts at the current time. afterViews zeroes its seconds and milliseconds, so a new
     * countdown falls on a whole minute.
     */
    private final Calendar date = Calendar.getInstance();
    private CountDownInfo info;
    private EditText titleEdit;
    private TextView dateView;
    private Spinner typeSpinner;
    private Spinner remindSpinner;

    public static Intent newIntent(Context context) {
        return new Intent(context, CountDownInfoActivity.class);
    }

    public static Intent editIntent(Context context, CountDownInfo info) {
        return newIntent(context).putExtra("data", info);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_count_down_info;
    }

    @Override
    protected void afterViews() {
        info = (CountDownInfo) getIntent().getSerializableExtra("data");
        setTitle(info == null ? "添加倒数日" : "编辑倒数日");
        titleEdit = findViewById(R.id.et_title);
        dateView = findViewById(R.id.tv_date);
        typeSpinner = findViewById(R.id.sp_type);
        remindSpinner = findViewById(R.id.sp_remind);
        // The first of typeNames is left out, so spinner position p shows typeNames[p + 1].
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                Arrays.copyOfRange(CountDownUtil.typeNames, 1, CountDownUtil.typeNames.length)));
        // The labels follow remindOffsets entry for entry, so a spinner position is also an index
        // into remindOffsets.
        String[] reminds = new String[CountDownUtil.remindOffsets.length];
        for (int i = 0; i < reminds.length; i++) {
            reminds[i] = CountDownUtil.formatRemindOffset(CountDownUtil.remindOffsets[i]);
        }
        remindSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, reminds));
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        if (info != null) {
            titleEdit.setText(info.getTitle());
            // Replaces the whole instant, including any seconds the stored date carries.
            date.setTimeInMillis(info.getDate());
            // The -1 undoes the skipped first name: a type at typeNames[3] selects position 2. An
            // unknown type (indexOf -1) and typeNames[0] both clamp to 0.
            typeSpinner.setSelection(Math.max(0, Arrays.asList(CountDownUtil.typeNames).indexOf(info.getType()) - 1));
            for (int i = 0; i < CountDownUtil.remindOffsets.length; i++) {
                if (info.getRemindOffset() != null && CountDownUtil.remindOffsets[i] == info.getRemindOffset()) {
                    remindSpinner.setSelection(i);
                }
            }
        }
        showDate();
        dateView.setOnClickListener(v -> new DialogUI.TimerBuilder(this)
                .setListener(new DialogUI.TimerBuilder.TimerCallback() {
                    @Override
                    public void onConfirm(int year, int month, int day, int hour, int minute) {
                        // The picker gives a 1-based month while Calendar counts from 0, so March
                        // arrives as 3 and is set as 2. Seconds and milliseconds keep their
                        // current values.
                        date.set(year, month - 1, day, hour, minute);
                        showDate();
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show(this));
        findViewById(R.id.bt_save).setOnClickListener(v -> save());
    }

    private void showDate() {
        dateView.setText(new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault()).format(date.getTime()));
    }

    private void save() {
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }
        RequestBodyBuilder body = RequestBodyBuilder.create()
                .put("title", title)
                .put("date", date.getTimeInMillis())
                .put("type", typeSpinner.getSelectedItem())
                .put("remindOffset", CountDownUtil.remindOffsets[remindSpinner.getSelectedItemPosition()]);
        if (info != null) {
            // Only an edit carries the id.
            body.put("id", info.getId());
        }
        showLoadDialog();
        HttpUtils.post("countdown/save", body.build(), new HttpCallback<BaseResult<CountDownInfo>>() {
            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                showToast(msg);
            }

            @Override
            public void onUiSuccess(BaseResult<CountDownInfo> result) {
                hideLoadDialog();
                if (result.isSuccess()) {
                    // The countdown the server returns, not the form's fields, goes back to the
                    // caller in "data".
                    setResult(RESULT_OK, new Intent().putExtra("data", result.getResult()));
                    finish();
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }
}
