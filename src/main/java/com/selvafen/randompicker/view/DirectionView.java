/*
 * Custom view that draws a stroked rounded frame, fills it with one of four backgrounds, then
 * draws a style bitmap at 80% of the view width, rotated about the centre by rotationAngle.
 * styleIndex picks the background: one of two four-colour quadrant palettes, or one of two
 * drawable images that are decoded once and cached under cachedSegmentKey. startSpin runs a
 * ValueAnimator toward a random angle and hands updates and lifecycle events to helper objects
 * that receive this view. Touches go to a GestureDetector whose handler also receives this view,
 * and the setters invalidate so that the next onDraw shows their changes.
 */
package com.selvafen.randompicker.view;

import app.animation.AnimationCallback;

import app.ui.listener.AnimationUpdateHandler;

import app.spinner.WheelSettings;

import app.spin.GestureHandler;
import game.GameCallback;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.selvafen.randompicker.R;

import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;

public class DirectionView extends View {

    public final GestureDetector gestureDetector;
    public final Paint bitmapPaint;
    /**
     * Foreground image drawn rotated over the background; setBitmap recycles the previous one
     * before replacing it, and setStyle reloads it.
     */
    public Bitmap bitmap;
    /**
     * Decoded background image for styles 2 and 3, reused while cachedSegmentKey still equals the
     * requested styleIndex.
     */
    public Bitmap scaledBitmap;
    public final Paint strokePaint;
    public final Paint fillPaint;
    public final Rect srcRect;
    public final RectF dstRect;
    /**
     * View area inset by strokeWidth on every side, recomputed at the start of each onDraw and
     * read by drawSegments and drawBitmapSegment.
     */
    public final RectF bounds;
    public final Matrix matrix;
    public boolean running;
    public GameCallback gameCallback;
    /**
     * Multiplier on the 80%-of-width target size of the foreground bitmap, taken from the current
     * style.
     */
    public float bitmapScale;
    public final Path clipPath;
    /**
     * 3dp in pixels, e.g. 9px on a density-3 screen; it sets the frame stroke, the bounds inset
     * and the corner radius.
     */
    public final float strokeWidth;
    public final int[] segmentColors;
    public final int[] altSegmentColors;
    /**
     * Background selector: 1 gives pastel quadrants, 2 and 3 give images, any other value gives
     * the bright quadrants.
     */
    public int styleIndex;
    public WheelSettings.Style style;
    public int cachedSegmentKey;
    /**
     * Spin length in milliseconds; startSpin derives both the number of turns and the animator
     * duration from it.
     */
    public int gameDuration = 3000;
    public float rotationAngle;
    public ValueAnimator spinAnimator;

    public DirectionView(Context context, AttributeSet attrs) {
        super(context, attrs, -1, -1);
        new SparseArray<>();
        srcRect = new Rect();
        dstRect = new RectF();
        bounds = new RectF();
        strokePaint = new Paint();
        fillPaint = new Paint();
        matrix = new Matrix();
        running = false;
        bitmapScale = 1.0f;
        clipPath = new Path();
        styleIndex = 0;
        cachedSegmentKey = 0;

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        style = WheelSettings.getStyle(0);

        // Loads the style-0 foreground so onDraw has an image before any setStyle call; onDraw
        // draws nothing at all while bitmap is null.
        bitmap = BitmapFactory.decodeResource(getResources(), style.resourceId);
        bitmapScale = style.scale;

        gestureDetector = new GestureDetector(context, new GestureHandler(this, 0));

        strokePaint.setAntiAlias(true);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        segmentColors = new int[]{
                Color.parseColor("#EF5350"),
                Color.parseColor("#42A5F5"),
                Color.parseColor("#66BB6A"),
                Color.parseColor("#FFCA28")
        };

        altSegmentColors = new int[]{
                Color.parseColor("#F8BBD0"),
                Color.parseColor("#B3E5FC"),
                Color.parseColor("#DCEDC8"),
                Color.parseColor("#FFE0B2")
        };
    }

