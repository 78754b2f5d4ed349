/*
 * Hooks through which a host passes back presses and activity results to a fragment.
 */
package cn.talravia.file.callback;

import android.content.Intent;

public interface ActivityCallback {
    boolean onBackPressed();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

}
