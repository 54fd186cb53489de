/*
 * Adds a footer with a progress bar and a text view to a ListView and calls OnLoadmoreListener
 * when the user stops scrolling at the end of the list. onScroll records whether the last row is
 * visible, and onScrollStateChanged turns that into at most one request while isLoading is set.
 * Callers must finish each load with hideLoadmore, or with loadCompleted to stop further requests;
 * showLoadmore re-enables both. With images, the listener is wrapped in the image loader's
 * PauseOnScrollListener.
 */
package com.pelroria.yelps.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.OnHideSoftInputListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class LoadmoreView {

	private ListView listView;
	private View footerView;
	private TextView btMore;
	private ProgressBar pg;
	private OnLoadmoreListener loadmoreListener;
	private OnHideSoftInputListener onHideSoftInputListener;
	/**
	 * Recomputed on every onScroll, so it always reflects the latest scroll position.
	 */
	private boolean isBottom = false;
	private boolean isLoadingCompleted = false;
	private boolean isLoading = false;

	public static final int SHOW = 0;
	public static final int HIDE = 1;
	public static final int COMPLETED = 2;

	public LoadmoreView(ListView listView, OnLoadmoreListener loadmoreListener, boolean isHavaImage){
		this.listView = listView;

		// Because a root is passed, inflate attaches the layout to the new RelativeLayout and
		// returns that wrapper, so footerView is the wrapper; findViewById still finds the
		// children inside it.
		footerView = LayoutInflater.from(listView.getContext()).inflate(
				R.layout.footer, new RelativeLayout(listView.getContext()));
		pg = (ProgressBar) footerView.findViewById(R.id.pg);
		btMore = (TextView) footerView.findViewById(R.id.btMore);
		// The footer counts in totalItemCount, so isBottom turns true only once the footer row
		// itself is on screen.
		listView.addFooterView(footerView);

		this.loadmoreListener = loadmoreListener;
		setListener(isHavaImage);
	}

	public void setOnHideSoftInputListener(
			OnHideSoftInputListener onHideSoftInputListener) {
		this.onHideSoftInputListener = onHideSoftInputListener;
	}

	private void setListener(boolean isHavaImage) {

		if(isHavaImage) {
			// Pauses image loading during both touch scrolling and fling, and forwards every event
			// to the inner listener.
			listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
					.getInstance(), true, true, new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if(onHideSoftInputListener != null)
					{
						// Only a finger drag hides the keyboard; a fling or the idle state does
						// not.
						if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
						{
							onHideSoftInputListener.onHideSoftInput();
						}
					}

					if (isBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						if(!isLoadingCompleted && !isLoading) {
							// Set before the callback, so a listener that calls hideLoadmore
							// synchronously clears it again.
							isLoading = true;
							loadmoreListener.onLoadmore();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Example: first visible 10, 5 visible, 15 in total gives 10+5 == 15, so the
					// list is at its end.
					isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
				}
			}));
		}
		else {
			// Same logic as the image branch, without pausing image loads.
			listView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					if(onHideSoftInputListener != null)
					{
						if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
						{
							onHideSoftInputListener.onHideSoftInput();
						}
					}

					if (isBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						if(!isLoadingCompleted && !isLoading) {
							isLoading = true;
							loadmoreListener.onLoadmore();
						}
					}
				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
				}
			});
		}
	}

	/**
	 * Clears isLoading even when the views are missing, so the next idle at the bottom can request
	 * again.
	 */
	public void hideLoadmore(){
		if(pg != null){
			pg.setVisibility(View.GONE);
			btMore.setVisibility(View.GONE);
		}
		isLoading = false;
	}

	/**
	 * Keeps onLoadmore from firing until showLoadmore is called.
	 */
	public void loadCompleted(){
		isLoadingCompleted = true;
		hideLoadmore();
	}

	public void showLoadmore(){
		isLoadingCompleted = false;
		isLoading = false;
		if(pg != null){
			pg.setVisibility(View.VISIBLE);
			btMore.setVisibility(View.VISIBLE);
		}
	}
}
