package cn.talravia.awchat.app.workbench.countdown;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs all registered callbacks once per second while the owner is resumed.
 */
class CountDownTimer implements Runnable, LifecycleEventObserver {
    /**
     * A Handler built without a Looper attaches to the constructing thread's looper. All ticks
     * then run on that thread.
     */
    Handler handler = new Handler();
    Map<Long, Runnable> callbacks = new HashMap<>();

    public CountDownTimer(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    /** Runs the callback at once, then on every tick. */
    public void register(Long id, @NotNull Runnable callback) {
        callbacks.put(id, callback);
        callback.run();
    }

    public void unregister(Long id) {
        callbacks.remove(id);
    }

    @Override
    public void onStateChanged(@NonNull @NotNull LifecycleOwner source, @NonNull @NotNull Lifecycle.Event event) {
        // Resume starts the loop and pause cancels the pending tick, so one loop runs at a time.
        if (event == Lifecycle.Event.ON_RESUME) {
            handler.post(this);
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            handler.removeCallbacks(this);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            handler = null;
        }
    }

    @Override
    public void run() {
        if (!callbacks.isEmpty()) {
            // Callbacks must not register or unregister while this loop runs, or the HashMap
            // iteration fails.
            for (Runnable runnable:callbacks.values()) {
                runnable.run();
            }
        }
        // Each tick schedules the next one 1000 ms after it finishes, so timing drifts by each
        // tick's run time.
        handler.postDelayed(this, 1000);
    }
}
