/*
 * Header view for MGPDropDownListView that grows with the user's pull and runs the refresh arrow,
 * progress and text. It holds one child laid out against its bottom edge, and its own height is
 * driven from outside through setHeaderHeight. The state moves from IDLE to READY in startUpdate,
 * then to ING on the next height change. finishUpdate or close shrink the header back to 0, which
 * resets it to IDLE. CloseTimer animates each shrink with a cubic ease-out. The last update time
 * is stored in SharedPreferences under the activity's class name.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import java.util.Date;

public class MGPDropDownListHeaderView extends ViewGroup {
    /**
     * Converted to px in the constructor; setHeaderHeight ignores any taller value.
     */
    private static final int MAX_PULL_HEIGHT_DP = 200;
    /**
     * The distance in px is reused as the duration in ms, so 1 px takes about 1 ms, capped at 350
     * ms.
     */
    private static final int MAX_DURATION = 350;

    private static final int MIN_UPDATE_TIME = 1000;
    private static final String UPDATE_TIME_SP_NAME = "pull2refresh_update_time";

    // state of view
    private static final int UPDATE_IDLE = 0;
    private static final int UPDATE_READY = 1;
    private static final int UPDATE_ING = 2;
    private static final int UPDATE_FINISH = 3;
    /**
     * In IDLE the arrow follows the pull. READY and ING show progress until close resets the
     * state.
     */
    private int mState = UPDATE_IDLE;

    private ImageView mArrowIV;
    private ProgressBar mPB;
    private TextView mTipsTV;
    private TextView mTimeTV;

    private int mHeight;

    /**
     * One-shot flag: isNeedUpdate returns true once and clears it.
     */
    private boolean mImediateUpdate = false;
    /**
     * True while the header is taller than mUpdateHeight; each flip also flips the arrow and the
     * tip text.
     */
    private boolean mCanUpdate;
    /**
     * The child's measured height, which is the pull threshold for a refresh.
     */
    private int mUpdateHeight;

    // these for when the view moved out.
    private int mInitHeight;
    /**
     * CloseTimer moves the height from mInitHeight toward mInitHeight - mDistance.
     */
    private int mDistance;

    /**
     * -1 means no pending list state; close sets it and CloseTimer.onFinish applies it once.
     */
    private int mNextState = -1;
    private SharedPreferences mSP;

    private Activity mActivity;
    private Context mContext;

    private RotateAnimation mAnimationDown;
    private RotateAnimation mAnimationUP;

    private MGPDropDownListView mListViewBase;
    private int mMaxPullHeight;

    /**
     * Cubic ease-out (t-1)^3+1: t=0 gives 0, t=0.5 gives 0.875, t=1 gives 1.
     */
    private static final Interpolator mInterpolatot = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };

    public MGPDropDownListHeaderView(Context context, MGPDropDownListView listView) {
        super(context);

        mListViewBase = listView;

        final float densityScale = context.getResources().getDisplayMetrics().density;
        // Example: density 2 gives 200*2+0.5 = 400.5, truncated to 400 px.
        mMaxPullHeight = (int) (MAX_PULL_HEIGHT_DP * densityScale + 0.5f);

        mAnimationDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the arrow at its final angle after the rotation ends.
        mAnimationDown.setFillAfter(true);
        mAnimationDown.setDuration(200);
        mAnimationDown.setInterpolator(new LinearInterpolator());

        mAnimationUP = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationUP.setFillAfter(true);
        mAnimationUP.setDuration(200);
        mAnimationUP.setInterpolator(new LinearInterpolator());

        mContext = context;
        mSP = mContext.getSharedPreferences(UPDATE_TIME_SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View childView = getChildView();
        if (childView == null) {
            return;
        }

        final int childWidth = childView.getMeasuredWidth();
        final int childHeight = childView.getMeasuredHeight();
        final int height = getMeasuredHeight();
        // The child's bottom is pinned to the header's bottom, so a shorter header shows only the
        // lower part of the child.
        childView.layout(0, height - childHeight, childWidth, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mHeight < 0) {
            mHeight = 0;
        }
        setMeasuredDimension(width, mHeight);

        View childView = getChildView();
        if (childView != null) {
            // The child is measured with the parent's spec, and its height becomes the refresh
            // threshold.
            childView.measure(widthMeasureSpec, heightMeasureSpec);
            mUpdateHeight = childView.getMeasuredHeight();
        }
    }

    @Override
    public void addView(View child) {
        // The text, time, arrow and progress fields used by the other methods are filled only
        // here, from the child's resource ids.
        mTipsTV = (TextView) child.findViewById(ResourcesUtil.getId("pull_fresh_tipstv"));
        mTipsTV.setText(ResourcesUtil.getString("mgp_drop_down_list_header_pull_text"));
        mTimeTV = (TextView) child.findViewById(ResourcesUtil.getId("pull_fresh_timetv"));
        mArrowIV = (ImageView) child.findViewById(ResourcesUtil.getId("pull_fresh_arrowiv"));
        mPB = (ProgressBar) child.findViewById(ResourcesUtil.getId("pull_fresh_pb"));
        super.addView(child);
    }

    private View getChildView() {
        // Any child count other than one is treated as no child, so layout and measure skip it.
        if (getChildCount() != 1) {
            return null;
        }

        return getChildAt(0);
    }

    public void setHeaderHeight(int height) {
        // Skips repeated zero heights so a collapsed header does not request layout again.
        if (mHeight == height && height == 0) {
            return;
        }

        // Taller values are dropped and the height stays unchanged.
        if (height > mMaxPullHeight) {
            return;
        }

        final int updateHeight = mUpdateHeight;
        mHeight = height;

        // In READY, the first height change after startUpdate shows the progress bar and moves to
        // ING. ING and FINISH only change the height.
        switch (mState) {
            case UPDATE_IDLE:
                if (height < updateHeight && mCanUpdate) {
                    mCanUpdate = false;
                    onViewChanged();
                } else if (height > updateHeight && !mCanUpdate) {
                    mCanUpdate = true;
                    onViewChanged();
                }
                break;

            case UPDATE_READY:
                onViewUpdating();
                mState = UPDATE_ING;
                break;

            case UPDATE_ING:
                break;
            case UPDATE_FINISH:
                break;
        }

        requestLayout();

        // Reaching 0 always returns to IDLE, so the next pull starts fresh.
        if (height == 0) {
            mState = UPDATE_IDLE;
            mCanUpdate = false;
        }
    }


    private void onViewChanged() {
        if (mCanUpdate) {
            mArrowIV.clearAnimation();
            mArrowIV.startAnimation(mAnimationUP);
            mTipsTV.setText(mContext.getString(ResourcesUtil.getString("mgp_drop_down_list_header_release_text")));
        } else {
            mArrowIV.clearAnimation();
            mArrowIV.startAnimation(mAnimationDown);
            mTipsTV.setText(mContext.getString(ResourcesUtil.getString("mgp_drop_down_list_header_pull_text")));
        }
    }

    private void onViewStartFresh() {
        mPB.setVisibility(View.GONE);
        mArrowIV.clearAnimation();
        mArrowIV.setVisibility(View.VISIBLE);
        mTipsTV.setText(mContext.getString(ResourcesUtil.getString("mgp_drop_down_list_header_pull_text")));
    }

    /**
     * Example: mHeight 150 and mUpdateHeight 120 give true; mHeight 100 gives false.
     */
    public boolean isNeedUpdate() {
        if (mImediateUpdate) {
            mImediateUpdate = false;
            return true;
        }

        if (mHeight - mUpdateHeight < 0) {
            return false;
        }

        return true;
    }

    public void startUpdate() {
        Log.d("pengyou", "startUpdate");
        mState = UPDATE_READY;
        mInitHeight = mHeight;
        // The header shrinks only down to the child's height, so the loading row stays visible.
        // Example: 300 - 120 = 180, a 180 ms animation that ends at 120. Below the threshold it
        // collapses fully.
        mDistance = mInitHeight - mUpdateHeight;
        if (mDistance < 0) {
            mDistance = mInitHeight;
        }

        int duration = mDistance;
        if (duration > MAX_DURATION) {
            duration = MAX_DURATION;
        }
        new CloseTimer(duration).startTimer();
    }


    /**
     * The thread only schedules the work; close runs on the list view's thread after delayMillis.
     */
    public void finishUpdate(final int nextState, long delayMillis, final ListView listview) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The worker thread only posts close() back to the list view's UI thread, after
                // delayMillis, so listview must not be null.
                listview.postDelayed(new Runnable() { //使Runnable对象中的任务获取到主线程的消息处理机制，这样内容就会在主线程中得到执行。
                    @Override
                    public void run() {
                        close( nextState);
                    }
                }, delayMillis);
            }
        };

        new Thread(runnable).start();

    }

    private void onViewUpdating() {
        Log.d("pengyou", "onViewUpdating");
        mPB.setVisibility(View.VISIBLE);
        mArrowIV.clearAnimation();
        mArrowIV.setVisibility(View.GONE);
        mTipsTV.setText(ResourcesUtil.getString("mgp_drop_down_list_header_loading_text"));
    }

    private void onUpdateFinish() {
        mPB.setVisibility(View.GONE);
        mArrowIV.clearAnimation();
        mArrowIV.setVisibility(View.VISIBLE);
        mTipsTV.setText(ResourcesUtil.getString("mgp_drop_down_list_header_pull_text"));
        // The time shows at once but is saved only after setActivity has supplied an activity.
        final String str = new Date().toLocaleString();
        mTimeTV.setText(str);
        if (mActivity != null) {
            mSP.edit().putString(mActivity.getLocalClassName(), str).apply();
        }
    }

    /**
     * Setting IDLE first means the timer's height changes only resize the header. nextState is
     * handed to the list view when the timer finishes.
     */
    public void close( int nextState) {
        mState = UPDATE_IDLE;
        mInitHeight = mHeight;
        mDistance = mInitHeight;
        int duration = mDistance;
        if (duration > MAX_DURATION) {
            duration = MAX_DURATION;
        }

        mNextState = nextState;
        new CloseTimer(duration).startTimer();
    }


    private class CloseTimer extends CountDownTimer {
        /**
         * Ticks every 15 ms; progress comes from the animation clock, not from the tick count.
         */
        private static final int COUNT_DOWN_INTERVAL = 15;
        private float mDurationReciprocal;
        private long mStart;

        public CloseTimer(long millisInFuture) {
            super(millisInFuture, COUNT_DOWN_INTERVAL);
            mDurationReciprocal = 1.0f / millisInFuture;
        }

        public void startTimer() {
            mStart = AnimationUtils.currentAnimationTimeMillis();
            start();
        }

        @Override
        public void onFinish() {
            // The pending state is applied once, then the finished look and the time stamp are
            // shown.
            if (mNextState != -1) {
                mListViewBase.setState(mNextState);
                mNextState = -1;

                onUpdateFinish();
            }

            // Snaps to the exact end height, since the last tick may stop short of f=1.
            final int offset = (int) (mInitHeight - mDistance * 1.0f);
            setHeaderHeight(offset);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            final int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStart);
            // Example: 90 ms of 180 gives f=0.5 and an interpolation of 0.875, so the offset is
            // 300 - 180*0.875 = 142.
            final float f = (timePassed) * mDurationReciprocal;
            final float interpolation = mInterpolatot.getInterpolation(f);
            final int offset = (int) (mInitHeight - mDistance * interpolation);
            setHeaderHeight(offset);
        }
    }

    public void setActivity(final Activity activity) {
        mActivity = activity;
        if (mTimeTV != null) {
            // Reads this activity's stored time, defaulting to now. It does nothing before the
            // child is added, because mTimeTV is still null.
            final String str = mSP.getString(mActivity.getLocalClassName(), new Date().toLocaleString());
            mTimeTV.setText(mContext.getString(ResourcesUtil.getString("mgp_pull_to_refresh_update_time"),str));

        }
    }
}
