/*
 * Walks a view tree depth-first and treats each clickable view as one drawer item: only the item
 * whose id matches is selected and given the highlight colour, while every other item is
 * deselected with a transparent background.
 */
package biz.solmevan.main.util;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Marks the drawer item with the given id and clears the others.
 */
public class MenuHighlighter {

    public static final int HIGHLIGHT = Color.rgb(0xBB, 0xDE, 0xFB);

    public static void highlightItem(ViewGroup container, int id) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.isClickable()) {
                child.setSelected(child.getId() == id);
                child.setBackgroundColor(child.getId() == id ? HIGHLIGHT : Color.TRANSPARENT);
            } else if (child instanceof ViewGroup) {
                // Only non-clickable groups are searched, so a clickable group counts as a single
                // item and its children are left alone.
                highlightItem((ViewGroup) child, id);
            }
        }
    }
}
