/*
 * Checks on every measure pass whether the soft keyboard is showing and tells the listener, then
 * measures as a plain LinearLayout. It compares the height offered by the parent with the bottom
 * of the window's visible display frame. The listener set through setKeyboardListener is called on
 * each measure, so it can get the same value many times in a row.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 使用LinearLayout的布局父容器，判断onMeasure之后的高度差值，来设置对应的界面(比如上/下图片等)显示和隐藏
 */
public class KeyboardShowHideListenerLayout extends LinearLayout {
    /** 监听键盘显示/隐藏 */
    public interface KeyboardListener {
        /** 显示/隐藏*/
        void onSoftKeyboardShown(boolean show);
    }
    private KeyboardListener listener;

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }
    public KeyboardShowHideListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public KeyboardShowHideListenerLayout(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedheight = MeasureSpec.getSize(heightMeasureSpec);//获取父容器高度
        // The cast throws ClassCastException unless the view was inflated with an Activity
        // context.
        Activity activity = (Activity) this.getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);//获取窗口可见区域
        // Example: parent offers 1800 px and the visible frame ends at 1000 px, so the difference
        // is 800. That is above 128, so the listener gets true.
        int actualHeight = proposedheight - rect.bottom;//计算高度差值
        //这里判断的单位是像素px
        if (actualHeight > 128 && listener != null) {//128像素
            listener.onSoftKeyboardShown(true);
        } else if(listener != null){
            listener.onSoftKeyboardShown(false);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
