/*
 * An image view whose drawable follows a checked state. setChecked stores the flag and refreshes
 * the drawable state, and onCreateDrawableState adds state_checked, so a selector drawable can
 * show its checked image.
 */
package com.talravia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import com.talravia.common.R;

/**
 * A check mark that shows its checked state but does not toggle itself on a tap: its owner sets
 * the state.
 */
public class CheckBoxView extends AppCompatImageView implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A drawable set in XML attributes is kept; only a view without one gets the default
        // checkbox drawable.
        if (getDrawable() == null) {
            setImageResource(R.drawable.common_checkbox);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the refresh when the state does not change.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
