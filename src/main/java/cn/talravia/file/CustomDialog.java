/*
 * Builds three kinds of dialog on the shared builder bases: a full-screen text input whose confirm
 * button can be gated on non-empty text and an optional validator, a centred message with sure and
 * cancel buttons, and a divided list of strings. Each builder inflates its layout and finds its
 * views in the constructor, so every setter can use those views at once, and each setter returns
 * the builder for chaining. On a button press the callback, if set, is told first; then the
 * keyboard is hidden (input dialog only) and the dialog is dismissed.
 */
package cn.talravia.file;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.DividerItemDecoration;

import cn.talravia.kit.R;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.dialog.DialogUI;
import com.talravia.common.listener.dialog.DialogItemListener;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.common.util.ScreenUtils;

public class CustomDialog {
    /**
     * Full-screen input dialog; the public view fields let a validator or caller read both inputs
     * and show the optional second row.
     */
    public static class FullScreenInputDialogBuilder extends BaseDialog.BaseBuilder<FullScreenInputDialogBuilder> {
        public EditText editText;
        public EditText secondEditText;
        public TextView secondHintView;
        public LinearLayout secondLayout;
        /**
         * Attached only while setConfirmEnabled(true) is in force, it re-checks the confirm button
         * after every edit: typing "a" enables it, and deleting it again disables it.
         */
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                rightView.setEnabled(!TextUtils.isEmpty(s));
            }
        };
        /**
         * Null until setCallback; both button handlers check for null and still dismiss without
         * it.
         */
        private DialogListener<String> callback;
        private ImageView iconView;
        private TextView rightView;
        private TextView titleView;
        /**
         * Null means any text is accepted on confirm, including empty text when the button is
         * enabled.
         */
        InputValidator validator;

        public FullScreenInputDialogBuilder(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setContentView(R.layout.dialog_input_blue);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Screen height plus status-bar height, so the window reaches over the status bar too,
            // e.g. 2340 + 80 = 2420 px.
            setHeight(ScreenUtils.getScreenHeight(context) + ScreenUtils.getStatusBarHeight(context));
            // No dimming, as the dialog already covers the whole screen.
            setBackgroundDimAmount(0.0f);
            setAnimStyle(R.style.BottomAnimStyle);
            setFullScreen(true);
            setCancelable(true);
            setFocusView(R.id.et_content);
            titleView = findViewById(R.id.tv_title);
            rightView = findViewById(R.id.tv_right);
            iconView = findViewById(R.id.iv_right);
            secondLayout = findViewById(R.id.ll_second);
            secondHintView = findViewById(R.id.tv_hint_second);
            secondEditText = findViewById(R.id.et_content_second);
            iconView.setVisibility(View.GONE);
            editText = findViewById(R.id.et_content);
            // Back arrow: drop focus, report cancel, then hide the keyboard before dismissing.
            setOnClickListener(R.id.iv_back, view -> {
                editText.clearFocus();
                if (callback != null) {
                    callback.onCancel(dialog);
                }
                dialog.hideKeyboard();
                dialog.dismiss();
            });
            // The second input row starts hidden; callers show it through the public secondLayout
            // field.
            secondLayout.setVisibility(View.GONE);
            // By default confirm starts disabled on empty text, and the watcher keeps it in step.
            setConfirmEnabled(true);
            setOnClickListener(R.id.tv_right, view -> {
                // A validator returning false leaves the dialog open with no callback, so it can
                // show its own error; it gets the builder so it can read editText and
                // secondEditText.
                if (validator == null || validator.validate(FullScreenInputDialogBuilder.this)) {
                    editText.clearFocus();
                    if (callback != null) {
                        // Only the first input's text is passed; the second must be read from
                        // secondEditText.
                        callback.onConfirm(dialog, editText.getText().toString());
                    }
                    dialog.hideKeyboard();
                    dialog.dismiss();
                }
            });
        }

        public FullScreenInputDialogBuilder setHintBottom1(String bottomHint) {
            setText(R.id.tv_hint_bottom1, bottomHint);
            return this;
        }

        public FullScreenInputDialogBuilder setHintBottom2(String bottomHint2) {
            setText(R.id.tv_hint_bottom2, bottomHint2);
            return this;
        }

        public FullScreenInputDialogBuilder setHintBottom2Listener(View.OnClickListener listener) {
            setOnClickListener(R.id.tv_hint_bottom2, listener);
            return this;
        }

        public FullScreenInputDialogBuilder setContent(String content) {
            setText(R.id.et_content, content);
            // Puts the cursor after the last character so typing continues at the end.
            editText.setSelection(editText.getText().length());
            return this;
        }

        /**
         * requireText true: enabled only when the text is non-empty, and kept up to date by the watcher.
         * requireText false: always enabled, e.g. !empty || !false is true.
         */
        public FullScreenInputDialogBuilder setConfirmEnabled(boolean requireText) {
            rightView.setEnabled(!TextUtils.isEmpty(editText.getText().toString()) || !requireText);
            // Attach or detach the watcher so that later edits do or do not change the enabled
            // state set just above.
            if (requireText) {
                editText.addTextChangedListener(textWatcher);
            } else {
                editText.removeTextChangedListener(textWatcher);
            }
            return this;
        }

        public FullScreenInputDialogBuilder setContentHint(String contentHint) {
            setHint(R.id.et_content, contentHint);
            return this;
        }

        public FullScreenInputDialogBuilder setMaxLength(int maxLength) {
            // Replaces any filters set earlier with one length cap, counted in chars; longer input
            // is cut to maxLength.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            return this;
        }

        public FullScreenInputDialogBuilder setCallback(DialogListener<String> callback) {
            this.callback = callback;
            return this;
        }

        public FullScreenInputDialogBuilder setValidator(InputValidator validator) {
            this.validator = validator;
            return this;
        }

        public FullScreenInputDialogBuilder setConfirmText(String confirmText) {
            rightView.setText(confirmText);
            return this;
        }

        public FullScreenInputDialogBuilder setDialogTitle(String title) {
            setText(R.id.tv_title, title);
            return this;
        }

        public FullScreenInputDialogBuilder setHintText(String hintText) {
            setText(R.id.tv_hint, hintText);
            return this;
        }

        public interface Action {
            void run();
        }

        /**
         * Returns true to let the confirm press go on to the callback and dismiss.
         */
        public interface InputValidator {
            boolean validate(FullScreenInputDialogBuilder fullScreenInputDialogBuilder);
        }
    }

    /**
     * Centred message dialog using the common library layouts, with a title, content text and sure
     * and cancel buttons.
     */
    public static class MessageBuilder extends BaseDialog.BaseBuilder<MessageBuilder> {
        private DialogListener callback;
        public TextView contentView;

        /**
         * The layout must be set before initViews, which looks up and wires views in it.
         */
        public MessageBuilder(Context context) {
            super(context);
            setContentView(com.talravia.common.R.layout.common_dialog_message);
            initViews();
        }

        private void initViews() {
            // Width is five sevenths of the screen, multiplying first so integer division loses
            // little: 1080 * 5 / 7 = 771 px.
            setWidth((ScreenUtils.getScreenWidth(context) * 5) / 7);
            setBackgroundDimAmount(0.4f);
            // Taps outside the dialog do not close it.
            setCanceledOnTouchOutside(false);
            // Default colours, which setSureColor and setCancelColor can change later.
            setSureColor(R.color.colorAccent);
            setCancelColor(R.color.red);
            contentView = findViewById(R.id.tv_content);
            setOnClickListener(com.talravia.common.R.id.bt_cancel, view -> onCancelClick(view));
            setOnClickListener(com.talravia.common.R.id.bt_sure, view -> onSureClick(view));
        }

        private void onCancelClick(View view) {
            if (callback != null) {
                callback.onCancel(dialog);
            }
            dialog.dismiss();
        }

        private void onSureClick(View view) {
            if (callback != null) {
                // Confirm carries no data here, so null is passed.
                callback.onConfirm(dialog, null);
            }
            dialog.dismiss();
        }

        public MessageBuilder setCancelColor(@ColorRes int colorRes) {
            // Resolves the colour resource to a colour value before applying it to the cancel
            // button's text.
            setTextColor(com.talravia.common.R.id.bt_cancel, context.getResources().getColor(colorRes));
            return this;
        }

        public MessageBuilder setCancelText(String text) {
            // Null hides the cancel button instead of showing empty text.
            if (text == null) {
                setVisibility(com.talravia.common.R.id.bt_cancel, View.GONE);
            } else {
                setText(com.talravia.common.R.id.bt_cancel, text);
            }
            return this;
        }

        public MessageBuilder setContentResId(int contentResId) {
            setTextRes(com.talravia.common.R.id.tv_content, contentResId);
            return this;
        }

        public MessageBuilder setContent(String content) {
            setText(com.talravia.common.R.id.tv_content, content);
            return this;
        }

        public MessageBuilder setContentGravity(int gravity) {
            ((TextView) findViewById(com.talravia.common.R.id.tv_content)).setGravity(gravity);
            return this;
        }

        public MessageBuilder setCallback(DialogListener dialogCallback) {
            callback = dialogCallback;
            return this;
        }

        public MessageBuilder setSingleButtonText(String text) {
            setText(com.talravia.common.R.id.bt_sure, text);
            // Hides both the cancel button and the v_line view, leaving only the sure button.
            setVisibility(com.talravia.common.R.id.bt_cancel, View.GONE);
            setVisibility(com.talravia.common.R.id.v_line, View.GONE);
            return this;
        }

        public MessageBuilder setSureColor(@ColorRes int colorRes) {
            setTextColor(com.talravia.common.R.id.bt_sure, context.getResources().getColor(colorRes));
            return this;
        }

        public MessageBuilder setSureText(String text) {
            setText(com.talravia.common.R.id.bt_sure, text);
            return this;
        }

        public MessageBuilder setTitleResId(int titleResId) {
            setTextRes(com.talravia.common.R.id.tv_title, titleResId);
            return this;
        }

        public MessageBuilder setTitleText(String title) {
            setText(com.talravia.common.R.id.tv_title, title);
            return this;
        }

        /**
         * leftAligned picks the left-aligned message layout; false gives the same result as the
         * one-argument constructor.
         */
        public MessageBuilder(Context context, boolean leftAligned) {
            super(context);
            if (leftAligned) {
                setContentView(com.talravia.common.R.layout.common_dialog_message_left);
            } else {
                setContentView(com.talravia.common.R.layout.common_dialog_message);
            }
            initViews();
        }

    }


    /**
     * List dialog of plain strings using the common simple adapter, with a vertical divider
     * between rows.
     */
    public static class SimpleListBuilder extends DialogUI.ListBuilder<SimpleListBuilder, String, DialogUI.SimpleListBuilder.SimpleListAdapter> {
        private DialogItemListener<String> itemCallback;

        public SimpleListBuilder(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            setAdapter(new DialogUI.SimpleListBuilder.SimpleListAdapter());
            addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }

        public SimpleListBuilder setItemCallback(DialogItemListener<String> itemCallback) {
            this.itemCallback = itemCallback;
            // Passes the callback on as the base builder's item listener.
            setItemListener(itemCallback);
            return this;
        }
    }
}
