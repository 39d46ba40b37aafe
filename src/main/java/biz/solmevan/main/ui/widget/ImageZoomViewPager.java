/*
 * A ViewPager that treats an IllegalArgumentException thrown while deciding whether to intercept a
 * touch as no interception: it prints the trace and leaves the touch with the child view, so the
 * gesture goes on instead of crashing.
 */
package biz.solmevan.main.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageZoomViewPager extends ViewPager {

    public ImageZoomViewPager(Context context) {
        super(context);
    }

    public ImageZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        try {
            intercept = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            intercept = false;
        }

        return intercept;
    }
}
