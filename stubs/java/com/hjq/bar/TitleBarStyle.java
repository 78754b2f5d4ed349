/* Stand-in for the TitleBar library's bar style (not served): the look every TitleBar takes unless told otherwise. */
package com.hjq.bar;

import android.content.Context;
import android.content.res.ColorStateList;

public interface TitleBarStyle {
    /** Colour of the title, the side texts and the back arrow. */
    ColorStateList getTitleColor(Context context);
}
