/* Stand-in for Google Play services maps: the map's fragment. Its view draws the markers and lines on a plain background. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapLayer layer = new MapLayer(inflater.getContext());
		map = new GoogleMap(layer);
		layer.map = map;
		return layer;
	}

	/** The map, or null before the fragment has its view. */
	public GoogleMap getMap() {
		return map;
	}

	static class MapLayer extends FrameLayout {
		GoogleMap map;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float downX, downY;

		MapLayer(Context context) {
			super(context);
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? Color.rgb(60, 80, 60) : Color.rgb(229, 227, 223));
			Projection projection = map.getProjection();
			for (Polyline line : map.polylines) {
				List<com.google.android.gms.maps.model.LatLng> points = line.getPoints();
				paint.setColor(line.getColor());
				paint.setStrokeWidth(line.getWidth());
				for (int i = 1; i < points.size(); i++) {
					Point a = projection.toScreenLocation(points.get(i - 1)), b = projection.toScreenLocation(points.get(i));
					canvas.drawLine(a.x, a.y, b.x, b.y, paint);
				}
			}
			for (Marker marker : map.markers) {
				// Markers without an icon bitmap are not drawn, where Play services draws its
				// default marker.
				if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
					Bitmap icon = marker.getIcon().getBitmap();
					Point p = projection.toScreenLocation(marker.getPosition());
					canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Drags do not pan the map as in Play services; only a press and release under 20
			// pixels apart counts, as a tap.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP && Math.hypot(event.getX() - downX, event.getY() - downY) < 20) {
				map.tap(event.getX(), event.getY());
			}
			return true;
		}
	}
}
