/*
 * One Runnable class carries two posted jobs, chosen by kind: ending a finger round, or handling a
 * wheel spin's start or its pointed item. The two-argument constructor marks a spin start, and the
 * four-argument one carries a value.
 */
package app.tasks;

import app.core.AppContextHolder;
import app.fingers.FingerStateListener;
import app.spinner.WheelItem;
import app.ui2.WheelFragment;
import app.ui2.SpinResultHandler;
import app.wheel.WinnerCallback;

import com.selvafen.randompicker.databinding.FragmentSpinBinding;
import com.selvafen.randompicker.view.WheelView;

/**
 * The Runnable that the wheel and finger views post to the main thread; kind picks the job.
 *
 * Kinds:
 *     7 : (FingerView, FingerStateListener) the finger round is over
 *     8 : (WheelView) the spin has started, or (WheelView, WheelItem) the item under the pointer,
 *         which is the winner once the wheel has stopped
 */
public final class DispatchTask implements Runnable {

    public final Object target;
    public final Object value;
    public final int kind;
    /** Set by the two-argument form: a spin has just started and there is no item yet. */
    public final boolean started;

    /**
     * Delegates with value null and started true, so a kind 8 task built this way disables the
     * spin controls.
     */
    public DispatchTask(int kind, Object target) {
        this(target, null, kind, true);
    }

    public DispatchTask(Object target, Object value, int kind, boolean started) {
        this.target = target;
        this.value = value;
        this.kind = kind;
        this.started = started;
    }

    @Override
    public void run() {
        // Kinds other than 7 and 8 match no case, and the task does nothing.
        switch (kind) {
            // Kind 7 casts value, not target, to the listener, so it needs the four-argument
            // constructor.
            case 7:
                ((FingerStateListener) value).onSpinResult(0);
                break;
            case 8:
                // With no winner callback on the view, the task does nothing: it neither counts
                // the play nor reports an item.
                WinnerCallback callback = ((WheelView) target).getWinnerCallback();
                if (callback == null) {
                    return;
                }
                if (started) {
                    // Each spin counts as a play; the controls that showWinner turns back on stay
                    // off while the wheel turns.
                    WheelFragment.playsCount++;
                    // The callback must be a SpinResultHandler, whose binding holds the controls
                    // disabled here.
                    FragmentSpinBinding binding = ((SpinResultHandler) callback).binding;
                    binding.spinButton.setEnabled(false);
                    binding.spinButton.setAlpha(0.5f);
                    binding.textLeft.setEnabled(false);
                    binding.textLeft.setAlpha(0.5f);
                    binding.iconRight.setEnabled(false);
                    binding.iconRight.setAlpha(0.5f);
                    binding.iconLeft.setEnabled(false);
                    binding.iconLeft.setAlpha(0.5f);
                    binding.subjectText.setEnabled(false);
                    // Together with playsCount, this makes each spin one play: the stored count
                    // drops by one while it is above zero.
                    AppContextHolder.onGameStart();
                } else if (value != null) {
                    callback.onItemPointed((WheelItem) value);
                }
                break;
        }
    }
}
