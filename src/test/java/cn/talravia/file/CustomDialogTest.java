/*
 * Checks that three dialog builders report their outcome through callbacks: a message dialog, a
 * full-screen input dialog with a validator, and a simple list dialog. Every callback appends a
 * line to got. The final assertions therefore check what each dialog handed back, the order in
 * which they did so, and that all three dialogs closed.
 */
package cn.talravia.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.kit.R;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
    /**
     * Collects callback events in the order they fire; every listener this test makes shares it.
     */
    private final List<String> got = new ArrayList<>();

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

    private static View view(BaseDialog dialog, int id) {
        // Idles first so a dialog shown through the activity is up, then reads its views from the
        // inner dialog.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void messageInputAndListDialogsHandBackTheirResult() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseDialog message = new CustomDialog.MessageBuilder(activity).setTitleText("提示").setContent("退出登录？")
                .setCallback(listener()).show(activity);
        assertEquals("退出登录？", ((TextView) view(message, R.id.tv_content)).getText().toString());
        // The message dialog confirms with no data, which is recorded as "confirm null".
        view(message, R.id.bt_sure).performClick();

        CustomDialog.FullScreenInputDialogBuilder input = new CustomDialog.FullScreenInputDialogBuilder(activity)
                .setDialogTitle("修改群名").setCallback(this.<String>listener())
                .setValidator(builder -> builder.editText.getText().length() <= 4);
        BaseDialog inputDialog = input.show(activity);
        // The confirm button starts disabled while the field is empty.
        assertFalse(view(inputDialog, R.id.tv_right).isEnabled());
        input.editText.setText("太长的一个群名");
        // Seven characters fail the four-character validator, so confirming leaves the dialog open
        // and records nothing.
        view(inputDialog, R.id.tv_right).performClick();
        assertTrue(inputDialog.isShowing());
        input.editText.setText("同事");
        // Two characters pass, so the dialog confirms with the entered text.
        view(inputDialog, R.id.tv_right).performClick();

        // Tapping child 1 later records its position and text joined together, giving "1删除".
        BaseDialog list = new CustomDialog.SimpleListBuilder(activity).setItems("转发", "删除")
                .setItemCallback((dialog, position, item) -> got.add(position + item)).show(activity);
        ((RecyclerView) view(list, R.id.rv_list)).getChildAt(1).performClick();
        // Idles so the dismissal posted by the item click has run before isShowing is checked.
        ShadowLooper.idleMainLooper();

        assertFalse(message.isShowing() || inputDialog.isShowing() || list.isShowing());
        assertEquals(Arrays.asList("confirm null", "confirm 同事", "1删除"), got);
    }
}
