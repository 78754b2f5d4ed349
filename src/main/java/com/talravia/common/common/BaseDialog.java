/*
 * Shows a dialog built by a BaseBuilder: the builder inflates the content, collects the window
 * settings and creates the fragment up front, and the fragment applies those settings when its
 * dialog is created and started. The builder reference lives only in memory, so a fragment the
 * system restores without it is closed rather than shown empty.
 */
package com.talravia.common.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talravia.common.R;

/**
 * A DialogFragment whose content view and window settings come from its {@link BaseBuilder}. The
 * builder makes the dialog at construction, so click listeners set on the builder can reach
 * {@code dialog} when they fire.
 */
public class BaseDialog extends DialogFragment {

    /**
     * Set only by the BaseBuilder constructor and never saved with the fragment state, so it is
     * null after the system recreates the fragment.
     */
    private BaseBuilder<?> builder;

    public BaseDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system without a builder: there is nothing to show.
        if (builder == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (builder == null) {
            // Only reached for a restored fragment, which onCreate has already asked to dismiss.
            return super.onCreateDialog(savedInstanceState);
        }
        Dialog dialog = new Dialog(requireContext(), R.style.CommonDialog);
        // The same content view is reused each time the dialog is shown, so it may still sit in
        // the previous dialog's window; a view can have only one parent, and adding it again would
        // throw.
        ViewGroup parent = (ViewGroup) builder.contentView.getParent();
        if (parent != null) {
            parent.removeView(builder.contentView);
        }
        dialog.setContentView(builder.contentView);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Cancelability is set on the fragment, which applies it to the dialog it creates.
        setCancelable(builder.cancelable);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog; every start applies the builder's
        // values again.
        Dialog dialog = getDialog();
        if (builder == null || dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = builder.width;
        lp.height = builder.height;
        lp.gravity = builder.gravity;
        lp.dimAmount = builder.dimAmount;
        window.setAttributes(lp);
        // A dim amount above zero turns dimming on at that amount, and zero or less turns it off;
        // for example, 0.5 dims and 0 leaves the background as it is.
        if (builder.dimAmount > 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Zero keeps the animations of the dialog style.
        if (builder.animStyle != 0) {
            window.setWindowAnimations(builder.animStyle);
        }
        // Lets the window extend outside the screen area.
        if (builder.fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Opens the keyboard with the dialog and resizes the window to stay above it.
        if (builder.showSoftInput) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // An id of 0 means no focus view, and an id not found in the content also leaves focus as
        // it is.
        View focus = builder.focusViewId != 0 ? builder.findViewById(builder.focusViewId) : null;
        if (focus != null) {
            focus.requestFocus();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The builder's listener is told after the fragment's own dismiss handling.
        if (builder != null && builder.onDismissListener != null) {
            builder.onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Dismissing a dialog that is not shown (yet, or any more) does nothing.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            // Allows state loss, so dismissing after the host activity saved its state does not
            // throw.
            dismissAllowingStateLoss();
        }
    }

    public void hideKeyboard() {
        // Prefers the view focused in the dialog and falls back to the content view; either way,
        // only its window token is needed.
        View focus = getDialog() != null && getDialog().getCurrentFocus() != null
                ? getDialog().getCurrentFocus() : (builder != null ? builder.contentView : null);
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) focus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public boolean isShowing() {
        // False while no dialog exists, such as before the first show.
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Inflates the layout, keeps the window settings and hands out the dialog. Setters return the
     * builder's own type B.
     */
    @SuppressWarnings("unchecked")
    public static class BaseBuilder<B extends BaseBuilder> {
        protected final Context context;
        /**
         * The same fragment is returned by create and by every show, so showing one builder twice
         * reuses one fragment.
         */
        protected final BaseDialog dialog;
        protected View contentView;
        /**
         * Width and height default to wrap content, and the dialog is centred and dimmed by half.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.CENTER;
        private float dimAmount = 0.5f;
        private int animStyle;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean fullScreen;
        private boolean showSoftInput;
        private int focusViewId;
        private DialogInterface.OnDismissListener onDismissListener;

        public BaseBuilder(Context context) {
            this.context = context;
            this.dialog = new BaseDialog();
            // Links the fragment back to this builder; this is the only place the fragment gets
            // its builder.
            this.dialog.builder = this;
        }

        public B setContentView(@LayoutRes int layoutId) {
            // Inflated without a parent, so the layout's root loses its layout_ attributes; the
            // dialog window sizes it from width and height instead.
            return setContentView(LayoutInflater.from(context).inflate(layoutId, null, false));
        }

        public B setContentView(View view) {
            // Must be called before any of the view setters below, because they look views up in
            // the content and silently skip when it is missing.
            contentView = view;
            return (B) this;
        }

        public View getContentView() {
            return contentView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            // Null before a content view is set, and when no view has the id.
            return contentView == null ? null : (V) contentView.findViewById(id);
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setHeight(int height) {
            this.height = height;
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setBackgroundDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        /**
         * Not cancelable also means a touch outside does not cancel.
         */
        public B setCancelable(boolean cancelable) {
            // Switching cancelable back on leaves the touch-outside setting as it is, so it stays
            // off after an earlier setCancelable(false).
            this.cancelable = cancelable;
            if (!cancelable) {
                canceledOnTouchOutside = false;
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return (B) this;
        }

        public B setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return (B) this;
        }

        public B setShowSoftInput(boolean showSoftInput) {
            this.showSoftInput = showSoftInput;
            return (B) this;
        }

        /**
         * The view with this id takes focus when the dialog starts.
         */
        public B setFocusView(@IdRes int id) {
            this.focusViewId = id;
            return (B) this;
        }

        public B setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return (B) this;
        }

        public B setOnClickListener(@IdRes int id, View.OnClickListener listener) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
            return (B) this;
        }

        public B setText(@IdRes int id, CharSequence text) {
            TextView view = findViewById(id);
            if (view != null) {
                view.setText(text);
            }
            return (B) this;
        }

        public B setText(@IdRes int id, @StringRes int textRes) {
            return setText(id, getString(textRes));
        }

        public B setTextRes(@IdRes int id, @StringRes int textRes) {
            // Same as setText with a string resource.
            return setText(id, textRes);
        }

        public B setTextColor(@IdRes int id, @ColorInt int color) {
            TextView view = findViewById(id);
            if (view != null) {
                view.setTextColor(color);
            }
            return (B) this;
        }

        public B setHint(@IdRes int id, CharSequence hint) {
            TextView view = findViewById(id);
            if (view != null) {
                view.setHint(hint);
            }
            return (B) this;
        }

        public B setHint(@IdRes int id, @StringRes int hintRes) {
            return setHint(id, getString(hintRes));
        }

        public B setVisibility(@IdRes int id, int visibility) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
            return (B) this;
        }

        public String getText(@IdRes int id) {
            TextView view = findViewById(id);
            // A missing view reads as an empty string.
            return view == null ? "" : view.getText().toString();
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public BaseDialog create() {
            // Returns the fragment without showing it, for callers that show it with their own
            // tag.
            return dialog;
        }

        public BaseDialog show(FragmentManager fragmentManager) {
            // The tag is the builder's runtime class name, so each builder subclass shows under
            // its own tag.
            dialog.show(fragmentManager, getClass().getSimpleName());
            return dialog;
        }

        public BaseDialog show(FragmentActivity activity) {
            return show(activity.getSupportFragmentManager());
        }

        public BaseDialog show(Fragment fragment) {
            // Uses the child fragment manager, so the dialog belongs to that fragment.
            return show(fragment.getChildFragmentManager());
        }

        /**
         * Shows in the activity the builder was made with.
         */
        public BaseDialog show() {
            Context host = context;
            // Unwraps context wrappers until an activity is found; a theme wrapper around an
            // activity is unwrapped once. A context that neither is nor wraps a FragmentActivity
            // makes the cast below throw ClassCastException.
            while (!(host instanceof FragmentActivity) && host instanceof android.content.ContextWrapper) {
                host = ((android.content.ContextWrapper) host).getBaseContext();
            }
            return show((FragmentActivity) host);
        }
    }
}
