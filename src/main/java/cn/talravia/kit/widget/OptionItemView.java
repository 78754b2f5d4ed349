/*
 * Builds a settings row in code: a horizontal row with a title and a description text view, filled
 * from the title and desc layout attributes; only the description changes afterwards.
 */
package cn.talravia.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talravia.kit.R;

/**
 * One row of a settings list: the title (attribute title) on the left, a description (desc) on the
 * right.
 */
public class OptionItemView extends LinearLayout {
    private final TextView descTextView;

    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, truncated: with density 2.75 this is 44 px, used on all four sides.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(R.color.white));
        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(getResources().getColor(R.color.text_main));
        descTextView = new TextView(context);
        descTextView.setTextColor(getResources().getColor(R.color.text_minor));
        // Zero width with weight 1 lets the title take all the space the description leaves, which
        // pushes the description to the right edge.
        addView(titleTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(descTextView);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionItemView);
        titleTextView.setText(a.getString(R.styleable.OptionItemView_title));
        descTextView.setText(a.getString(R.styleable.OptionItemView_desc));
        a.recycle();
    }

    public void setDesc(String desc) {
        descTextView.setText(desc);
    }

    public String getDesc() {
        // Returns an empty string rather than null when no description was set, because a TextView
        // turns null text into empty text.
        return descTextView.getText().toString();
    }
}
