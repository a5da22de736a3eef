/*
 * Wraps the children inflated from a layout with three centred, full-size text layers, and shows
 * exactly one of four states at a time. onFinishInflate snapshots the inflated children as content
 * before it adds the layers. showLayer then sets the visibility of every view from one argument,
 * where null means content.
 */
package com.alvavia.cointrade.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分层显示：内容(布局中给出的子View)、加载中、网络异常、获取数据失败，每次只显示一层
 */
public class EasyLayerFrameLayout extends FrameLayout {

	private final List<View> contentViews = new ArrayList<>();
	private TextView loadingView, netWorkErrorView, getDataErrorView;

	public EasyLayerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This runs before addLayer, so the list holds only the inflated children; views added
		// later through addView are never toggled.
		for (int i = 0; i < getChildCount(); i++) {
			contentViews.add(getChildAt(i));
		}
		loadingView = addLayer("加载中...");
		netWorkErrorView = addLayer("网络异常，点击重试");
		getDataErrorView = addLayer("获取数据失败，点击重试");
		// Starts on content, with all three layers gone.
		showContentView();
	}

	private TextView addLayer(String text) {
		TextView layer = new TextView(getContext());
		layer.setText(text);
		layer.setGravity(Gravity.CENTER);
		addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return layer;
	}

	/**
	 * Works only after inflation, because before onFinishInflate the layer fields are still null.
	 */
	public void setNetWorkErrorView(OnClickListener retryListener) {
		netWorkErrorView.setOnClickListener(retryListener);
	}

	public void setGetDataErrorView(OnClickListener retryListener) {
		getDataErrorView.setOnClickListener(retryListener);
	}

	public void showContentView() {
		showLayer(null);
	}

	public void showLoadingView() {
		showLayer(loadingView);
	}

	public void showNetWorkErrorView() {
		showLayer(netWorkErrorView);
	}

	public void showGetDataErrorView() {
		showLayer(getDataErrorView);
	}

	/**
	 * Compares by reference, so passing any view other than the three layers hides everything,
	 * content included.
	 */
	private void showLayer(View layer) {
		for (View content : contentViews) {
			content.setVisibility(layer == null ? VISIBLE : GONE);
		}
		loadingView.setVisibility(layer == loadingView ? VISIBLE : GONE);
		netWorkErrorView.setVisibility(layer == netWorkErrorView ? VISIBLE : GONE);
		getDataErrorView.setVisibility(layer == getDataErrorView ? VISIBLE : GONE);
	}
}
