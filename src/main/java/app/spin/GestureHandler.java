/*
 * Routes GestureDetector callbacks to one of two views, chosen by modeCode: code 0 drives a
 * DirectionView, and any other code drives a WheelView. On a wheel, a press shrinks it, and a
 * show-press, tap or fling restores it. A tap or fling starts a spin only while the view's running
 * or spinning flag is clear, then gives haptic feedback and logs an analytics event.
 */
package app.spin;

import app.spinner.WheelSettings;
import app.ui2.SpinFragment;
import app.ui2.WheelFragment;
import app.util2.AppUtils;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.selvafen.randompicker.view.DirectionView;
import com.selvafen.randompicker.view.WheelView;

/**
 * Multi-modal listener for wheel and direction views.
 *
 * Modes:
 *     0     : Directional spinner fling/tap handling
 *     other : Wheel press feedback and spin trigger (fling or tap)
 */
public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    /**
     * Every callback branches on this code; targetView must be a DirectionView for 0 and a
     * WheelView otherwise, or the casts throw ClassCastException.
     */
    public final int modeCode;
    public final View targetView;

    public GestureHandler(View view, int code) {
        modeCode = code;
        targetView = view;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true from onDown keeps the detector tracking the gesture, so the tap and fling
        // callbacks can follow.
        if (modeCode == 0) {
            return true;
        }

        WheelView wheel = (WheelView) targetView;
        // A spinning wheel is not shrunk, so the press effect appears only when a new spin could
        // start.
        if (!wheel.spinning) {
            wheel.wheelShrunk = true;
            wheel.invalidate();
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        // Only code 1 restores the wheel here; any other non-zero code leaves it shrunk until a
        // tap or fling.
        if (modeCode != 1) {
            super.onShowPress(event);
            return;
        }

        WheelView wheelScale = (WheelView) targetView;
        wheelScale.wheelShrunk = false;
        wheelScale.invalidate();
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        if (modeCode == 0) {
            DirectionView dirTap = (DirectionView) targetView;
            // The running check keeps a second tap from restarting a spin in progress, and the
            // event is logged only when a spin actually starts.
            if (!dirTap.running) {
                dirTap.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                dirTap.startSpin();

                Bundle analyticsData = new Bundle();
                // Direction mode counts plays from SpinFragment, and wheel mode counts them from
                // WheelFragment.
                analyticsData.putInt("plays_count", SpinFragment.playsCount);
                analyticsData.putInt("pointing_style", WheelSettings.getStyleIndex());
                AppUtils.logFirebaseEvent(analyticsData, "pointing_click_panel_spin");
            }
            return true;
        } else {
            WheelView wheelTap = (WheelView) targetView;
            // The shrink is cleared before the spinning check, so the press effect ends even when
            // a tap arrives mid-spin.
            wheelTap.wheelShrunk = false;
            wheelTap.invalidate();
            if (!wheelTap.spinning) {
                wheelTap.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                wheelTap.startSpinAnimation();

                Bundle analyticsData = new Bundle();
                analyticsData.putInt("plays_count", WheelFragment.playsCount);
                AppUtils.logFirebaseEvent(analyticsData, "wheel_click_panel_spin");
            }
            return true;
        }
    }

    @Override
    public final boolean onFling(
            MotionEvent start,
            MotionEvent current,
            float velocityX,
            float velocityY) {

        // Velocities are ignored, so any fling starts the same spin as a tap.
        if (modeCode == 0) {
            DirectionView dirFling = (DirectionView) targetView;
            if (!dirFling.running) {
                dirFling.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                dirFling.startSpin();

                Bundle analytics = new Bundle();
                analytics.putInt("plays_count", SpinFragment.playsCount);
                analytics.putInt("pointing_style", WheelSettings.getStyleIndex());
                AppUtils.logFirebaseEvent(analytics, "pointing_fling_panel_spin");
            }
            return true;
        } else {
            WheelView wheelFling = (WheelView) targetView;
            // This path does not invalidate, so the cleared shrink shows on the next redraw.
            wheelFling.wheelShrunk = false;
            if (!wheelFling.spinning) {
                wheelFling.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                wheelFling.startSpinAnimation();

                Bundle analytics = new Bundle();
                analytics.putInt("plays_count", WheelFragment.playsCount);
                AppUtils.logFirebaseEvent(analytics, "wheel_fling_panel_spin");
            }
            return true;
        }
    }
}
