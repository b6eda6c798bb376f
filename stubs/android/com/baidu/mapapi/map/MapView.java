// Stand-in for the Baidu map SDK (com.baidu.mapapi.map) MapView: a plain view holding one BaiduMap. It draws no
// tiles: a blank map with the centre coordinates and, with the location layer on, the "my location" point placed
// relative to the centre at the current zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resumed = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        removeAllViews();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(0xFFF3F1EC);
        MapStatus status = map.getMapStatus();
        paint.setColor(0xFF888888);
        paint.setTextSize(12 * density);
        canvas.drawText(String.format("%.6f, %.6f  z%.0f", status.target.latitude, status.target.longitude, status.zoom),
                8 * density, getHeight() - 8 * density, paint);
        MyLocationData data = map.getLocationData();
        if (!resumed || !map.isMyLocationEnabled() || data == null) {
            return;
        }
        // Web-Mercator-like scale: 256 px per world width at zoom 0, doubling per level.
        double pxPerDegree = 256 * density * Math.pow(2, status.zoom) / 360.0;
        float x = (float) (getWidth() / 2f + (data.longitude - status.target.longitude) * pxPerDegree);
        float y = (float) (getHeight() / 2f - (data.latitude - status.target.latitude) * pxPerDegree);
        paint.setColor(0x332288FF);
        canvas.drawCircle(x, y, Math.max(12 * density, (float) (data.accuracy / 111000.0 * pxPerDegree)), paint);
        paint.setColor(0xFF2288FF);
        canvas.drawCircle(x, y, 6 * density, paint);
    }
}
