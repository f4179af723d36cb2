package lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, with a tick every interval, on the thread that calls
 * start (which needs a Looper; the main thread is used otherwise). onStart runs at start, then
 * onTick(millisUntilFinished) at once and every interval, then onFinish.
 */
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countdownInterval;
    private long stopTimeInFuture;
    private boolean cancelled;
    private Handler handler;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onStart();

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized CountDownTimer start() {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        cancelled = false;
        onStart();
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }

    public final synchronized void cancel() {
        cancelled = true;
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                long left = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    onFinish();
                    return;
                }
                long start = SystemClock.elapsedRealtime();
                onTick(left);
                if (cancelled) {
                    return;
                }
                long delay = countdownInterval - (SystemClock.elapsedRealtime() - start);
                if (left < countdownInterval) {
                    delay = left;
                }
                while (delay < 0) {
                    delay += countdownInterval;
                }
                handler.postDelayed(this, delay);
            }
        }
    };
}