    /**
     * Fills the four quadrants of rect clockwise from the top left with colors[0] to colors[3], so
     * colors needs at least four entries. Right and bottom edges are width or height plus
     * strokeWidth: with bounds from onDraw on a 300px view and s=9, width is 282 and 282+9=291,
     * which equals bounds.right.
     */
    public final void drawSegments(Canvas canvas, RectF rect, int[] colors) {

        Paint segmentPaint = fillPaint;
        segmentPaint.setColor(colors[0]);
        canvas.drawRect(rect.left, rect.top, rect.centerX(), rect.centerY(), segmentPaint);

        segmentPaint.setColor(colors[1]);
        canvas.drawRect(rect.centerX(), rect.top, rect.width() + strokeWidth, rect.centerY(), segmentPaint);

        segmentPaint.setColor(colors[2]);
        canvas.drawRect(rect.centerX(), rect.centerY(), rect.width() + strokeWidth, rect.height() + strokeWidth, segmentPaint);

        segmentPaint.setColor(colors[3]);
        canvas.drawRect(rect.left, rect.centerY(), rect.centerX(), rect.height() + strokeWidth, segmentPaint);
    }

    /**
     * Decodes resId only when nothing is cached or key differs from cachedSegmentKey, recycling
     * the old image first, then scales the cached image to cover bounds.
     */
    public final void drawBitmapSegment(Canvas canvas, int key, int resId) {
        if (scaledBitmap == null || cachedSegmentKey != key) {
            if (scaledBitmap != null) {
                scaledBitmap.recycle();
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth without allocating pixels, so the real decode
            // can choose a sample size.
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(getResources(), resId, opts);

            int originalWidth = opts.outWidth;

            // E.g. bounds 500px wide over a 1200px-wide image gives 0.417, so the image is decoded
            // at half size, 600px wide.
            float scaleFactor = (float) bounds.width() / originalWidth;

            // A bitmap at least twice the view's width is decoded at half size.
            if (scaleFactor <= 0.5f) {
                opts.inSampleSize = 2;
            }

            opts.inJustDecodeBounds = false;

            // If the decode returns null, scaledBitmap stays null, nothing is drawn and the next
            // call decodes again.
            cachedSegmentKey = key;
            scaledBitmap = BitmapFactory.decodeResource(getResources(), resId, opts);
        }

        if (scaledBitmap != null) {
            // Taking the larger ratio makes the image cover bounds in both directions, with the
            // overflow hidden by the rounded clip. E.g. bounds 282x182 and image 600x300 give
            // ratios 0.47 and 0.607, so the image is drawn at 364x182.
            float scale = Math.max(
                    bounds.width() / scaledBitmap.getWidth(),
                    bounds.height() / scaledBitmap.getHeight()
            );

            matrix.reset();
            matrix.postScale(scale, scale);
            // Moves the image down to the top of bounds; horizontally it starts at 0, where the
            // clip hides the part left of bounds.
            matrix.postTranslate(0, strokeWidth);

            canvas.drawBitmap(scaledBitmap, matrix, strokePaint);
        }
    }

    public final void startSpin() {
        int duration = getGameDuration();
        // Integer division truncates whole seconds: 3000ms gives 3*720=2160 degrees, and 2500ms
        // gives 1440.
        int baseRotation = duration / 1000 * 720;
        float current = rotationAngle % 360;
        Random randomHolder = Random.Default;
        // nextInt excludes its upper end, so the spin adds between base+90 and base+359 degrees;
        // from 30 degrees with 3000ms, the target is 2280 to 2549.
        float targetAngle = current + randomHolder.nextInt(baseRotation + 90, baseRotation + 360);

        // Starting from the angle modulo 360 keeps the angle small without a visible jump, since
        // whole turns look identical.
        spinAnimator = ValueAnimator.ofFloat(rotationAngle % 360, targetAngle);
        // Each spin lasts between duration+100 and duration+799 ms.
        spinAnimator.setDuration(randomHolder.nextInt(duration + 100, duration + 800));
        spinAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        spinAnimator.addUpdateListener(new AnimationUpdateHandler(2, this));
        spinAnimator.addListener(new AnimationCallback(5, this));
        spinAnimator.start();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getBitmapScale() {
        return bitmapScale;
    }

    public GameCallback getGameCallback() {
        return gameCallback;
    }

    public int getGameDuration() {
        return gameDuration;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (bitmap != null) {

            bounds.set(
                    strokeWidth,
                    strokeWidth,
                    getWidth() - strokeWidth,
                    getHeight() - strokeWidth
            );

            // Corners are rounded to six stroke widths, e.g. 54px when the stroke is 9px.
            float radius = strokeWidth * 6;

            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);

            // The outline is drawn before clipping so it isn't trimmed; save, clip and restore
            // confine only the background to the rounded shape.
            canvas.drawPath(clipPath, strokePaint);

            canvas.save();
            canvas.clipPath(clipPath);

            switch (styleIndex) {
                case 1:
                    drawSegments(canvas, bounds, altSegmentColors);
                    break;
                case 2:
                    drawBitmapSegment(canvas, styleIndex, R.drawable.ic_desktop_background);
                    break;
                case 3:
                    drawBitmapSegment(canvas, styleIndex, R.drawable.ic_desktop_character);
                    break;
                default:
                    drawSegments(canvas, bounds, segmentColors);
            }

            canvas.restore();

            // The foreground is 80% of the view width times bitmapScale, and its height keeps the
            // aspect ratio. E.g. a 300px view, scale 1 and a 200x100 bitmap give width 240, scaleW
            // 1.2, height 120, drawn at x=30.
            float desiredWidth = getWidth() * 0.8f;

            float finalWidth = desiredWidth * getBitmapScale();

            canvas.save();
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

            float scaleW = finalWidth / bitmap.getWidth();
            float finalHeight = bitmap.getHeight() * scaleW;

            dstRect.set(0, 0, finalWidth, finalHeight);

            matrix.reset();
            matrix.postScale(scaleW, scaleW);
            // Rotating the canvas about the view centre, while the matrix centres the bitmap,
            // makes the image spin in place; restore stops the rotation from affecting later
            // draws.
            canvas.rotate(rotationAngle, getWidth() / 2f, getHeight() / 2f);
            matrix.postTranslate((getWidth() - finalWidth) / 2f, (getHeight() - finalHeight) / 2f);

            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The old bitmap is recycled unless it already was, so callers must stop using it;
     * postInvalidate also works off the UI thread.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }

        this.bitmap = bitmap;
        postInvalidate();
    }

    public void setBitmapScale(float bitmapScale) {
        this.bitmapScale = bitmapScale;
    }

    /**
     * Any int is accepted; values outside 1 to 3 fall back to the bright quadrants.
     */
    public void setDesktopStyle(int style) {
        styleIndex = style;
        postInvalidate();
    }

    public void setGameCallback(GameCallback gameCallback) {
        this.gameCallback = gameCallback;
    }

    // Values below 1000 are taken as seconds, others as milliseconds
    public void setGameDuration(int durationInSeconds) {
        // E.g. 5 becomes 5000 ms, while 1500 is kept as given.
        if (durationInSeconds < 1000) {
            durationInSeconds *= 1000;
        }
        gameDuration = durationInSeconds;
    }

    public void setStyle(@NotNull WheelSettings.Style style) {
        // Compares references, so passing the current style does nothing; otherwise the foreground
        // and its scale are reloaded from the style.
        if (this.style != style) {
            bitmap = BitmapFactory.decodeResource(getResources(), style.resourceId);
            bitmapScale = style.scale;
            this.style = style;
            postInvalidate();
        }
    }
}
