/*
 * Abstract countdown that can pause and resume, calling onTick about every countDownInterval ms
 * and onFinish when time is up. start fixes targetTime on the elapsed-realtime clock and posts to
 * the handler, which recomputes the time left, calls onTick and reposts itself. pause saves the
 * time left into millisInFuture so the next start resumes from there. The public state changes and
 * each tick lock the instance.
 */
package com.galtalin.video.increaseview.increasesub.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {

    private long millisInFuture;
    private long countDownInterval;

    /**
     * -1 means no tick has run since construction, setMillisInFuture or cancel; pause relies on
     * this to tell whether a countdown is running.
     */
    private long millisUntilFinished = -1;

    private boolean cancelled = false;
    private boolean paused = false;
    private long targetTime;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        // targetTime is left alone, so a countdown already running keeps its old end.
        millisUntilFinished = -1;
    }

    public final synchronized void cancel() {
        millisUntilFinished = -1;
        cancelled = true;
        handler.removeMessages(1);
    }

    public final synchronized void pause() {
        // A running countdown measures what is left now, not at its last tick.
        if (!paused && !cancelled && millisUntilFinished != -1) {
            millisUntilFinished = targetTime - SystemClock.elapsedRealtime();
        }
        paused = true;
        handler.removeMessages(1);
        // With 10000 ms started and 3000 ms gone, 7000 is left and becomes the next start's
        // duration; if nothing was measured, millisInFuture stays as it was.
        if (millisUntilFinished > 0) {
            millisInFuture = millisUntilFinished;
        }
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        cancelled = false;
        paused = false;
        // A zero or negative duration finishes at once on the caller's thread, with no tick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        targetTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    // handles counting down
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                if (cancelled || paused) {
                    return;
                }
                millisUntilFinished = targetTime - SystemClock.elapsedRealtime();
                if (millisUntilFinished <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();

                    onTick(millisUntilFinished);

                    // take into account user's onTick taking time to execute
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;

                    long delay;
                    if (millisUntilFinished < countDownInterval) {
                        // last tick, just delay until done
                        delay = millisUntilFinished - tickDuration;
                        if (delay < 0)
                            delay = 0;
                    } else {
                        delay = countDownInterval - tickDuration;

                        // Interval 1000 with a 2300 ms onTick gives -1300, then -300, then 700, so
                        // missed ticks are skipped rather than queued.
                        while (delay < 0)
                            delay += countDownInterval;
                    }

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
