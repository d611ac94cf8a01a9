/*
 * Stand-in for the Magnet floating-icon library's com.premnirmal.Magnet.Magnet (can't be had here).
 * show() adds the icon view to the WindowManager as an overlay; dragging moves it (onMove), a tap
 * is onIconClick, on release it sticks to the nearer screen edge when asked; destroy() removes the
 * view and calls onIconDestroyed.
 */
package com.premnirmal.Magnet;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class Magnet implements View.OnTouchListener {
    private final View iconView;
    private final IconCallback callback;
    private final boolean stickToWall;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private float downX;
    private float downY;
    private boolean moved;

    Magnet(Context context, View iconView, IconCallback callback, boolean stickToWall) {
        this.iconView = iconView;
        this.callback = callback;
        this.stickToWall = stickToWall;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    public void show() {
        iconView.setOnTouchListener(this);
        windowManager.addView(iconView, params);
    }

    public void destroy() {
        windowManager.removeView(iconView);
        callback.onIconDestroyed();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getRawX() - params.x;
            downY = event.getRawY() - params.y;
            moved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            params.x = (int) (event.getRawX() - downX);
            params.y = (int) (event.getRawY() - downY);
            moved = true;
            windowManager.updateViewLayout(iconView, params);
            callback.onMove(params.x, params.y);
            break;
        case MotionEvent.ACTION_UP:
            if (!moved) {
                callback.onIconClick(v, params.x, params.y);
            } else if (stickToWall) {
                int width = v.getResources().getDisplayMetrics().widthPixels;
                params.x = params.x + v.getWidth() / 2 < width / 2 ? 0 : width - v.getWidth();
                windowManager.updateViewLayout(iconView, params);
            }
            break;
        default:
            break;
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private View iconView;
        private IconCallback callback;
        private boolean stickToWall;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public Builder setIconCallback(IconCallback callback) {
            this.callback = callback;
            return this;
        }

        /** The stand-in never flings the icon away. */
        public Builder setShouldFlingAway(boolean flingAway) {
            return this;
        }

        public Builder setShouldStickToWall(boolean stickToWall) {
            this.stickToWall = stickToWall;
            return this;
        }

        public Magnet build() {
            return new Magnet(context, iconView, callback, stickToWall);
        }
    }
}
