package biz.solmevan.main.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.models.JecoPoint;
import biz.solmevan.main.ui.POIDetailActivity;

import com.solmevan.unionevalnurevalchero.R;

import java.util.List;

/**
 * The spots that refer to a point, one row each; a row opens the spot's detail. Hidden when no
 * spot refers to the point.
 */
public class SpotExtraLayout extends LinearLayout {

    public SpotExtraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setup(int pointId) {
        removeAllViews();
        List<JecoPoint> spots = JecoApplication.getInstance(getContext()).getSpots();
        int padding = (int) getResources().getDimension(R.dimen.default_space);
        for (final JecoPoint spot : spots) {
            if (spot.getReference() != pointId) continue;
            TextView row = new TextView(getContext());
            row.setText(spot.getTitle());
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), POIDetailActivity.class);
                    intent.putExtra("EXTRA_POI", spot);
                    getContext().startActivity(intent);
                }
            });
            addView(row);
        }
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }
}
