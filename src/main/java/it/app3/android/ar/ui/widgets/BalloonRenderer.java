/*
 * Draws a point's name as a balloon image on a canvas. For each item, the one inflated layout gets
 * the item's name, is measured and is drawn into a fresh bitmap. That bitmap is drawn rotated
 * about its bottom-centre so that its tip sits on the given screen position. The rotated corners
 * are returned so that taps can be tested against them later.
 */
package it.app3.android.ar.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.augmented.EagleEyePoint;
import it.app3.android.logging.Logger;

public class BalloonRenderer {
	protected static final String TAG = BalloonRenderer.class.getSimpleName();

	protected View balloonView;
	protected Paint paint = new Paint();
	protected TextView nameView;

	public BalloonRenderer(Context context) {
		paint.setAntiAlias(true);

		balloonView = LayoutInflater.from(context).inflate(R.layout.ar_balloon, null);
		 
		nameView = (TextView) balloonView.findViewById(R.id.balloon_item_name);
	}

	protected Bitmap renderToBitmap() {
		// UNSPECIFIED specs let the balloon take its natural size from its content.
		balloonView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    balloonView.layout(0, 0, balloonView.getMeasuredWidth(), balloonView.getMeasuredHeight());

		// A new bitmap is made on each call; drawBalloon recycles it once it has been drawn.
		Bitmap bitmap = Bitmap.createBitmap(balloonView.getMeasuredWidth(), balloonView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    balloonView.draw(canvas);
		
		return bitmap;
	}

	protected void setPoiName(EagleEyePoint item) {
		try {
			nameView.setText(item.getName());
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}

	protected ScreenItem drawBalloon(Canvas canvas, EagleEyePoint item, int x, int y, float rollAngle) {
		setPoiName(item);
		Bitmap balloon = renderToBitmap();

		float[] border = null;

		if (balloon != null) {
			RectF r = new RectF();
			// Positions the bitmap so that its bottom-centre lands on (x, y).
			r.left = x - balloon.getWidth() / 2;
			r.top = y - balloon.getHeight();
			r.bottom = y;
			r.right = x + balloon.getWidth() / 2;

			// Corners in bitmap coordinates as x,y pairs, in the order top-left, top-right,
			// bottom-right, bottom-left; mapPoints turns them into screen coordinates below.
			border = new float[] { 0, 0, balloon.getWidth(), 0,
					balloon.getWidth(), balloon.getHeight(), 0,
					balloon.getHeight() };

			Matrix m = new Matrix();
			// Rotates about the bottom-centre, then translates; a roll of PI/2 gives 0 degrees, so
			// the balloon stays upright.
			m.preRotate((float) -Math.toDegrees(rollAngle - Math.PI / 2), balloon.getWidth()/2, balloon.getHeight());
			m.postTranslate(r.left, r.top);
			canvas.drawBitmap(balloon, m, paint);
			m.mapPoints(border);

			balloon.recycle();
		}
		// corners stays null when no bitmap was made, and taps then skip the item.
		return new ScreenItem(item, border);
	}

	public static class ScreenItem {
		EagleEyePoint poi;
		float[] corners;

		public ScreenItem(EagleEyePoint poi, float[] corners) {
			this.poi = poi;
			this.corners = corners;
		}
	}
}
