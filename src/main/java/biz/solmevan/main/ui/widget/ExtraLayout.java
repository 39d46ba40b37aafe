/*
 * Lists an item's non-image extras as tappable rows and hides itself when there are none.
 * Construction inflates the layout, binds the children and sets a fixed title. setup then asks the
 * factory for one row per extra and sends a tap on a row to the factory's open method, along with
 * the current language.
 */
package biz.solmevan.main.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.solmevan.main.util.ExtraNavigation;
import biz.solmevan.main.util.ExtraViewFactory;
import biz.solmevan.main.models.Extra;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

import java.util.ArrayList;

public class ExtraLayout extends LinearLayout{

    private static final String logTag = ExtraLayout.class.getSimpleName();

    @Bind(R.id.extras_container)
    LinearLayout extrasContainer;

    @Bind(R.id.title)
    TextView title;

    public ExtraLayout(Context context) {
        super(context);
        initView();
    }

    public ExtraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExtraLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.extra_layout, this);
        ButterKnife.bind(this);
        title.setText(getContext().getString(R.string.extras_content));
    }

    public void setup(ArrayList<Extra> extras){
        for (final Extra extra : extras) {
            // le imagini sono gestite nella gallery
            if (!extra.getType().startsWith("image")) {
                // The factory receives the container as parent; the child-count checks below count
                // the rows found inside it.
                View view = ExtraViewFactory.createView(getContext(), extrasContainer, extra);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openExtra(extra);
                    }
                });
            }
        }
        // Visibility follows the row count, so a list made only of images leaves the whole block
        // gone.
        setVisibility(extrasContainer.getChildCount() > 0 ? VISIBLE : GONE);
        if (extrasContainer.getChildCount() > 0) {
            // The last row's bottom divider is hidden so that the list does not end with a line.
            View lastExtra = extrasContainer.getChildAt(extrasContainer.getChildCount() - 1);
            lastExtra.findViewById(R.id.extra_bottom_line).setVisibility(GONE);
        }
    }

    private void openExtra(final Extra extra) {
        // The cast needs this view to have been created with an Activity context.
        ExtraViewFactory.openExtra((Activity) getContext(), extra, ExtraNavigation.getLanguage(getContext()));
    }
}
