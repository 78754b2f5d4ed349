/*
 * A seek bar limited to six positions whose changes are forwarded to a single callback as plain
 * position numbers.
 */
package cn.talravia.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The font size slider: positions 0 to 5 (position 1 is the standard size); each move is told to
 * the change callback.
 */
public class FontSizeView extends AppCompatSeekBar {

    public interface OnChangeCallbackListener {
        void onChangeListener(int position);
    }

    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A maximum of 5 with the default minimum of 0 gives positions 0, 1, 2, 3, 4 and 5.
        setMax(5);
    }

    public void setChangeCallbackListener(OnChangeCallbackListener listener) {
        // Replaces any earlier seek bar listener; fromUser is not checked, so a position set
        // through setDefaultPosition also reaches the callback when it changes the position.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onChangeListener(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setDefaultPosition(int position) {
        setProgress(position);
    }
}
