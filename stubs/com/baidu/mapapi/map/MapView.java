/*
 * Stand-in for the Baidu map SDK: the map's view. It draws no tiles, only a plain background with
 * the markers and lines it holds, and places its child views at their map points.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends ViewGroup {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Both are empty in this stub, so the argument changes nothing, while the Baidu MapView shows
	 * or hides its zoom buttons and scale bar.
	 */
	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
		map.hideInfoWindow();
	}

	void addMapChild(View child, MapViewLayoutParams params) {
		if (child.getParent() instanceof ViewGroup) {
			((ViewGroup) child.getParent()).removeView(child);
		}
		addView(child, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = 0, y = 0;
			if (child.getLayoutParams() instanceof MapViewLayoutParams) {
				MapViewLayoutParams params = (MapViewLayoutParams) child.getLayoutParams();
				if (params.position != null) {
					float[] s = map.toScreen(params.position);
					x = (int) s[0] - w / 2;
					y = (int) s[1] - h + params.yOffset;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(60, 80, 60) : Color.rgb(235, 232, 222));
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Polyline) {
				List<LatLng> points = ((Polyline) overlay).getPoints();
				paint.setColor(((Polyline) overlay).getColor());
				paint.setStrokeWidth(((Polyline) overlay).options.width);
				for (int i = 1; i < points.size(); i++) {
					float[] a = map.toScreen(points.get(i - 1)), b = map.toScreen(points.get(i));
					canvas.drawLine(a[0], a[1], b[0], b[1], paint);
				}
			} else if (overlay instanceof Marker && ((Marker) overlay).getIcon() != null
					&& ((Marker) overlay).getIcon().getBitmap() != null) {
				float[] s = map.toScreen(((Marker) overlay).getPosition());
				android.graphics.Bitmap icon = ((Marker) overlay).getIcon().getBitmap();
				canvas.drawBitmap(icon, s[0] - icon.getWidth() / 2f, s[1] - icon.getHeight() / 2f, null);
			}
		}
		if (map.isMyLocationEnabled() && map.myLocationData != null) {
			float[] s = map.toScreen(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
			paint.setColor(Color.rgb(0, 172, 193));
			canvas.drawCircle(s[0], s[1], 10 * getResources().getDisplayMetrics().density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && Math.hypot(event.getX() - downX, event.getY() - downY) < 20) {
			map.tap(event.getX(), event.getY());
		}
		return true;
	}
}
