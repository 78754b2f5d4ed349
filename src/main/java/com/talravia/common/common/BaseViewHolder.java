/*
 * Wraps one inflated row view and offers setters that find a child view by id and change its text,
 * image, colour, state, visibility, tags or listeners. Each setter returns the holder so calls can
 * be chained, and most do nothing when the id is not found in this row. BaseRVAdapter creates
 * these holders, uses findView and the listener setters to wire child clicks, and passes them to
 * convert.
 */
package com.talravia.common.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Restricts setVisibility to VISIBLE or GONE for lint checks only; the annotation is not kept
     * after compiling.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            View.VISIBLE,
            View.GONE
    })
    private @interface Visibility {
    }

    private View rootView;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        // rootView is the same view as itemView.
        this.rootView = itemView;
    }

    public View getRootView() {
        return rootView;
    }

    public <V extends View> V findView(@IdRes int viewId) {
        // The cast is unchecked: the type comes from the caller's variable, and a view of another
        // type fails with ClassCastException where the result is assigned. The result is null when
        // neither the root nor any descendant has the id.
        return (V) rootView.findViewById(viewId);
    }

    public <V extends View> V getView(@IdRes int viewId) {
        return findView(viewId);
    }

    /**
     * 使用glide加载图片
     */
    public BaseViewHolder setImageUrl(int viewId, String url) {
        ImageView imageView = findView(viewId);
        if (imageView != null) {
            // Glide ties the request to the view's context, so loading follows that context's
            // lifecycle.
            Glide.with(imageView.getContext())
                    .load(url)
                    .into(imageView);
        }
        return this;
    }

    @SuppressLint("NewApi")
    public BaseViewHolder setAlpha(int viewId, float value) {
        // From API 11 the alpha property is set directly. Older versions hold the value with a
        // zero-length AlphaAnimation that fillAfter keeps applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }
    /**
     * color is a colour value, not a resource id; setBackgroundRes takes a resource instead.
     */
    public BaseViewHolder setBackgroundColor(@IdRes int viewId, int color) {
        View view = findView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public BaseViewHolder setBackgroundRes(@IdRes int viewId, int resId) {
        View view = findView(viewId);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }
    public BaseViewHolder setChecked(@IdRes int viewId, boolean checked) {
        // The view must implement Checkable, as a CheckBox does, or this cast throws.
        Checkable view = (Checkable) findView(viewId);
        if (view != null) {
            view.setChecked(checked);
        }
        return this;
    }

    public BaseViewHolder setEnabled(@IdRes int viewId, boolean enabled) {
        View view = findView(viewId);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    public BaseViewHolder setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
        return this;
    }

    public BaseViewHolder setImageDrawable(@IdRes int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        if (view != null) {
            view.setImageDrawable(drawable);
        }
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int imageResId) {
        ImageView view = findView(viewId);
        if (view != null) {
            view.setImageResource(imageResId);
        }
        return this;
    }
    /**
     * An image view shows the icon as its image; a text view shows it before its text.
     */
    public BaseViewHolder setIcon(@IdRes int viewId, @DrawableRes int iconResId) {
        View view = findView(viewId);
        // Relative placement puts the icon at the start: on the left in left-to-right layouts and
        // on the right in right-to-left ones. Views of other types are left unchanged.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(iconResId);
        } else if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        return this;
    }

    /**
     * Replaces any earlier click listener on the view, which lets BaseRVAdapter rebind recycled
     * rows.
     */
    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public BaseViewHolder setOnLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;
    }

    public BaseViewHolder setOnTouchListener(@IdRes int viewId, View.OnTouchListener listener) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnTouchListener(listener);
        }
        return this;
    }

    public BaseViewHolder setTagWithKey(@IdRes int viewId, @IdRes int key, Object tag) {
        View view = findView(viewId);
        if (view != null) {
            // The key must be an id resource; Android throws an exception for other keys.
            view.setTag(key, tag);
        }
        return this;
    }

    public BaseViewHolder setTag(@IdRes int viewId, Object tag) {
        View view = findView(viewId);
        if (view != null) {
            view.setTag(tag);
        }
        return this;
    }

    public BaseViewHolder setTextRes(@IdRes int viewId, int resId) {
        TextView view = findView(viewId);
        if (view != null) {
            // resId is a string resource, which the TextView resolves.
            view.setText(resId);
        }
        return this;
    }

    public BaseViewHolder setSpannableText(@IdRes int viewId, SpannableStringBuilder str) {
        TextView view = findView(viewId);
        if (view != null) {
            view.setText(str);
        }
        return this;
    }

    public BaseViewHolder setText(@IdRes int viewId, String str) {
        TextView view = findView(viewId);
        if (view != null) {
            view.setText(str);
        }
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        TextView view = findView(viewId);
        if (view != null) {
            view.setTextColor(textColor);
        }
        return this;
    }

    public BaseViewHolder setTextColorRes(@IdRes int viewId, @ColorRes int textColorRes) {
        TextView view = findView(viewId);
        if (view != null) {
            // Resolves the colour resource to a colour value through the row's resources.
            view.setTextColor(rootView.getResources().getColor(textColorRes));
        }
        return this;
    }

    public BaseViewHolder setVisibility(@IdRes int viewId, @Visibility int visibility) {
        View view = findView(viewId);
        if (view != null) {
            //noinspection ResourceType
            view.setVisibility(visibility);
        }
        return this;
    }
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            // Hiding uses GONE, so the view also gives up its space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }


}
