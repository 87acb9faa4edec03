package app.spin;

import app.tasks.DispatchTask;

import app.spinner.WheelItem;

import android.os.SystemClock;

import com.selvafen.randompicker.view.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Animation thread that spins the wheel onto a randomly chosen item.
 */
public final class SpinAnimator extends Thread {

    public final WheelView wheelRef;
    public final float[] inwardRotationPhases;
    public final float[] settleRotationPhases;

    public SpinAnimator(WheelView targetWheel, float[] quickStep, float[] easingStep) {
        this.wheelRef = targetWheel;
        this.inwardRotationPhases = quickStep;
        this.settleRotationPhases = easingStep;
    }

    @Override
    public final void run() {
        final WheelView wheel = this.wheelRef;

        // Refill the selection pool with all items once it has been used up
        if (wheel.excludedItems.isEmpty()) {
            // The target is drawn from excludedItems, and an empty list is refilled with every
            // item. items must not be empty, or nextInt(0) throws.
            wheel.excludedItems = new ArrayList<>(wheel.items);
        }

        // Pick random target item from the pool
        WheelItem pick = wheel.excludedItems.get(
                new Random().nextInt(wheel.excludedItems.size()));
        // ...by weight: each item's chance is the share of the wheel its sector covers, the same
        // rule onDraw sizes it by. The pick above stays only when the pool weighs nothing.
        float poolWeight = 0f;
        for (WheelItem item : wheel.excludedItems) {
            poolWeight += item.weight == 0 ? item.exact : item.weight;
        }
        float draw = new Random().nextFloat() * poolWeight;
        for (WheelItem item : wheel.excludedItems) {
            draw -= item.weight == 0 ? item.exact : item.weight;
            if (draw < 0) {
                pick = item;
                break;
            }
        }

        // Compute target wheel start angle relative to selection
        float startOffset = wheel.computeStartAngle(pick);
        // Each second of spinDurationMs adds 720 degrees; for example, 3000 ms gives 2160.
        float spinDegrees = (wheel.spinDurationMs / 1000f) * 720f;
        float totalRotation = startOffset - wheel.rotationAngle;

        // Minimum degrees baseline to ensure visible spin duration
        float floatingBaseline = spinDegrees + 423.0901F;
        // A target closer than the baseline gets one extra spinDegrees, so a short distance still
        // spins visibly.
        if (totalRotation < floatingBaseline) {
            totalRotation += spinDegrees;
        }

        // Notify spin start on the UI thread
        wheel.post(new DispatchTask(8, wheel));

        // Accelerate phase
        for (int i = 0; i < inwardRotationPhases.length; i++) {
            float step = inwardRotationPhases[i];
            wheel.showWinner = false;
            wheel.rotationAngle = (wheel.rotationAngle + step) % 360f;
            // spinning turns true only from the fifth acceleration step on.
            if (i >= 4) {
                wheel.spinning = true;
            }
            wheel.postInvalidate();
            SystemClock.sleep(16L);
        }

        // Steady rotation loop
        float leftover = totalRotation - 423.0901F;
        // The baseline is removed and the rest is split into 12 degree steps. For example, 500
        // gives 41 steps with 8 degrees left.
        float slowStep = leftover % 12f;
        int fullRotations = (int) (leftover / 12f);

        // A negative leftover gives zero steps and a non-positive remainder, so both stages are
        // skipped.
        for (int i = 0; i < fullRotations; i++) {
            wheel.rotationAngle = (wheel.rotationAngle + 12f) % 360f;
            wheel.postInvalidate();
            SystemClock.sleep(16L);
        }

        // Adjust leftover slight rotation
        if (slowStep > 0f) {
            wheel.rotationAngle = (wheel.rotationAngle + slowStep) % 360f;
            wheel.postInvalidate();
            // The sleep is 0.75 ms per remaining degree; 8 degrees sleeps 6 ms.
            SystemClock.sleep((long) (0.75f * slowStep));
        }

        // Decelerate phase
        for (int j = 0; j < settleRotationPhases.length; j++) {
            float decel = settleRotationPhases[j];
            wheel.rotationAngle = (wheel.rotationAngle + decel) % 360f;
            wheel.postInvalidate();
            SystemClock.sleep(16L);
        }

        // Winner displayed, reset spin flags
        wheel.showWinner = true;
        wheel.spinning = false;
        wheel.postInvalidate();
        SystemClock.sleep(16L);

        // Update the selection pool depending on spinMode
        WheelItem chosenWhenStopped = wheel.pointedItem;
        // The result is pointedItem after the stop, not the random pick. A null pointedItem leaves
        // the pool unchanged.
        // Two items stand twice in the list, so every copy leaves the pool.
        if (wheel.spinMode == SpinMode.ONCE) {
            if (chosenWhenStopped != null) {
                if (wheel.excludedItems.isEmpty()) {
                    ArrayList<WheelItem> newExcluded = new ArrayList<>(wheel.items);
                    newExcluded.removeAll(Collections.singleton(chosenWhenStopped));
                    wheel.excludedItems = newExcluded;
                } else {
                    wheel.excludedItems.removeAll(Collections.singleton(chosenWhenStopped));
                }
            }
        } else {
            // Clearing the pool makes the next run refill it with every item.
            wheel.excludedItems.clear();
        }

        // Final winner resolved callback post
        wheel.post(
                new DispatchTask(wheel, chosenWhenStopped, 8, false)
        );
    }
}
