/*
 * Sets up a list dialog for choosing an image folder, built on DialogUI.ListBuilder with
 * PhotoSelectoerDirAdapter over a list of strings. The constructor calls initView right after
 * super, so the dialog is as wide as the screen less 10 dp on each side and half the screen high,
 * anchored at the top with a slide animation.
 */
package com.talravia.common.widget.photo;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;

import com.talravia.common.R;
import com.talravia.common.dialog.DialogUI;
import com.talravia.common.util.DisplayUtils;
import com.talravia.common.widget.imggridview.PhotoSelectoerDirAdapter;

import java.util.List;

public class DirSelectDialog {
    // 图片文件夹选择对话框
    public static class DirSelectBuilder extends DialogUI.ListBuilder<DirSelectBuilder, List<String>, PhotoSelectoerDirAdapter> {

        public DirSelectBuilder(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            setWidth(DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 10.0F) * 2);
            setHeight(DisplayUtils.getScreenHeight(context) / 2);
            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            setAnimStyle(R.style.TopInOut);
            setCanceledOnTouchOutside(true);
            setBackgroundDimAmount(0.1F);
            getRecyclerView().setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.animation_item_bottom_in));
            // Makes the item entrance animation run on the list's next layout pass.
            getRecyclerView().scheduleLayoutAnimation();
        }

    }
}
