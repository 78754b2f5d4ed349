package cn.talravia.kit.widget.toprightmenu;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A thin divider between list rows.
 */
public class DefaultItemDecoration extends DividerItemDecoration {
    public DefaultItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
