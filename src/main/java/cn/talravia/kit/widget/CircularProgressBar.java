/*
 * A progress bar that always spins without a value; only the layout-inflation constructor exists,
 * so it is created from XML layouts.
 */
package cn.talravia.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round spinner a message bubble shows while its message is being sent.
 */
public class CircularProgressBar extends ProgressBar {
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
