/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves.
 * A vertical box: a header text, the refreshable view, a footer text. Dragging down at the top (or up at
 * the end) past a threshold and letting go shows the refreshing text and calls the listener;
 * onRefreshComplete() hides it again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The texts of one end; shown in its TextView. */
    private static class Labels implements ILoadingLayout {
        final TextView view;
        /**
         * Fixed default texts in this stub; the library reads its default texts from its own
         * string resources.
         */
        CharSequence pull = "下拉刷新", refreshing = "加载中...", release = "放开以刷新", updated;

        Labels(TextView view) {
            this.view = view;
        }

        public void setLastUpdatedLabel(CharSequence label) {
            updated = label;
        }

        public void setPullLabel(CharSequence label) {
            pull = label;
        }

        public void setRefreshingLabel(CharSequence label) {
            refreshing = label;
        }

        public void setReleaseLabel(CharSequence label) {
            release = label;
        }

        void show(CharSequence text) {
            // The last-updated text goes on a second line of the same TextView here; the library
            // shows it in a separate sub-header text.
            view.setText(updated == null ? text : text + "\n" + updated);
            view.setVisibility(VISIBLE);
        }
    }

    private final T refreshableView;
    private final Labels start, end;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;
    private Labels pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        start = new Labels(label(context));
        refreshableView = createRefreshableView(context, attrs);
        end = new Labels(label(context));
        addView(start.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(end.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView label(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 16, 0, 16);
        t.setVisibility(GONE);
        return t;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** The labels of the start and/or the end. */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) start.setLastUpdatedLabel(label);
                if (includeEnd) end.setLastUpdatedLabel(label);
            }

            public void setPullLabel(CharSequence label) {
                if (includeStart) start.setPullLabel(label);
                if (includeEnd) end.setPullLabel(label);
            }

            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) start.setRefreshingLabel(label);
                if (includeEnd) end.setRefreshingLabel(label);
            }

            public void setReleaseLabel(CharSequence label) {
                if (includeStart) start.setReleaseLabel(label);
                if (includeEnd) end.setReleaseLabel(label);
            }
        };
    }

    /**
     * Hides both texts at once here, whatever the state; the library scrolls the header or footer
     * back out of view, and only while refreshing.
     */
    public final void onRefreshComplete() {
        start.view.setVisibility(GONE);
        end.view.setVisibility(GONE);
        pulling = null;
    }

    private int threshold() {
        return (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && pulling == null) {
            float dy = ev.getY() - downY;
            boolean fromStart = mode == Mode.BOTH || mode == Mode.PULL_FROM_START;
            boolean fromEnd = mode == Mode.BOTH || mode == Mode.PULL_FROM_END;
            // A pull starts after a quarter of the 48 dp threshold of vertical travel here, not
            // after the system touch slop as in the library.
            if (dy > threshold() / 4 && fromStart && isReadyForPullStart()) {
                pulling = start;
            } else if (-dy > threshold() / 4 && fromEnd && isReadyForPullEnd()) {
                pulling = end;
            }
            return pulling != null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == null) {
            return false;
        }
        boolean far = Math.abs(ev.getY() - downY) > threshold();
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            pulling.show(far ? pulling.release : pulling.pull);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (far && ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
                pulling.show(pulling.refreshing);
                if (pulling == start) {
                    listener.onPullDownToRefresh(this);
                } else {
                    listener.onPullUpToRefresh(this);
                }
            } else {
                onRefreshComplete();
            }
        }
        return true;
    }
}
