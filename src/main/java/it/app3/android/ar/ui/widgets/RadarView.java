/*
 * Circular radar that draws points as dots around the viewer. setRange sets a density from the
 * view width, and onSizeChanged recomputes it. setPoints copies the points into a list that is
 * guarded by synchronizing on it. onDraw rotates the canvas against the roll angle, draws a
 * translucent disc, cross lines and three rings, then a dot for each point that passes the
 * distance tests.
 */
package it.app3.android.ar.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import it.app3.android.augmented.EagleEyePoint;

import java.util.ArrayList;
import java.util.List;

public class RadarView extends View {
	protected static final String TAG = RadarView.class.getSimpleName();

	protected float rollDegrees;
	protected double range;
	protected double density;
	protected boolean heightDriven = false;
	protected boolean useInfiniteRadius = false;

	protected Paint paint = new Paint();
	protected List<EagleEyePoint> points = new ArrayList<EagleEyePoint>();

	public RadarView(Context context) {
		super(context);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void enableHeightDensity() {
		heightDriven = true;
	}

	public void setRange(double range) {
		this.range = range;
		// Example: a width of 300 and a range of 500 give 0.3 px per metre, so a point 500 m away
		// would sit 150 px from the centre.
		density = getWidth() / (2.0 * range);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		// With range still 0, this double division yields infinite density.
		density = width / (2.0 * range);
	}

	public void setPoints(List<EagleEyePoint> points) {
		synchronized (this.points) {
			this.points.clear();
			this.points.addAll(points);
		}
	}

	public void setRollAngle(double radians) {
		rollDegrees = (float) Math.toDegrees(radians);
	}

	public void setUseInfiniteRadius(boolean use) {
		useInfiniteRadius = use;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Rotates the drawing by the negative roll in degrees, about a pivot built from half the
		// height and half the width.
		canvas.rotate(-rollDegrees, getHeight() / 2f, getWidth() / 2f);

		paint.setAntiAlias(true);
		paint.setStrokeWidth(2f);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.argb(140, 0, 0, 0));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f
				- 2, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(140, 0, 0, 0));
		paint.setStrokeWidth(2f);
		canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
		canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);

		// Rings of radius half, a third and a sixth of the width, each less 2 px.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() * .5f
				- 2, paint);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() * .33f
				- 2, paint);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() * .165f
				- 2, paint);

		paint.setStyle(Paint.Style.FILL);
		synchronized (points) {
			for (EagleEyePoint p : points) {
				// A point is drawn when it passes its own distance test (infinite radius enabled,
				// a max distance of 0, or an eye distance within that max) and its eye
				// latitude/longitude offset is shorter than the range minus 0.02.
				if ((useInfiniteRadius
						|| p.getMaxDistanceMt() == 0 || p.getEyeDistanceMt() <= p
								.getMaxDistanceMt())
						&& Math.sqrt(Math.pow(p.getEyeLatitude(), 2)
								+ Math.pow(p.getEyeLongitude(), 2)) < range - .02) {

					if (p.isVisible()) {
						paint.setColor(p.getColor());
					} else {
						// Points that are not visible are drawn light grey instead of in their own
						// colour.
						paint.setColor(Color.LTGRAY);
					}

					int x, y;
					if (heightDriven) {
						x = ((int) ((p.getEyeLatitude()) * density))
								+ getHeight() / 2;
						y = ((int) ((p.getEyeLongitude()) * density))
								+ getWidth() / 2;
					} else {
						// Same mirroring as EagleEyeView: with a width of 300 and a longitude
						// offset of 0, y becomes 150 and x = 300 - 150 = 150, the centre.
						y = ((int) ((p.getEyeLongitude()) * density))
								+ getWidth() / 2;
						x = getWidth() - y;

						y = ((int) ((p.getEyeLatitude()) * density))
								+ getHeight() / 2;
						y = getHeight() - y;
					}
					canvas.drawCircle(x, y, 3, paint);
				}
			}
		}
	}
}
