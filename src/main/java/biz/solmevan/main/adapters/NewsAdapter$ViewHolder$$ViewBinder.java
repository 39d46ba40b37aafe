/*
 * Wires a NewsAdapter.ViewHolder to a news row. bind finds the image, name, date, place and marker
 * views by id and casts each into the holder field of the same role, failing if a required id is
 * absent. unbind nulls all five fields so the holder stops referencing the row's views.
 */
package biz.solmevan.main.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class NewsAdapter$ViewHolder$$ViewBinder<T extends NewsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_image, "field 'image'");
    target.image = finder.castView(view, R.id.news_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.news_name, "field 'name'");
    target.name = finder.castView(view, R.id.news_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.news_date, "field 'date'");
    target.date = finder.castView(view, R.id.news_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.news_place, "field 'place'");
    target.place = finder.castView(view, R.id.news_place, "field 'place'");
    // Unlike the other ids here, the marker uses the id interest, without the news_ prefix.
    view = finder.findRequiredView(source, R.id.interest, "field 'interest'");
    target.interest = finder.castView(view, R.id.interest, "field 'interest'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.name = null;
    target.date = null;
    target.place = null;
    target.interest = null;
  }
}
