/*
 * Inflates a title bar layout into itself and wires its back image, title and right-hand text to
 * one listener. The setters return the bar so calls can be chained, and taps before a listener is
 * set are ignored.
 */
package com.talravia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talravia.common.R;

/**
 * A title bar with a back button on the left, a title in the middle and a text on the right; a
 * tap on each goes to the {@link OnTitleBarClickListener}.
 */
public class ItemBar extends FrameLayout {

    private final TextView titleView;
    private final TextView rightView;
    /**
     * Null until set; every click handler checks it before calling.
     */
    private OnTitleBarClickListener listener;

    public ItemBar(Context context) {
        this(context, null);
    }

    public ItemBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes this view the parent of the inflated layout, so the findViewById
        // calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.common_item_bar, this, true);
        titleView = findViewById(R.id.tv_bar_title);
        rightView = findViewById(R.id.tv_bar_right);
        findViewById(R.id.iv_bar_left).setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick();
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) listener.onTitleClick();
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick();
        });
    }

    public ItemBar setTitleText(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public ItemBar setRightText(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }

    public CharSequence getRightText() {
        return rightView.getText();
    }

    /**
     * Only one listener is kept; setting another replaces the first.
     */
    public ItemBar setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Override the taps of interest; the others do nothing.
     */
    public abstract static class OnTitleBarClickListener {
        public void onLeftClick() {
        }

        public void onTitleClick() {
        }

        public void onRightClick() {
        }
    }
}
