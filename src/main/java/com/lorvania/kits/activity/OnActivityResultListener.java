package com.lorvania.kits.activity;

import android.content.Intent;

/**
 * The result of an activity started by ActivityResultHelper.
 */
public interface OnActivityResultListener {
    void onResult(int resultCode, Intent data);
}
