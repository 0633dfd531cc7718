package com.garlanor.obvofen.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal ProgressBar drawn a quarter turn anticlockwise, so it fills from bottom to top.
 */
public class VerticalProgressBar extends ProgressBar {
  // Variables to maintain a handle of the width and height of the progressbar.
  public int width, height, oldWidth, oldHeight;

  public VerticalProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    // Rotating by −90° moves the content outside the view. Translating by −height brings it back
    // inside the bounds.
    canvas.rotate(-90);
    canvas.translate(-getHeight(), 0);
    super.onDraw(canvas);
  }

  @Override
  public final synchronized void onMeasure(int widthMeasureSpec,
      int heightMeasureSpec) {
    // Measures with the two specs swapped, then swaps the result, so the parent sees the vertical
    // size.
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }

  /**
   * Passes the size to the superclass with width and height swapped and
   * remembers the values given.
   */
  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(h, w, oldh, oldw);
    width = w;
    height = h;
    oldWidth = oldw;
    oldHeight = oldh;
  }

  /**
   * Clamps negative progress to zero and re-applies the remembered size.
   */
  @Override
  public synchronized void setProgress(int progress) {
    super.setProgress(Math.max(progress, 0));
    onSizeChanged(width, height, oldWidth, oldHeight);
  }

  @Override
  public final void drawableStateChanged() {
    super.drawableStateChanged();
  }
}
