package biz.solmevan.main.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import it.app3.android.logging.Logger;

public class ToolbarScroll {
    private static final String tag = ToolbarScroll.class.getSimpleName();

    /**
     * Apply the padding to a view to avoid that parts of the view
     * are hidden behind the toolbar.
     *
     * @param toolbar the toolbar
     * @param view the view which will be padded
     */
    public static void applyToolbarPadding(final Toolbar toolbar, final View view) {
        if (toolbar != null) {
            if (toolbar.getHeight() > 0) { //toolbar already measured
                // Sets only top padding; left, right and bottom padding are overwritten with 0.
                view.setPadding(0, toolbar.getHeight(), 0, 0);
            } else { //toolbar not yet measured
                ViewTreeObserver vto = toolbar.getViewTreeObserver();
                // Before the first layout the height is 0, so the padding waits for the layout
                // pass.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.setPadding(0, toolbar.getHeight(), 0, 0);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself so the padding is applied once, not on
                            // every later layout.
                            toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            // Before API 16 only this older method name exists.
                            toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Bind the scroll event from a view.
     *
     * @param toolbar the toolbar where to apply scroll fade
     * @param view the view where binding scroll
     */
    public static void bindScrollFade(final Toolbar toolbar, final View view) {
        // The toolbar starts fully transparent, and views that are not a ScrollView never fade it
        // back in.
        setToolbarAlpha(toolbar, 0);
        if (view instanceof ScrollView) {
            view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int scrollY = view.getScrollY();
                    int alpha = 0;
                    if (scrollY <= 0) { //top
                        alpha = 0;
                    } else if (scrollY >= 400) { //low
                        alpha = toAlphaByte(0.8);
                    } else { //middle
                        //change scroll range to alpha transp [0, 0.8]
                        alpha = toAlphaByte(scaleScroll(4 - ((400 - scrollY) / 100.0)));
                    }

                    setToolbarAlpha(toolbar, alpha);
                }
            });
        }
    }

    /**
     * Set toolbar alpha.
     *
     * @param toolbar the toolbar where to apply scroll fade
     * @param alpha the alpha value
     */
    private static void setToolbarAlpha(Toolbar toolbar, int alpha) {
        if (toolbar != null) {
            try {
                // Requires a ColorDrawable background; otherwise the cast throws, the error is
                // logged and the alpha is left as it was.
                int c = ((ColorDrawable)toolbar.getBackground()).getColor();
                // Keeps the current RGB and replaces only the alpha; setBackgroundColor leaves a
                // ColorDrawable, so later calls still pass the cast.
                toolbar.setBackgroundColor(Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c)));
            } catch (Exception e) {
                Logger.logException(tag, e);
            }
        }
    }

    /**
     * Scale scroll to an alpha value: [0, 4] to [0, 0.8].
     *
     * @param value the old scroll value
     * @return the scaled value
     */
    private static double scaleScroll(double value) {
        // Maps [0, 4] linearly to [0, 0.8], e.g. 2 gives 0.4.
        return (value*0.8) / 4;
    }

    /**
     * Convert a number to an alpha byte value.
     *
     * @param value the old scroll value
     * @return the converted value
     */
    private static int toAlphaByte(double value) {
        // Rounds to two decimals first, then scales to 0-255, e.g. 0.8 gives 204.
        return (int) Math.round(Math.round(value * 100.0) / 100.0 * 255.0);
    }

}
