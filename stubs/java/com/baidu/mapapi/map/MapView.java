// Stand-in for the Baidu map view (a renderer, not rebuilt): draws a plain placeholder, a grey
// field with a red dot when it has a marker; the map keeps the state it is given.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing here; the real view pauses and frees its map renderer through these lifecycle
	 * calls.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xdd, 0xe5, 0xd0));
		paint.setColor(Color.RED);
		if (!map.getMarkers().isEmpty())
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 12, paint);
	}
}
