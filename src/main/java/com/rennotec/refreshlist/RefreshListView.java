/*
 * Keeps two independent flags. A pull is measured from down to up only when the header row was
 * first visible at touch-down. Past 60dp it sets isRefreshing, shows the loading text and calls
 * the listener, and onRefreshComplete restores the text. onScroll asks for more when the last row
 * shows, and isLoadingMore blocks repeats until onLoadMoreComplete. Touches still reach the list,
 * so it scrolls as usual.
 */
package com.rennotec.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotec.lvdf.R;

/**
 * A list with one header row. Pulling the list down from its top calls the refresh listener;
 * scrolling to its last row calls the load-more listener. Each stays quiet until its complete
 * call.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	public interface IOnRefreshListener {
		void OnRefresh();
	}

	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}

	private IOnRefreshListener refreshListener;
	private IOnLoadMoreListener loadMoreListener;
	private TextView header;
	private float downY = -1;
	private boolean isRefreshing;
	private boolean isLoadingMore;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = (TextView) LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		// Not selectable, so the header row takes no clicks.
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		header.setText(R.string.refresh);
	}

	public void onLoadMoreComplete(boolean isNoMore) {
		isLoadingMore = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a touch that began away from the top; such a gesture never counts as a
			// pull.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pulled = downY < 0 ? 0 : ev.getY() - downY;
			downY = -1;
			// 60dp in pixels: at density 3 the finger must travel more than 180px down.
			// isRefreshing blocks a second call until onRefreshComplete.
			if (pulled > getResources().getDisplayMetrics().density * 60 && !isRefreshing && refreshListener != null) {
				isRefreshing = true;
				header.setText(R.string.loading);
				refreshListener.OnRefresh();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header, so a list holding only the header never asks for
		// more; otherwise the check passes once the last row is visible.
		if (totalItemCount > getHeaderViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !isLoadingMore && loadMoreListener != null) {
			isLoadingMore = true;
			loadMoreListener.OnLoadMore();
		}
	}
}
