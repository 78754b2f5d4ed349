/*
 * A thin subclass of the library divider decoration whose one-argument constructor defaults to
 * VERTICAL, the constant inherited from DividerItemDecoration.
 */
package cn.talravia.kit.widget.toprightmenu;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The lists' divider line between rows (vertical lists unless told otherwise).
 */
public class DefaultItemDecoration extends DividerItemDecoration {
    public DefaultItemDecoration(Context context) {
        this(context, VERTICAL);
    }

    public DefaultItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
