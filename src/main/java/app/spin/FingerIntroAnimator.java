package app.spin;

import android.os.SystemClock;

import com.selvafen.randompicker.view.FingerView;

import app.core.AppContextHolder;
import app.fingers.FingerStateListener;
import app.tasks.DispatchTask;

import java.util.Random;

/**
 * Thread that randomly highlights touch points for the game duration, then settles on the last one.
 */
public final class FingerIntroAnimator extends Thread {

    public final FingerView view;

    public FingerIntroAnimator(FingerView fingerView) {
        this.view = fingerView;
    }

    @Override
    public final void run() {
        final FingerView fv = view;

        // Mark that spinning cycle has started
        fv.spinning = true;

        if (fv.getGameCallback() != null) {
            AppContextHolder.onGameStart();
        }

        // A zero or negative duration, or an empty pointers list, skips the loop and goes straight
        // to the 800 ms pause.
        int remainingTime = fv.getGameDuration();

        // Highlight random finger points for visual effect
        while (remainingTime > 0 && fv.pointers.size() > 0) {
            int next = new Random().nextInt(fv.pointers.size());
            // feedbackPending is set only when the highlight moves to another point.
            if (next != fv.highlightIndex) {
                fv.feedbackPending = true;
                fv.highlightIndex = next;
            }

            // Refresh drawing and pause
            fv.postInvalidate();
            // Each pass sleeps 160 ms but counts as 100 ms. For example, 3000 ms gives 30 passes,
            // about 4.8 s.
            SystemClock.sleep(160L);
            remainingTime -= 100;
        }

        // Delay buffer before reveal
        SystemClock.sleep(800L);

        // End animation, keeping the last highlighted point
        fv.spinning = false;
        fv.feedbackPending = true;
        fv.postInvalidate();

        // Notify the callback on the UI thread when the game completes
        FingerStateListener listener = fv.getGameCallback();
        if (listener != null) {
            // View.post also works while the view is detached: the task waits for it to attach.
            fv.post(new DispatchTask(fv, listener, 7, false));
        }
    }
}
