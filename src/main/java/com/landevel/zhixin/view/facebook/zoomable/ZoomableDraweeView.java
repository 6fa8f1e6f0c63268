/*
 * Connects the Drawee to a PinchZoomableController that the constructor creates with this view as
 * its listener. Layout gives the controller the view's size, each draw gives it the image's drawn
 * bounds and then paints through its matrix, and every touch goes to it first. A transform change
 * only invalidates the view, and the next onDraw applies it.
 */
package com.landevel.zhixin.view.facebook.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/**
 * Drawee view whose image can be zoomed and panned through a ZoomableController. While the image
 * is zoomed in, the parent (a ViewPager) is asked not to take the touches, so the image pans
 * instead of the page turning.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> implements ZoomableController.Listener {

    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final ZoomableController zoomableController;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomableController = new PinchZoomableController(context);
        zoomableController.setListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Uses local coordinates from (0, 0), the same space as the canvas the transform is
        // concatenated onto.
        viewBounds.set(0, 0, right - left, bottom - top);
        zoomableController.setViewBounds(viewBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasHierarchy()) {
            // The image's place in the view is known only once it has loaded, so it is read on
            // every draw.
            getHierarchy().getActualImageBounds(imageBounds);
            zoomableController.setImageBounds(imageBounds);
        }
        // Saved and restored around the parent's drawing, so the zoom matrix affects only the
        // image and nothing drawn after it.
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The controller returns false only while it is disabled, and only then does the view's
        // own touch handling run.
        if (zoomableController.onTouchEvent(event)) {
            // At 1x the parent may still intercept touches, so a swipe turns the page.
            if (zoomableController.getScaleFactor() > 1f && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onTransformChanged(Matrix transform) {
        invalidate();
    }
}
