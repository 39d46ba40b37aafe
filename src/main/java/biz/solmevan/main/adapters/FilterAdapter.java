/*
 * Lists Level filters as checkbox rows, indenting child levels and uppercasing top-level names.
 * getView reuses row views through a ViewHolder stored in the view tag and binds each row to its
 * Level. On a click it writes the checkbox state back into the Level, redraws the list and then
 * reports the change to the FilterListener given at construction.
 */
package biz.solmevan.main.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.solmevan.main.models.Level;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class FilterAdapter extends ArrayAdapter<Level> {

    /**
     * Receives each checkbox toggle after the Level's checked flag has already been updated.
     */
    public interface FilterListener {
        void onFilterChanged(Level level, boolean checked);
    }

    private FilterListener listener;

    public FilterAdapter(Context context, FilterListener listener) {
        super(context, R.layout.filter_row);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final Level level = getItem(position);
        int marginRight = (int) getContext().getResources().getDimension(R.dimen.default_space);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Levels with a nonzero parent get three times the right margin of top-level ones: with
        // default_space at 8 px that is 24 px versus 8 px, with any fraction dropped by the int
        // cast.
        params.setMargins(0, 0, level.getIdParent() != 0 ? marginRight * 3 : marginRight, 0);
        holder.checkBox.setLayoutParams(params);
        holder.name.setText(level.getIdParent() == 0 ? level.getName().toUpperCase() : level.getName());
        holder.checkBox.setChecked(level.isChecked());
        // A new listener replaces the one left from the row's previous item, so a recycled
        // checkbox updates the Level now shown.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                level.setChecked(((CheckBox)view).isChecked());
                notifyDataSetChanged();
                listener.onFilterChanged(level, ((CheckBox)view).isChecked());
            }
        });
        return convertView;
    }

    static class ViewHolder {

        @Bind(R.id.filter_name) TextView name;
        @Bind(R.id.filter_checkbox) CheckBox checkBox;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The custom checkbox drawable is applied only on Lollipop and later, and earlier
            // versions keep the platform default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                checkBox.setButtonDrawable(R.drawable.checkbox);
            }
        }

    }
}
