/*
 * Every touch goes first to a GestureDetector for the double tap. onTouchEvent then reduces the
 * pointers to a centroid and a mean distance from it (the span). On each move it scales by the
 * change in span and translates by the centroid's shift. After every change, limit() clamps the
 * scale and repositions the image using the latest view and image bounds, and the listener is
 * told. transform is the one live Matrix, and getTransform hands out that same object, so readers
 * see each change.
 */
package com.landevel.zhixin.view.facebook.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ZoomableController that zooms with two fingers (about the fingers' middle) and by a double tap
 * (to 2x at the tapped point, or back to 1x), and pans a zoomed image with one or more fingers.
 * The scale stays between 1 and MAX_SCALE, and the image is kept covering the view where it is
 * larger than the view, or centred where it is smaller.
 */
public class PinchZoomableController implements ZoomableController {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Listener listener;
    private boolean enabled = true;
    /**
     * Both bounds are copied in by their setters; while either is empty, limit() only clamps the
     * scale.
     */
    private final RectF viewBounds = new RectF();
    private final RectF imageBounds = new RectF();
    private final Matrix transform = new Matrix();
    /**
     * Scratch objects, reused on every call to limit() and getScaleFactor().
     */
    private final RectF mapped = new RectF();
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;

    /**
     * Centroid and span of the previous event; each move is measured against them. Every event
     * refreshes them, not only moves, so a finger going down or up does not make the next move
     * jump.
     */
    private float lastX;
    private float lastY;
    private float lastSpan;

    public PinchZoomableController(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1x a double tap resets to 1x. At 1x it scales by 2 about the tapped point:
                // a tap at (100, 50) stays fixed while the rest of the image doubles away from it.
                if (getScaleFactor() > 1f) {
                    transform.reset();
                } else {
                    transform.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                limit();
                changed();
                return true;
            }
        });
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The pointer that is going up no longer counts.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float x = 0, y = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        if (count == 0) {
            return true;
        }
        x /= count;
        y /= count;
        float span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                span += Math.hypot(event.getX(i) - x, event.getY(i) - y);
            }
        }
        span /= count;
        // Example: fingers at (0,0) and (100,0) give centroid (50,0) and span 50. Moving them to
        // (0,0) and (200,0) gives centroid (100,0) and span 100, so the move scales by 2 about
        // (100,0) and then shifts right by 50.
        if (action == MotionEvent.ACTION_MOVE) {
            // lastSpan is 0 when the previous event had one finger or fingers on the same spot;
            // the check keeps span / lastSpan from giving Infinity or NaN.
            if (count > 1 && lastSpan > 0) {
                float factor = span / lastSpan;
                transform.postScale(factor, factor, x, y);
            }
            transform.postTranslate(x - lastX, y - lastY);
            limit();
            changed();
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public float getScaleFactor() {
        transform.getValues(values);
        // MSCALE_X is the horizontal scale entry; every scale here is uniform and about a point,
        // so this entry is the zoom factor.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public Matrix getTransform() {
        return transform;
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        this.viewBounds.set(viewBounds);
        // Applied at once, so a new size re-centres or re-clamps the current transform right away;
        // the listener is not called here.
        limit();
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        this.imageBounds.set(imageBounds);
        limit();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling drops any zoom and tells the listener; enabling again leaves the transform at
        // identity.
        if (!enabled) {
            transform.reset();
            changed();
        }
    }

    /** Keeps the scale within 1..MAX_SCALE and the image where it covers or centres in the view. */
    private void limit() {
        // Example: a pinch that leaves the scale at 0.5 is followed by postScale(2) about the
        // view's centre, which brings it to exactly 1.
        float scale = getScaleFactor();
        if (scale < 1f || scale > MAX_SCALE) {
            float to = scale < 1f ? 1f : MAX_SCALE;
            transform.postScale(to / scale, to / scale, viewBounds.centerX(), viewBounds.centerY());
        }
        if (imageBounds.isEmpty() || viewBounds.isEmpty()) {
            return;
        }
        // mapped is where the image now lies in view coordinates; one translation per axis then
        // moves it into place.
        transform.mapRect(mapped, imageBounds);
        transform.postTranslate(offset(mapped.left, mapped.right, viewBounds.left, viewBounds.right),
                offset(mapped.top, mapped.bottom, viewBounds.top, viewBounds.bottom));
    }

    private static float offset(float start, float end, float viewStart, float viewEnd) {
        // With a view spanning 0..100: an image mapped to 10..60 fits, so it moves by 50 - 35 = 15
        // to be centred. One at 10..210 is larger and moves by -10 to close the left gap. One at
        // -150..50 leaves a gap on the right and moves by 50.
        if (end - start <= viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (start + end) / 2;
        }
        if (start > viewStart) {
            return viewStart - start;
        }
        if (end < viewEnd) {
            return viewEnd - end;
        }
        return 0;
    }

    private void changed() {
        if (listener != null) {
            listener.onTransformChanged(transform);
        }
    }
}
