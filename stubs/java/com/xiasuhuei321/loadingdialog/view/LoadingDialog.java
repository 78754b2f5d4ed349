/* Stand-in for the LoadingDialog library (not served): a small non-cancelable dialog with a spinner and a text.
   show() shows the loading text; loadSuccess()/loadFailed() swap the spinner for the success/failed text and close
   the dialog a moment later; close() dismisses it at once. */
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {
    private static final long RESULT_SHOWN_MS = 1000;
    private final Dialog dialog;
    private final ProgressBar progress;
    private final TextView text;
    private String loadingText = "加载中...";
    private String successText = "加载成功";
    private String failedText = "加载失败";

    public LoadingDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        progress = new ProgressBar(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(progress);
        box.addView(text);
        dialog = new Dialog(context);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    public LoadingDialog setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        return this;
    }

    public LoadingDialog setSuccessText(String successText) {
        this.successText = successText;
        return this;
    }

    public LoadingDialog setFailedText(String failedText) {
        this.failedText = failedText;
        return this;
    }

    public void show() {
        progress.setVisibility(View.VISIBLE);
        text.setText(loadingText);
        dialog.show();
    }

    public void loadSuccess() {
        showResult(successText);
    }

    public void loadFailed() {
        showResult(failedText);
    }

    private void showResult(String message) {
        progress.setVisibility(View.GONE);
        text.setText(message);
        // Only the text and the spinner change here, whereas the library draws an animated tick or
        // cross for the result before it closes.
        new Handler(Looper.getMainLooper()).postDelayed(this::close, RESULT_SHOWN_MS);
    }

    public void close() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
