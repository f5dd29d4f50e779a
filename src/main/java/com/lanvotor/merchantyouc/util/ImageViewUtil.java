/*
 * Gives views press feedback by installing a touch listener that changes their look on ACTION_DOWN
 * and restores it on ACTION_UP or ACTION_CANCEL. The change is either a lower alpha or a swap
 * between a pressed and a normal resource. Each setter calls setOnTouchListener, so it replaces
 * any touch listener set earlier on the same view, and if two of these helpers are used on one
 * view only the last one works.
 */
package com.lanvotor.merchantyouc.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class ImageViewUtil {
    /**
     * Presses to alpha 180 out of 255, which is about 70 percent opacity.
     */
    public static void setImageViewPress(ImageView imageView) {
        setImageViewPress(imageView, 180);
    }

    public static void setImageViewPress(final ImageView imageView, final int alpha) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    imageView.setAlpha(alpha);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    imageView.setAlpha(255);
                }
                // Returning false leaves the event unconsumed, so the view's own handling, such as
                // click listeners, still runs.
                return false;
            }
        });
    }

    public static void setViewPress(View view) {
        setViewPress(view, 180);
    }

    /**
     * Dims only the background drawable, so text and child content keep full opacity; the view
     * must have a background.
     */
    public static void setViewPress(final View view, final int alpha) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    view.getBackground().setAlpha(alpha);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    view.getBackground().setAlpha(255);
                }
                return false;
            }
        });
    }

    /**
     * Swaps the image itself, showing preRes while pressed and normalRes after release or cancel.
     */
    public static void setImageViewPress(final ImageView imageView, final int preRes, final int
            normalRes) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    imageView.setImageResource(preRes);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    imageView.setImageResource(normalRes);
                }
                return false;
            }
        });
    }

    /**
     * Does the same swap for a button, applied to its background resource rather than an image.
     */
    public static void setButtonPress(final Button btn, final int preRes, final int
            normalRes) {
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    btn.setBackgroundResource(preRes);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    btn.setBackgroundResource(normalRes);
                }
                return false;
            }
        });
    }
}
