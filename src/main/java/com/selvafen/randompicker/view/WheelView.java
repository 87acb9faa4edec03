/*
 * A custom Android view that draws a weighted prize wheel, works out which sector sits under the
 * top pointer, and hands touch input to a gesture handler. setSpinItems and resetSpin place the
 * first item under the pointer and reset the result label. startSpinAnimation starts a
 * SpinAnimator, which drives the view. On each frame onDraw rotates the canvas by rotationAngle,
 * draws each sector and its label, and records pointedItem as the sector covering 270 degrees.
 * While spinning is true it posts a task with that item after every frame, and it triggers a
 * haptic tick when the pointed item changes.
 */
package com.selvafen.randompicker.view;

import app.spinner.WheelItem;

import app.ui2.SpinResultHandler;

import app.spin.GestureHandler;
import app.spin.SpinAnimator;
import app.spin.SpinMode;
import app.wheel.WinnerCallback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.core.AppContextHolder;

import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WheelView extends View {

    /**
     * Two fallback items. When fewer than two items are passed, setSpinItems copies these same
     * WheelItem objects and overwrites their weight and exact fields.
     */
    public final List<WheelItem> defaultItems = Collections.unmodifiableList(Arrays.asList(
            new WheelItem(0.0f, 0.5f, "Yes", Color.parseColor("#388E3C")),
            new WheelItem(0.0f, 0.5f, "No", Color.parseColor("#FF1744"))
    ));

    /**
     * One Paint is reused for fills, strokes and text. Each drawing step sets style, colour,
     * alignment and shadow before it uses the paint, because earlier steps leave these changed.
     */
    public final Paint paint;
    public final GestureDetector gestureDetector;
    //Wheel item primary definitions
    public ArrayList<WheelItem> items;

    /**
     * Read by onDraw to decide label mirroring, per-frame task posting and haptics. resetSpin
     * clears it.
     */
    public boolean spinning;
    /**
     * Canvas rotation in degrees applied before drawing, so the first sector starts here. Angles
     * follow Android's clockwise convention from three o'clock, which puts the pointer at 270.
     */
    public float rotationAngle;
    /**
     * Milliseconds. It stays at 2 until setSpinDuration converts whole seconds.
     */
    public long spinDurationMs = 2L;
    /**
     * Pixels. The constructor converts 16sp, and setTextSize converts from sp again.
     */
    public float textSize;

    /**
     * Pixel gaps between a short label and the wheel rim. textPadding also sets the stroke width
     * of the bounds circle.
     */
    public final float edgePadding;
    public final float textPadding;

    public float triangleWidth;
    public float triangleHeight;
    public float triangleStrokeWidth;
    public int triangleColor;

    /**
     * In compact mode onDraw enlarges and shifts the wheel, the pointer triangle and haptics are
     * skipped, the pivot is halved and touches are ignored.
     */
    public boolean isCompact;

    public float pivotRadius;
    public WinnerCallback winnerCallback;

    /**
     * Written by onDraw during every frame, not by spin logic. It holds the sector whose span
     * contains the 270 degree pointer angle.
     */
    public WheelItem pointedItem;
    /**
     * Set once by onDraw to the first item found under the pointer. computeStartAngle uses it as a
     * reference point.
     */
    public WheelItem startItem;

    public SpinMode spinMode;
    /**
     * Used only for colouring once a winner is shown. It is empty after setSpinItems and
     * resetSpin.
     */
    public List<WheelItem> excludedItems;
    public boolean showWinner;
    /**
     * The pointed item at the last haptic tick. A tick fires only when pointedItem differs from
     * it.
     */
    public WheelItem lastPointedItem;

    /**
     * Reused on every draw so onDraw does not allocate these objects per frame.
     */
    public final RectF wheelBounds = new RectF();
    public final Path trianglePath = new Path();
    public boolean drawBounds;
    public int pivotColor;
    /**
     * When true, the radius is reduced by 1 percent.
     */
    public boolean wheelShrunk;

    /**
     * Pixel sizes are derived from the current display metrics once here. The default items are
     * loaded last, so rotationAngle is valid before the first draw.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs, -1, -1);

        // The defaults here are ONCE mode, no bounds ring, a yellow pointer and a near-white
        // pivot.
        excludedItems = new ArrayList<>();
        spinMode = SpinMode.ONCE;
        drawBounds = false;

        triangleColor = Color.parseColor("#F1F175");
        pivotColor = Color.parseColor("#F7F7F3");
        wheelShrunk = false;

        this.paint = new Paint();
        paint.setAntiAlias(true);

        textPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 6
                , getResources().getDisplayMetrics());
        edgePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 2
                , getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , 16
                , getResources().getDisplayMetrics());
        triangleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 20
                , getResources().getDisplayMetrics());
        triangleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 16
                , getResources().getDisplayMetrics());
        triangleStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 1.5f
                , getResources().getDisplayMetrics());
        pivotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 18
                , getResources().getDisplayMetrics());

        // Gesture detector for touch input on the wheel
        gestureDetector = new GestureDetector(context, new GestureHandler(this, 1));
        // winnerCallback is still null at this point, so setSpinItems skips its label reset.
        setSpinItems(defaultItems);
    }

    /**
     * Returns the rotationAngle that centres the item under the pointer. middleOffset is added and
     * then subtracted, so the result reduces to 270 − itemOffset − sweep/2. Example with four 0.25
     * items, for the third item: itemOffset = 180 and sweep = 90, so 270 − 180 − 45 = 45. The
     * value is then moved a full turn ahead when it is not above rotationAngle. Items are matched
     * by identity (==). An item not in the list gets the sum of all sweeps as its offset.
     */
    public final float computeStartAngle(WheelItem item) {
        //Find the middle offset from the north point
        float middleOffset = 0;
        for (int i = 0; i < items.size(); i++) {
            WheelItem currentItem = items.get(i);
            // A zero weight falls back to exact, and a weight of 0.25 gives a 90
            // degree sector. onDraw uses the same rule, so the two must stay in step.
            float sweepAngle = (currentItem.weight == 0 ? currentItem.exact : currentItem.weight) * 360f;
            // If startItem is null or absent, the loop runs to the end and middleOffset becomes
            // the total of all sweeps.
            if (currentItem == startItem) {
                break;
            }
            middleOffset += sweepAngle;
        }

        //find the current item offset to compensate the middle offset
        float itemOffset = 0;
        for (int i = 0; i < items.size(); i++) {
            WheelItem currentItem = items.get(i);
            float sweepAngle = (currentItem.weight == 0 ? currentItem.exact : currentItem.weight) * 360f;
            if (currentItem == item) {
                break;
            }
            itemOffset += sweepAngle;
        }

        final float defaultStartAngle = 270; // Start from the top
        float startAngle = defaultStartAngle - middleOffset;
        float locationOffset = middleOffset - itemOffset;
        startAngle += locationOffset;
        float sweepAngle = (item.weight == 0 ? item.exact : item.weight) * 360f;
        startAngle -= sweepAngle / 2; //half sweep angle to have current item middle at the target angle
        // Only one wrap is applied, so a single negative result gains 360.
        if (startAngle < 0) {
            startAngle += 360;
        }
        // Both branches add a net 360. Example: a target of 45 with rotationAngle 100 becomes 405,
        // so the target is reached by turning forward a full lap.
        if (startAngle < rotationAngle) {
            startAngle += 360 - rotationAngle + rotationAngle;
        } else if (startAngle == rotationAngle) {
            startAngle += 360;
        }
        return startAngle;
    }

    /**
     * Only takes effect on the next redraw. Nothing here calls invalidate.
     */
    public void setDrawBounds(boolean drawBounds) {
        this.drawBounds = drawBounds;
    }

    public int getPivotColor() {
        return pivotColor;
    }

    public void setPivotColor(int pivotColor) {
        this.pivotColor = pivotColor;
    }

    /**
     * Example: the default 18dp becomes 9dp in compact mode.
     */
    public float getPivotRadius() {
        if (isCompact) { //Compact Widget
            return pivotRadius / 2;
        }
        return pivotRadius;
    }

    /**
     * Takes dp and stores pixels, while the getter returns pixels. Passing a getter value back in
     * therefore converts it twice. The triangle setters follow the same rule.
     */
    public void setPivotRadius(float pivotRadius) {
        this.pivotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , pivotRadius
                , getResources().getDisplayMetrics());
    }

    /**
     * Seconds to milliseconds in long arithmetic, so 3 gives 3000.
     */
    public void setSpinDuration(int durationSeconds) {
        this.spinDurationMs = durationSeconds * 1_000L;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Takes sp and stores pixels. getTextSize returns the pixel value.
     */
    public void setTextSize(float textSize) {
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , textSize
                , getResources().getDisplayMetrics());
    }

    public int getTriangleColor() {
        return triangleColor;
    }

    public void setTriangleColor(int triangleColor) {
        this.triangleColor = triangleColor;
    }

    public float getTriangleHeight() {
        return triangleHeight;
    }

    public void setTriangleHeight(float triangleHeight) {
        this.triangleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , triangleHeight
                , getResources().getDisplayMetrics());
    }

    public float getTriangleStrokeWidth() {
        return triangleStrokeWidth;
    }

    public void setTriangleStrokeWidth(float triangleStrokeWidth) {
        this.triangleStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , triangleStrokeWidth
                , getResources().getDisplayMetrics());
    }

    public float getTriangleWidth() {
        return triangleWidth;
    }

    public void setTriangleWidth(float triangleWidth) {
        this.triangleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , triangleWidth
                , getResources().getDisplayMetrics());
    }

    public WinnerCallback getWinnerCallback() {
        return winnerCallback;
    }

    public void setWinnerCallback(WinnerCallback winnerCallback) {
        this.winnerCallback = winnerCallback;
    }

    /**
     * The list is copied, and each sector is drawn with equal or distributed weight. With exactly
     * two items each item appears twice, giving four alternating sectors. With fewer than two, the
     * defaults are used the same way. A non-null winnerCallback must be a SpinResultHandler, or
     * the cast fails.
     */
    public void setSpinItems(List<WheelItem> items) {
        if (items.size() < 2) { // Minimum 2 items required
            this.items = new ArrayList<>(defaultItems);
            this.items.addAll(defaultItems);
            for (WheelItem item : this.items) {
                item.weight = 0; //auto weight
                item.exact = 0; //default weight
            }
            AppUtils.distributeRemainingWeight(this.items);
        } else if (items.size() == 2) {
            this.items = new ArrayList<>(items);
            this.items.addAll(items);
            for (WheelItem item : this.items) {
                item.weight = 0; //auto weight
                item.exact = 0; //default weight
            }
            AppUtils.distributeRemainingWeight(this.items);
        } else {
            // For three or more items, their existing weight and exact values are kept and passed
            // to distributeRemainingWeight.
            this.items = new ArrayList<>(items); //copy list
            AppUtils.distributeRemainingWeight(this.items);
        }
        this.excludedItems = new ArrayList<>();
        // Places the first item's middle under the pointer, a full turn ahead of the previous
        // angle.
        this.rotationAngle = computeStartAngle(this.items.get(0));
        WinnerCallback winnerCallback = getWinnerCallback();
        if (winnerCallback != null) {
            SpinResultHandler resultHandler = (SpinResultHandler) winnerCallback;
            ((TextView) resultHandler.binding.winnerText).setText("???");
            resultHandler.host.setWheelColor(Color.WHITE);
        }
        // invalidate must run on the UI thread, unlike resetSpin, which uses postInvalidate.
        invalidate();
    }

    public void setSpinMode(SpinMode spinMode) {
        this.spinMode = spinMode;
    }

    //Reset whole thing to defaults
    public final void resetSpin() {
        // Clears result and spin state but keeps the items. postInvalidate below lets this run
        // from a non-UI thread.
        pointedItem = null;
        lastPointedItem = null;
        showWinner = false; //reset everything
        spinning = false;
        excludedItems = new ArrayList<>();
        rotationAngle = computeStartAngle(this.items.get(0)); //like this is first time
        WinnerCallback winnerCallback = getWinnerCallback();
        if (winnerCallback != null) {
            //show default winner
            SpinResultHandler resultHandler = (SpinResultHandler) winnerCallback;
            ((TextView) resultHandler.binding.winnerText).setText("???");
            resultHandler.host.setWheelColor(Color.WHITE);
        }
        postInvalidate();
    }

    /**
     * Each call builds and starts a new SpinAnimator with two fixed tables. The first rises from 0
     * to 10 and the second falls from 12 to 0. They are passed unchanged.
     */
    public final void startSpinAnimation() {

        float[] input = {0.0f, 0.0f, 0.025244951f, 0.10709554f, 0.2447176f, 0.4237941f, 0.6646466f, 0.93652874f,
                1.2702942f, 1.6465724f, 2.0357156f, 2.4818845f, 2.9567537f, 3.4250674f, 3.939965f, 4.4669437f,
                4.968585f, 5.5018096f, 6.0293126f, 6.515177f, 7.014532f, 7.490926f, 7.9134517f, 8.330059f, 8.70871f,
                9.026539f, 9.319617f, 9.5634575f, 9.7454815f, 9.88634f, 9.971504f, 9.999901f, 10.0f};
        float[] output = {12.0f, 12.0f, 11.595468f, 11.221067f, 10.852812f, 10.468273f, 10.090668f, 9.741612f,
                9.377472f, 9.0202675f, 8.6904125f, 8.346672f, 8.009869f, 7.699212f, 7.3758717f, 7.0594683f, 6.7680116f,
                6.4650717f, 6.169068f, 5.8968115f, 5.6142726f, 5.338668f, 5.085613f, 4.8234715f, 4.568268f, 4.3344126f,
                4.092672f, 3.8578682f, 3.6432123f, 3.4218721f, 3.207467f, 3.0120125f, 2.8110723f, 2.6170673f,
                2.4408112f, 2.260273f, 2.086668f, 1.9296131f, 1.7694721f, 1.6162682f, 1.4784126f, 1.3386717f,
                1.2058678f, 1.0872116f, 0.96787167f, 0.8554678f, 0.75601196f, 0.65707207f, 0.5650673f, 0.48481178f,
                0.4062729f, 0.33466816f, 0.27361202f, 0.21547222f, 0.16426754f, 0.12241173f, 0.084671974f, 0.053868294f,
                0.031211853f, 0.013872147f, 0.0034685135f, 1.2397766e-05f, 0.0f};
        SpinAnimator spinAnimator = new SpinAnimator(this, input, output);
        spinAnimator.start();
    }

    /**
     * The canvas save stack holds an outer rotation, a loop level and one clip per sector. Each
     * sector is drawn at angle 0, and then the canvas is turned by its sweep for the next one.
     * Sector colour depends on the winner state. Labels wrap when wider than 0.8 × radius and are
     * mirrored when they would read upside down. The pointer, pivot and haptic tick are drawn
     * last, without the wheel rotation.
     */
    @Override
    public final void onDraw(Canvas canvas) {

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        // The radius is 45 percent of the view height, so a 400px tall view gives 180px, or 178.2
        // when shrunk.
        float radius = 0.9f * getHeight() / 2f *
                (this.wheelShrunk ? 0.99f : 1);

        // Compact mode moves the centre to 70 percent of the width and enlarges the wheel, so
        // parts of it may fall outside the view.
        if (this.isCompact) {
            centerX *= 1.4f;
            radius *= 1.4f;
        }
        float startAngle = rotationAngle;

        // Popped by the final restore after the bounds ring.
        canvas.save();
        canvas.rotate(startAngle, centerX, centerY);
        paint.setStyle(Paint.Style.FILL);

        Path sectorPath = new Path();
        boolean wheelPositionFound = false;

        // Loop level. The per-sector rotations build up inside it and are undone by the restore
        // that follows the loop.
        canvas.save();
        final float left = centerX - radius, top = centerY - radius;
        final float right = centerX + radius, bottom = centerY + radius;
        wheelBounds.set(left, top, right, bottom);

        float currentAngle = 0;
        for (WheelItem item : items) {

            if (pointedItem != null) {

                // A winner is highlighted only when showWinner is set and onDraw has found a
                // pointed item.
                if (showWinner) {//dim whole wheel color - reduce 50% saturation
                    if (item == pointedItem) { //the winner
                        paint.setColor(item.color);
                        paint.setAlpha(255);
                        paint.setShadowLayer(20, 0, 0, Color.parseColor("#9A9595"));
                    } else {
                        paint.setColor(item.color);
                        paint.clearShadowLayer();

                        // Halves saturation, then mixes 50 percent white. Example: pure red
                        // becomes about (255,128,128) and then about (255,191,191). When some
                        // items are excluded, the others turn dark grey.
                        if (excludedItems.isEmpty() || excludedItems.contains(item)) {
                            float saturationReductionFactor = 0.5f;
                            int originalColor = item.color;
                            float[] hsv = new float[3];
                            Color.colorToHSV(originalColor, hsv);
                            hsv[1] *= (1 - saturationReductionFactor);
                            int newColor = Color.HSVToColor(hsv);

                            float brightnessIncreaseFactor = 0.5f; // You can adjust this factor to control the amount of white added.
                            int red = (int) (Color.red(newColor) * (1 - brightnessIncreaseFactor) + 255 * brightnessIncreaseFactor);
                            int green = (int) (Color.green(newColor) * (1 - brightnessIncreaseFactor) + 255 * brightnessIncreaseFactor);
                            int blue = (int) (Color.blue(newColor) * (1 - brightnessIncreaseFactor) + 255 * brightnessIncreaseFactor);
                            newColor = Color.rgb(red, green, blue);
                            paint.setColor(newColor);
                        } else {
                            paint.setColor(Color.parseColor("#2D2D2D"));
                        }
                    }
                } else {
                    paint.setColor(item.color);
                    paint.clearShadowLayer();
                }
            } else {
                paint.setColor(item.color);
                paint.clearShadowLayer();
            }
            float sweepAngle = (item.weight == 0 ? item.exact : item.weight) * 360f;
            // Always drawn from 0 because the canvas itself has been turned to this sector's
            // start.
            canvas.drawArc(wheelBounds, 0, sweepAngle, true, paint);

            // currentAngle is the running clockwise end of this sector relative to rotationAngle.
            currentAngle += sweepAngle;
            paint.clearShadowLayer();
            /*Get absolute (fixed not depends on state) start and end angle of current item*/
            startAngle = (currentAngle + rotationAngle) % 360;
            // An edge exactly at 0 is treated as 360, so the comparisons against 270 below see it
            // as past the pointer.
            if (startAngle == 0) {
                startAngle = 360;
            }
            currentAngle %= 360;

            // Despite their names, startAngle is this sector's far clockwise edge and endAngle its
            // near edge. Example: rotationAngle 200 and sweep 90 give start 290 and end 200.
            float endAngle = (startAngle - sweepAngle) % 360;
            endAngle = endAngle < 0 ? 360 + endAngle : endAngle;
            startAngle = startAngle < 0 ? 360 + startAngle : startAngle;
            if (!wheelPositionFound) {
                // This matches the example 290/200, which spans 270 directly. The first sector
                // that matches wins, and later sectors are not checked.
                if (startAngle > 270 && endAngle < 270) {
                    //case 1 - find wheel position
                    wheelPositionFound = true;
                    pointedItem = item;
                } else if (startAngle > 270 && endAngle > 270 && sweepAngle > 180) {
                    //case 2 - find wheel position
                    wheelPositionFound = true;
                    pointedItem = item;
                } else if (endAngle < 270 && endAngle > startAngle) {
                    //case 3 - find wheel position
                    wheelPositionFound = true;
                    pointedItem = item;
                }
                // Only the very first detection is kept. resetSpin does not clear startItem.
                if (startItem == null) {
                    startItem = pointedItem;
                }
            }

            // Draw text along the radius
            sectorPath.reset();
            // The clip wedge runs from the centre, along the arc from 0 to sweepAngle, and back,
            // so text never bleeds into neighbouring sectors.
            sectorPath.moveTo(centerX, centerY);
            float midX = (float) (centerX + radius * Math.cos(Math.toRadians(0)));
            float midY = (float) (centerY + radius * Math.sin(Math.toRadians(sweepAngle)));
            sectorPath.lineTo(midX, midY);
            sectorPath.addArc(left, top, right, bottom, 0, sweepAngle);
            sectorPath.lineTo(centerX, centerY);

            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(item.title);
            String fullText = item.title;

            // Lines are 80 percent of the radius and start at centre + 0.1 × radius. Example:
            // radius 180 gives 144px lines starting 18px from the centre.
            float lineWidth = radius * 0.8f;
            StringBuilder text = new StringBuilder(fullText);

            // The clip save is popped at the end of this iteration, before the canvas turns to the
            // next sector.
            canvas.save();
            canvas.clipPath(sectorPath); // Clip the text to the sectorPath
            // Reset for each sector because the mirrored branches leave the alignment set to
            // RIGHT.
            paint.setTextAlign(Paint.Align.LEFT);
            //Text doesn't fit
            if (textWidth > lineWidth) {

                // A turn is applied only when the text is under three line widths. Example: 300px
                // of text on 144px lines gives int(2.08) = 2.
                int turnSave = -1;
                if ((int) (textWidth / lineWidth) <= 2) {
                    turnSave = canvas.save();
                    float centerXCorrectionFactor = textSize;
                    float centerYCorrectionFactor = textSize;
                    canvas.rotate(sweepAngle / 2, centerX + centerXCorrectionFactor, centerYCorrectionFactor + centerY); // Rotate the text to match the sector angle
                }
                // The middle of the sector on the wheel, where its label points.
                float sectorMiddle = (endAngle + sweepAngle / 2) % 360;

                int mirrorSave;
                // At rest, labels whose middle lies between 90 and 300 degrees are mirrored.
                // During a spin, a label is mirrored only if it was left mirrored. That branch
                // then clears the flag, so from the next frame it draws unmirrored.
                if ((spinning && !item.flipped) || !(sectorMiddle > 90 && sectorMiddle < 300)) {
                    int lineCount = 1;
                    while (text.length() > 0) {
                        String part = text.substring(0, 1);
                        int partIndex = 1;
                        // Characters are added until less than 10 percent of the line is left.
                        // Example: with 144px lines, the loop stops once a prefix measures 129.6px
                        // or more, and that prefix may slightly exceed the line.
                        while ((lineWidth * 1f) - paint.measureText(part) > lineWidth * 0.1 && partIndex < text.length()) {
                            partIndex++;
                            part = text.substring(0, partIndex);
                        }
                        text.delete(0, partIndex);
                        // Line n has its baseline at centerY + n × textSize, so lines stack
                        // downward from the centre.
                        canvas.drawText(part, (radius - lineWidth) / 2 + centerX, lineCount++ * textSize + centerY, paint);
                    }
                    item.flipped = false; //flushing flag (using in spin time only)
                    mirrorSave = -1;
                } else {
                    // The half-sector turn is dropped before mirroring, so at most one of turnSave
                    // and mirrorSave holds an open save when the restores below pop them.
                    if (turnSave != -1) {
                        canvas.restore();
                        turnSave = -1;
                    }
                    paint.setTextAlign(Paint.Align.RIGHT);
                    mirrorSave = canvas.save();
                    // Rotating by the full sweep and then scaling by −1,−1 turns the text 180
                    // degrees about its start point. Right alignment then makes the lines run
                    // outward from that point.
                    float textStart = (radius - lineWidth) / 2 + centerX;
                    canvas.rotate(sweepAngle, centerX, centerY);
                    canvas.scale(-1, -1, textStart, centerY);
                    int lineCount = 1;
                    while (text.length() > 0) {
                        int partIndex = 1;
                        String part = text.substring(0, partIndex);
                        while ((lineWidth * 1f) - paint.measureText(part) > lineWidth * 0.1 && partIndex < text.length()) {
                            partIndex++;
                            part = text.substring(0, partIndex);
                        }
                        text.delete(0, partIndex);
                        if (text.length() == 0) {
                            // Pad the last line with spaces so the right-aligned text lines up
                            float textSpace = (lineWidth * 1f) - paint.measureText(part);
                            // Example: 44px of free space and 5px spaces give 7.8, and the loop
                            // appends 8 spaces.
                            float size = textSpace / paint.measureText(" ") - 1;
                            if (size > 0) {
                                text.append(part);
                                for (int i = 0; i < size; i++) {
                                    text.append(" ");
                                }
                                part = text.toString();
                                text.delete(0, text.length());
                            }
                        }
                        canvas.drawText(part, textStart, lineCount++ * textSize + centerY, paint);
                    }
                    // The flag is stored only at rest, so the next idle frame can recognise a
                    // label that was mirrored.
                    if (spinning) {
                        item.flipped = false;
                    } else {
                        item.flipped = true;
                    }
                }
                // At most one of these saves is still open here, so the canvas stays in step with
                // the clip restore below.
                if (mirrorSave != -1) {
                    canvas.restore();
                }
                if (turnSave != -1) {
                    canvas.restore();
                }
            } else {
                // The same rule decides mirroring for a single-line label drawn flush to the rim.
                float sectorMiddle = (endAngle + sweepAngle / 2) % 360;
                if ((spinning && !item.flipped) || !(sectorMiddle > 90 && sectorMiddle < 300)) {
                    canvas.save();
                    canvas.rotate(sweepAngle / 2, centerX, centerY); // Rotate the text to match the sector angle
                    // The label ends edgePadding + textPadding inside the rim. The baseline is
                    // shifted by half the text size to sit near the sector's middle radius.
                    canvas.drawText(item.title, right - textWidth - edgePadding - textPadding, centerY + ((textSize / 2)), paint);
                    canvas.restore();
                    item.flipped = false; //flushing flag (using in spin time only)
                } else {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.save();
                    canvas.rotate(sweepAngle / 2, centerX, centerY); // Rotate the text to match the sector angle
                    float rotationX = right - textWidth - edgePadding - textPadding;
                    float rotationY = centerY - ((textSize / 2));
                    // The turn is made about the text's start point. With right alignment, the
                    // label stays in the same outer band but reads upright.
                    canvas.scale(-1, -1, rotationX, rotationY);
                    canvas.drawText(item.title, rotationX, rotationY, paint);
                    canvas.restore();
                    if (spinning) {
                        item.flipped = false;
                    } else {
                        item.flipped = true;
                    }
                }
            }
            canvas.restore();//restore the clip
            // This rotation is not restored until after the loop, so the next sector is drawn
            // starting where this one ended.
            canvas.rotate(sweepAngle, centerX, centerY); // go to next item location
        }
        if (spinning) {
            final WheelItem currentPointedItem = pointedItem;
            // Runs once per frame while spinning, after the loop has decided pointedItem. The
            // handler runs the task after this draw returns.
            getHandler().post(new app.tasks.DispatchTask(this, currentPointedItem, 8, false));
        }
        canvas.restore(); // for loop

        //Finish Draw of wheel
        if (drawBounds) {
            // The ring is drawn as a stroke textPadding wide, with a soft light shadow, on the
            // wheel's edge.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(textPadding);
            final int shadowRadius = 18;
            paint.setShadowLayer(shadowRadius, 0, 0, Color.parseColor("#E2E2E2"));
            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.clearShadowLayer();
        }
        // Pops the outer rotation, so the pointer and pivot below are drawn unrotated.
        canvas.restore();

        // The triangle is centred on the wheel's top edge at the 270 degree position. Its base is
        // triangleHeight/2 above the top and its tip the same distance below.
        if (!isCompact) {
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getTriangleColor());
            //Draw upper Triangle
            trianglePath.reset();
            trianglePath.moveTo(centerX - getTriangleWidth() / 2, top - getTriangleHeight() / 2);
            trianglePath.lineTo(getTriangleWidth() / 2 + centerX, top - getTriangleHeight() / 2);
            trianglePath.lineTo(centerX, getTriangleHeight() / 2 + top);
            trianglePath.close();
            canvas.drawPath(trianglePath, paint);
            //Draw Triangle border
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(getTriangleStrokeWidth());
            canvas.drawPath(trianglePath, paint);
        }
        // The pivot is drawn last, so it covers the centre where labels begin.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getPivotColor()); // pivot color
        canvas.drawCircle(centerX, centerY, getPivotRadius(), paint);

        // Haptic feedback when the pointed item changes
        if (!isCompact && (spinning || showWinner) && pointedItem != null) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.LEFT);
            // Fires only on a change of sector. If vibration is disabled, lastPointedItem is still
            // updated, so no tick is queued for later.
            if (pointedItem != lastPointedItem) {
                Context context = AppContextHolder.getContext();
                // Reads the preferences file named after the package plus "_pref". A missing key
                // counts as enabled.
                if (context.getSharedPreferences(context.getPackageName() + "_pref", Context.MODE_PRIVATE)
                        .getBoolean("enable_vibration", true)) {
                    performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                }
                lastPointedItem = pointedItem;
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false in compact mode means no touch gestures reach the handler.
        if (isCompact) {
            return false;
        }
        return gestureDetector.onTouchEvent(event);
    }
}
