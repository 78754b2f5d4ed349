/* Stand-in for the NSFW image-check helper (not served): initHelper records its arguments; there is no model here. */
package io.github.devzwy.nsfw;

import android.content.Context;

public class NSFWHelper {
    public static final NSFWHelper INSTANCE = new NSFWHelper();
    private boolean initialized;

    public void initHelper(Context context, String modelPath, boolean gpu, int threads) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
