/*
 * Lets a floating action button be dragged by touch while taps still count as clicks. Movement
 * beyond a small threshold marks the gesture as a drag. A drag moves the button by translation and
 * swallows the release, so no click fires.
 */
package cn.talravia.awchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button the user can drag aside; a drag is not a click.
 */
public class DragFloatActionButton extends FloatingActionButton {
    private float lastX, lastY;
    private boolean dragged;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragged = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
            // The gesture counts as a drag once a single move step exceeds 8 px in |dx|+|dy|, for
            // example 5 right and 4 down. Once set, the flag stays set until the next down event.
            dragged |= Math.abs(dx) + Math.abs(dy) > 8;
            if (dragged) {
                setTranslationX(getTranslationX() + dx);
                setTranslationY(getTranslationY() + dy);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && dragged) {
            // Clears the pressed look and skips super, so the release never becomes a click.
            setPressed(false);
            return true;
        }
        // Each event's raw position becomes the base for the next move, so a drag adds up step by
        // step.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return super.onTouchEvent(event);
    }
}
