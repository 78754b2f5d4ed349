/*
 * Drives each DialogUI builder on a FragmentActivity and reads results from the dialog's own
 * views. shown() runs the looper so the dialog appears, and click() presses a button and checks
 * that the dialog closed. Every callback appends to got, and the last assertion checks the results
 * from all five dialogs in the order they occurred.
 */
package com.talravia.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talravia.common.R;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUITest {
    private FragmentActivity activity;
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Showing is posted to the main looper, so it is idled before isShowing is checked.
     */
    private BaseDialog shown(BaseDialog dialog) {
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Each button used here must both deliver its result and dismiss the dialog.
     */
    private void click(BaseDialog dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    /**
     * Generic, so the same recorder serves the message dialog (no data) and the input dialog
     * (String).
     */
    private <T> DialogListener<T> listener() {
        return new DialogListener<T>() {
            @Override
            public void onConfirm(BaseDialog dialog, T data) {
                got.add("confirm " + data);
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                got.add("cancel");
            }
        };
    }

    @Test
    public void buildersShowTheirLayoutsAndHandBackTheResult() {
        BaseDialog message = shown(new DialogUI.MessageBuilder(activity).setTitle("提示").setContent("删除这条日程？")
                .setListener(listener()).show(activity));
        assertEquals("删除这条日程？", ((TextView) message.getDialog().findViewById(R.id.tv_content)).getText().toString());
        click(message, R.id.bt_cancel);

        BaseDialog input = shown(new DialogUI.InputBuilder(activity).setTitle("备注").setContent("旧名")
                .setListener(this.<String>listener()).show(activity));
        ((EditText) input.getDialog().findViewById(R.id.tv_content)).setText("新名");
        click(input, R.id.bt_sure);

        BaseDialog list = shown(new DialogUI.SimpleListBuilder(activity).setItems("拍照", "相册", "取消")
                .setListener((dialog, position, item) -> got.add(position + item)).show(activity));
        RecyclerView rows = list.getDialog().findViewById(R.id.rv_list);
        // Tapping a row both reports it and closes the dialog, with no separate button.
        rows.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(list.isShowing());

        BaseDialog load = shown(new DialogUI.LoadBuilder(activity).show(activity));
        assertNotNull(load.getDialog().findViewById(R.id.tv_load));
        // The load dialog has no buttons, so it is dismissed directly before the next dialog is
        // shown.
        load.dismiss();

        DialogUI.TimerBuilder timer = new DialogUI.TimerBuilder(activity).setShowTime(false)
                .setListener(new DialogUI.TimerBuilder.TimerCallback() {
                    @Override
                    public void onConfirm(int year, int month, int day, int hour, int minute) {
                        got.add(year + "-" + month + "-" + day);
                    }

                    @Override
                    public void onCancel() {
                        got.add("cancel");
                    }
                });
        BaseDialog date = shown(timer.show(activity));
        ((DatePicker) date.getDialog().findViewById(R.id.picker_date)).updateDate(2024, 0, 15);
        click(date, R.id.bt_sure);

        assertEquals(Arrays.asList("cancel", "confirm 新名", "1相册", "2024-1-15"), got);
    }
}
