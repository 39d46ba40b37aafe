// Stand-in for bottomsheet's GridHolder, which no served bottomsheet holds: a blank grid cell
// as tall as the item view it is bound to.
package com.cocosw.bottomsheet;

import android.content.Context;
import android.view.View;

public class GridHolder extends View {

    private View bound;

    public GridHolder(Context context) {
        super(context);
    }

    public void bind(View view) {
        bound = view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = bound != null ? bound.getMeasuredHeight() : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
