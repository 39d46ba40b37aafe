package biz.solmevan.main.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.models.Extra;

import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.ui.DialogHelper;

import java.io.File;

/**
 * The rows of the non-image extras (links and guide files) and what opening one does.
 */
public class ExtraViewFactory {

    /**
     * A row with the extra's name and a bottom line (R.id.extra_bottom_line), added to the
     * container.
     */
    public static View createView(Context context, ViewGroup container, Extra extra) {
        int padding = (int) context.getResources().getDimension(R.dimen.default_space);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        name.setText(extra.getName());
        name.setPadding(padding, padding, padding, padding);
        row.addView(name);
        View line = new View(context);
        line.setId(R.id.extra_bottom_line);
        line.setBackgroundColor(Color.LTGRAY);
        row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        container.addView(row);
        return row;
    }

    /**
     * A link opens in the browser; a guide file opens in a viewer for its type.
     */
    public static void openExtra(Activity activity, Extra extra, String language) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (extra.hasHttpType()) {
            intent.setData(Uri.parse(extra.getLink()));
        } else {
            File file = JecoApplication.getGuideManager(activity).getExtraFile(576, language, extra);
            if (file == null) return;
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extra.getExt());
            intent.setDataAndType(Uri.fromFile(file), type != null ? type : extra.getType());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DialogHelper.showAlert(activity, activity.getString(R.string.cannot_open_browser), null);
        }
    }
}
