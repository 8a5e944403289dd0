package com.calsanor.setdriver.Utils.ui.swiper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull to refresh around one scrolling child: a pull down at its top, or up at its bottom, past
 * a distance calls the listener with that edge; a spinner shows while refreshing.
 */
public class SwipyRefreshLayout extends FrameLayout {
    private final float distance = 64 * getResources().getDisplayMetrics().density;
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private ProgressBar progress;
    private OnRefreshListener listener;
    private float startY;

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progress = new ProgressBar(getContext());
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) startY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && edge(e.getY() - startY, slop) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) startY = e.getY();
        SwipyRefreshLayoutDirection direction = edge(e.getY() - startY, distance);
        if (e.getActionMasked() == MotionEvent.ACTION_UP && direction != null && listener != null) {
            setRefreshing(true);
            listener.onRefresh(direction);
        }
        return true;
    }

    /** The edge a pull of dy pixels (past min) comes from, when the child is at that edge. */
    private SwipyRefreshLayoutDirection edge(float dy, float min) {
        View child = getChildAt(0);
        if (dy > min && !child.canScrollVertically(-1)) return SwipyRefreshLayoutDirection.TOP;
        if (dy < -min && !child.canScrollVertically(1)) return SwipyRefreshLayoutDirection.BOTTOM;
        return null;
    }

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }
}
