/*
 * A ListView with a pull-to-refresh header and a load-more footer button. While the list sits at
 * its top, onTouchEvent turns a downward drag into header height. On release, if the header
 * reports isNeedUpdate, the list enters STATE_UPDATING, ignores further pulls and calls
 * onDropDown. The owner ends a refresh with onDropDownComplete. It ends a page load with
 * onBottomComplete or setFooterBtnText; until then, mBottomLoading blocks further bottom loads.
 * Pull-to-refresh works only after an OnDropDownListener is set.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import java.util.List;

/**
 * ListView with pull-down refresh (header MGPDropDownListHeaderView) and load-more at the bottom
 * (footer button, or scrolling to the last row).
 */
public class MGPDropDownListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    public interface OnDropDownListener {
        void onDropDown();
    }

    public interface OnBottomListener {
        void onBottomLoad();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_UPDATING = 1;

    private final MGPDropDownListHeaderView mHeader;
    private final Button mFooterBtn;
    private OnDropDownListener mDropDownListener;
    private OnBottomListener mBottomListener;
    /**
     * mState leaves STATE_UPDATING only through setState, so all touches go straight to ListView
     * until something calls it.
     */
    private int mState = STATE_IDLE;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mBottomLoading;
    /**
     * mHasMore starts true and turns false after an empty or null page. It gates only
     * scroll-triggered loads; a footer click still calls onBottom.
     */
    private boolean mHasMore = true;
    /**
     * mPulling is true while a downward drag is resizing the header; mDownY is the Y that drag is
     * measured from.
     */
    private boolean mPulling;
    private float mDownY;

    public MGPDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeader = new MGPDropDownListHeaderView(context, this);
        mHeader.addView(inflater.inflate(ResourcesUtil.getLayout("mgp_drop_down_list_header"), null));
        // Walks through ContextWrapper layers to the Activity, if any; the header gets an Activity
        // only when one is found.
        Activity activity = findActivity(context);
        if (activity != null) {
            mHeader.setActivity(activity);
        }
        // Header and footer are added as non-selectable items, and both count in the positions
        // that onScroll receives.
        addHeaderView(mHeader, null, false);
        mFooterBtn = (Button) inflater.inflate(ResourcesUtil.getLayout("mgp_drop_down_list_footer"), this, false);
        mFooterBtn.setOnClickListener(this);
        addFooterView(mFooterBtn, null, false);
        setOnScrollListener(this);
    }

    private static Activity findActivity(Context context) {
        // Stops at the first Activity, or at a base context that is not a wrapper. That includes
        // null, which yields null, and so does an application context.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        mDropDownListener = listener;
    }

    public void setOnBottomListener(OnBottomListener listener) {
        mBottomListener = listener;
    }

    /** Called by the header when its closing animation ends. */
    public void setState(int state) {
        mState = state;
    }

    public void onDropDownComplete() {
        // Passes the idle state and this list to the header's finishUpdate; mState stays
        // STATE_UPDATING until setState is called.
        mHeader.finishUpdate(STATE_IDLE, 0, this);
    }

    public void onBottomComplete(List<?> data) {
        // For example, a page of 20 items keeps mHasMore true, while a page of 0 stops
        // scroll-triggered loads.
        mHasMore = data != null && !data.isEmpty();
        setFooterBtnText(ResourcesUtil.getString("mgp_drop_down_list_footer_default_text"));
    }

    public void setFooterBtnText(int resId) {
        // Clearing mBottomLoading here re-arms onBottom. A load that never reaches this method
        // leaves the footer disabled and blocks all later loads.
        mBottomLoading = false;
        mFooterBtn.setEnabled(true);
        mFooterBtn.setText(resId);
    }

    @Override
    public void onClick(View v) {
        onBottom();
    }

    private void onBottom() {
        // Drops repeat triggers while a load is in flight, and does nothing without a listener.
        if (mBottomLoading || mBottomListener == null) {
            return;
        }
        mBottomLoading = true;
        mFooterBtn.setEnabled(false);
        mFooterBtn.setText(ResourcesUtil.getString("mgp_drop_down_list_header_loading_text"));
        mBottomListener.onBottomLoad();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user loads more; layout passes alone do not.
        if (mScrollState != SCROLL_STATE_IDLE && mHasMore && firstVisibleItem > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onBottom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDropDownListener == null || mState != STATE_IDLE) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When the list is not at its very top, the start point follows the finger, so the
                // pull is measured only from where the top was reached.
                if (getFirstVisiblePosition() != 0 || (!mPulling && getChildCount() > 0 && getChildAt(0).getTop() < 0)) {
                    mDownY = ev.getY();
                    break;
                }
                // Halving damps the pull: a drag 120 px below the start gives a 60 px header.
                // Dragging back above the start gives a negative height, clamped to 0, which ends
                // the pull and returns later moves to ListView.
                int height = (int) ((ev.getY() - mDownY) / 2);
                if (height > 0 || mPulling) {
                    mPulling = height > 0;
                    mHeader.setHeaderHeight(Math.max(height, 0));
                    // Consuming the move keeps the list from scrolling while the header grows.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, a pull either starts a refresh or closes the header, and
                // the event is consumed either way.
                if (mPulling) {
                    mPulling = false;
                    if (mHeader.isNeedUpdate()) {
                        mState = STATE_UPDATING;
                        mHeader.startUpdate();
                        mDropDownListener.onDropDown();
                    } else {
                        mHeader.close(-1);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
