/*
 * Overlay that places points on screen as balloons and handles taps on them. updatePoints merges
 * new points into a shared list of screen items and keeps the old corners of points already shown.
 * onDraw maps each point's projected metre offsets to pixels through a density derived from the
 * focal angles and the range, draws its balloon and stores the new corners. onTouchEvent tests a
 * tap against those corners and reports either the hit item or a miss to the listener. Each access
 * to screenItems synchronizes on that list.
 */
package it.app3.android.ar.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.app3.android.augmented.EagleEyePoint;
import it.app3.android.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class EagleEyeView extends View {
	protected static final String TAG = EagleEyeView.class.getSimpleName();

	/**
	 * In radians; these must be set before setRange, which reads them.
	 */
	protected double verticalFocal;
	protected double horizontalFocal;
	protected double range;

	protected double maxLatitudeMt;
	protected double maxLongitudeMt;

	protected BalloonRenderer balloonRenderer;

	protected double azimuthAngle = 0;
	protected double rollAngle = 0;
	protected double pitchAngle = 0;

	protected double centerAngle;
	protected double verticalDensity;
	protected double horizontalDensity;
	/**
	 * When true, density comes from the view height and the horizontal and vertical pixel roles
	 * are swapped in onDraw.
	 */
	protected boolean heightDriven = false;

	protected List<BalloonRenderer.ScreenItem> screenItems = new ArrayList<BalloonRenderer.ScreenItem>();
	protected Paint paint = new Paint();

	protected EventListener listener;

	public interface EventListener {
		void onNoItemTouched();

		void onItemSelected(EagleEyePoint item);
	}

	public EagleEyeView(Context context) {
		super(context);
		balloonRenderer = createBalloonRenderer(context);
	}

	public EagleEyeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		balloonRenderer = createBalloonRenderer(context);
	}

	public EagleEyeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		balloonRenderer = createBalloonRenderer(context);
	}

	protected BalloonRenderer createBalloonRenderer(Context context) {
		return new BalloonRenderer(context);
	}

	public void enableHeightDensity() {
		this.heightDriven = true;
	}

	/**
	 * Items equal to an existing screen item keep its corners, so they stay tappable before the
	 * next draw. Matched items are removed from the caller's list. Walking backwards keeps each
	 * remove(i) from shifting indices not yet visited. Matched items come first, in reverse input
	 * order, then the new ones.
	 */
	public void updatePoints(List<EagleEyePoint> items, EventListener listener) {
		this.listener = listener;

		List<BalloonRenderer.ScreenItem> aux = new ArrayList<BalloonRenderer.ScreenItem>();
		synchronized (screenItems) {
			for (int i = items.size() - 1; i >= 0; i--) {
				for (BalloonRenderer.ScreenItem item : screenItems) {
					if (item.poi.equals(items.get(i))) {
						aux.add(new BalloonRenderer.ScreenItem(items.get(i), item.corners));
						items.remove(i);
						break;
					}
				}
			}

			screenItems.clear();
			for (int i = 0; i < aux.size(); i++)
				screenItems.add(aux.get(i));

			for (int i = 0; i < items.size(); i++)
				screenItems.add(new BalloonRenderer.ScreenItem(items.get(i), null));
		}
	}

	public void setHorizontalFocal(double radians) {
		this.horizontalFocal = radians;
	}

	public void setVerticalFocal(double radians) {
		this.verticalFocal = radians;
	}

	public void setAzimuthAngle(double radians) {
		this.azimuthAngle = radians;
	}

	public void setRollAngle(double radians) {
		this.rollAngle = radians;
	}

	public void setPitchAngle(double radians) {
		this.pitchAngle = radians;
	}

	/**
	 * The half-width in metres is tan(focal / 2) * range: a 60 degree focal (about 1.047 rad) and
	 * a range of 100 give about 57.7 m, and a width of 480 px then gives 480 / 115.5, about 4.16
	 * px per metre.
	 */
	public void setRange(double range, double centerAngle) {
		this.range = range;
		this.maxLongitudeMt = Math.tan(horizontalFocal / 2) * range;
		this.maxLatitudeMt = Math.tan(verticalFocal / 2) * range;
		this.centerAngle = centerAngle;

		// Uses the current view size, so before layout the density is 0 until onSizeChanged
		// recomputes it.
		if (heightDriven) {
			horizontalDensity = getHeight() / (maxLongitudeMt * 2);
		} else {
			horizontalDensity = getWidth() / (maxLongitudeMt * 2);
		}
		// One density serves both axes, so distances keep their proportions on screen.
		verticalDensity = horizontalDensity;
		Logger.debug(TAG, "maxLatitudeMt: " + range);
		Logger.debug(TAG, "maxLongitudeMt: " + maxLongitudeMt);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		if (heightDriven) {
			// Recomputed because the density depends on the view size; if setRange has not run
			// yet, maxLongitudeMt is 0 and the double division yields infinity.
			horizontalDensity = getHeight() / (maxLongitudeMt * 2);
		} else {
			horizontalDensity = getWidth() / (maxLongitudeMt * 2);
		}
		verticalDensity = horizontalDensity;

		Logger.debug(TAG, "density Horizontal: " + horizontalDensity);
		Logger.debug(TAG, "density Vertical: " + verticalDensity);

		Logger.debug(TAG, "Width: " + getWidth());
		Logger.debug(TAG, "Height: " + getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// REPLACE sets the clip to exactly this view's bounds.
		canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);

		synchronized (screenItems) {
			for (int i = 0; i < screenItems.size(); i++) {
				EagleEyePoint p = screenItems.get(i).poi;

				int x, y;
				// Otherwise the axes are mirrored. For example, width 480, height 800 and a
				// longitude offset of 0 give 240 px, then x = 480 - 240 = 240, the centre.
				if (heightDriven) {
					// In height-driven mode, altitude drives x and longitude drives y, both offset
					// from the centre without mirroring.
					x = ((int) (horizontalDensity * p.getEyePrjAltitudeMt()))
							+ getWidth() / 2;
					y = ((int) (verticalDensity * p.getEyePrjLongitudeMt()))
							+ getHeight() / 2;
				} else {
					// y briefly holds the horizontal pixel before x mirrors it; y is then reused
					// for the vertical position.
					y = ((int) (horizontalDensity * p.getEyePrjLongitudeMt()))
							+ getWidth() / 2;
					x = getWidth() - y;

					y = ((int) (verticalDensity * p.getEyePrjAltitudeMt()))
							+ getHeight() / 2;
					y = getHeight() - y;
				}

				// The item is replaced in place with its freshly drawn copy, so its corners match
				// this frame; the list size never changes, so the indices stay valid.
				screenItems.remove(i);
				screenItems
						.add(i, balloonRenderer.drawBalloon(canvas, p, x, y,
								(float) rollAngle));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			synchronized (screenItems) {
				// Searches from last to first so that, where balloons overlap, the one drawn last
				// (on top) wins.
				for (int i = screenItems.size() - 1; i >= 0; i--) {
					if (screenItems.get(i).corners != null) {
						float[] border = screenItems.get(i).corners;
						float[] pX = { border[0], border[2], border[4],
								border[6] };
						float[] pY = { border[1], border[3], border[5],
								border[7] };
						if (containsPoint(4, pX, pY, event.getX(), event.getY())) {
							notifyItemSelected(screenItems.get(i).poi);
							return true;
						}
					}
				}
			}

			// Also reached when no item has any corners yet.
			if (listener != null)
				listener.onNoItemTouched();
		}
		return false;
	}

	/**
	 * Even-odd ray casting: it counts polygon edges crossed by a ray running right from the point,
	 * and an odd count means inside. For the square (0,0), (10,0), (10,10), (0,10) and the point
	 * (5,5), only the edge at x = 10 lies to its right, so the point is inside. Edges with both
	 * ends on the same side are skipped, so a horizontal edge is never divided by.
	 */
	private boolean containsPoint(int numberOfCorners, float[] x, float[] y,
			float c_x, float c_y) {
		boolean c = false;
		int j = numberOfCorners - 1;
		for (int i = 0; i < numberOfCorners; i++) {
			float xi, yi, xj, yj;
			xi = x[i];
			yi = y[i];
			xj = x[j];
			yj = y[j];

			if (((yi > c_y) != (yj > c_y))
					&& (c_x < (xj - xi) * (c_y - yi) / (yj - yi) + xi))
				c = !c;
			j = i;
		}
		return c;
	}

	/**
	 * Uses the listener passed to updatePoints.
	 */
	protected void notifyItemSelected(EagleEyePoint item) {
		listener.onItemSelected(item);
	}
}
