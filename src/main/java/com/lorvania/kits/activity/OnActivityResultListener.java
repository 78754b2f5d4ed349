/*
 * Callback that receives the result code and the returned intent, which may be null.
 */
package com.lorvania.kits.activity;

import android.content.Intent;

/**
 * The result of an activity started through {@link ActivityResultHelper}.
 */
public interface OnActivityResultListener {
    void onActivityResult(int resultCode, Intent data);
}
