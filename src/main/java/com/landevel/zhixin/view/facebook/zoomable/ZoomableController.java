/*
 * Contract for a controller that turns pinch and double-tap gestures into a Matrix that maps the
 * image into the view. The host supplies its view bounds and image bounds, each as a rectangle
 * starting at (0,0), and forwards MotionEvents to onTouchEvent. It then applies either
 * getTransform or the matrix passed to the Listener. While the controller is disabled, touch
 * events are ignored.
 */
package com.landevel.zhixin.view.facebook.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Allows zooming of the underlying image by pinch-to-zoom and double-tap gestures.
 */
public interface ZoomableController {

  /**
   * Listener that provides transformations after they occurred.
   */
  public interface Listener {
    /**
     * Receives the updated matrix each time the transform changes, so the host does not have to
     * poll getTransform.
     */
    public void onTransformChanged(Matrix transform);
  }

  /**
   * Sets the listener to be notified when transform changes.
   * @param listener
   */
  public void setListener(Listener listener);

  /**
   * Callback for touch events. Controller may or may not consume event.
   * @param   event
   * @return  whether event was consumed
   */
  public boolean onTouchEvent(MotionEvent event);

  /**
   * Returns whether the controller is enabled.
   */
  public boolean isEnabled();

  /**
   * Get scale factor
   */
  public float getScaleFactor();

  /**
   * Returns current transform.
   */
  public Matrix getTransform();

  /**
   * Sets the view's bounds, in its own co-ordinates.
   * This rect should start at (0,0) and ends on (width, height).
   */
  public void setViewBounds(RectF viewBounds);

  /**
   * Sets the image's bounds, in its own co-ordinates.
   * This rect should start at (0,0) and ends on (width, height).
   */
  public void setImageBounds(RectF imageBounds);

  /**
   * Sets whether the component is enabled or not. If not enabled, it ignores touch events.
   */
  public void setEnabled(boolean enabled);
}
