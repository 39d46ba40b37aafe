/*
 * Shows events in one of two modes: upcoming events grouped under one heading per day, or past
 * events in a flat list, with the filter TextView's text recording which mode is active.
 * collectEvents splits the events from ImageUrls.getEvents into daySections and singleEvents,
 * refreshList reads the filter text and calls showDaySections or showSingleEvents, and both draw
 * their rows through addEventViews. Tapping a row stores it in selectedEvent and opens
 * EventDetailActivity; on the next onResume, refreshFavorites finds that row by its view tag and
 * updates only its favorite icon.
 */
package biz.solmevan.main.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.solmevan.main.util.DateFormatter;
import biz.solmevan.main.util.DateParser;
import biz.solmevan.main.util.ImageUrls;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.ui.EventDetailActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmevan.unionevalnurevalchero.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EventsFragment extends Fragment {

  private final static String TAG = EventsFragment.class.getSimpleName();

  @Bind(R.id.filter) TextView filter;
  @Bind(R.id.container) LinearLayout container;

  private Picasso picasso;
  /**
   * Built with the same addDays(…, 0) call as the section dates, so dayLabel can match it against
   * them with equals.
   */
  private Date today;
  /**
   * Upcoming events, one section per day; an event spanning several days appears in several
   * sections.
   */
  private List<DaySection> daySections = new ArrayList<DaySection>();
  /**
   * Events that are not upcoming, drawn as one flat list when the past filter is chosen.
   */
  private List<Event> singleEvents = new ArrayList<Event>();
  /**
   * Set when a row is tapped and read by refreshFavorites on return; nothing clears it, so every
   * later resume checks the same event again.
   */
  private Event selectedEvent;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_events, container, false);
    ButterKnife.bind(this, view);
    picasso = Picasso.with(getActivity());
    today = DateParser.addDays(new Date(), 0);
    // The stored events show at once; a load that ends before this view exists finds no view.
    reloadEvents();
    return view;
  }

  @OnClick(R.id.filter) void onFilterClick() { showFilterDialog(); }
  @Override public void onResume() { super.onResume();
    refreshFavorites();
  }

  private void showFilterDialog() {
    final String[] labels = new String[] {
      getString(R.string.events_filter_future),
      getString(R.string.events_filter_past)
    };

    // Any text other than the exact future label counts as past, so the dialog preselects index 1
    // (past) or 0 (future), matching the order of labels.
    boolean isPast = !filter.getText().toString().equals(getString(R.string.events_filter_future));

    new AlertDialog.Builder(getActivity())
      .setTitle(getString(R.string.events_filter_message))
      .setSingleChoiceItems(labels, isPast ? 1 : 0, null)
      .setNegativeButton(R.string.cancel, null)
      .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          AlertDialog alertDialog = (AlertDialog) dialog;
          // The checked position indexes labels, so the text written into filter is the exact
          // string that refreshList compares against.
          int selected = alertDialog.getListView().getCheckedItemPosition();
          filter.setText(labels[selected]);
          refreshList();
        }
      }).create().show();
  }

  public void reloadEvents() {
    // container is null before onCreateView binds the views and again after unbind clears them, so
    // calls outside that window do nothing.
    if (container == null) return;
    collectEvents();
    refreshList();
  }

  private void refreshList() {
    // Past mode applies only when the text equals the past label; with no filter view, or any
    // other text, the day sections are shown.
    boolean isPast = filter != null && filter.getText().equals(getString(R.string.events_filter_past));
    if (isPast) showSingleEvents();
    else showDaySections();
  }

  private void showDaySections() {
    // Sections are created in the order their events are met, so they are sorted by date here
    // before drawing; the sort reorders daySections itself.
    Collections.sort(daySections, new Comparator<DaySection>() {
      @Override public int compare(DaySection section1, DaySection section2) {
        return section1.date.compareTo(section2.date);
      }
    });

    // Clearing first keeps a redraw from stacking a second copy of the list under the first.
    container.removeAllViews();

    for (DaySection section : daySections) {
      LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      LinearLayout viewSection = (LinearLayout) inflater.inflate(R.layout.event_section, container, false);
      ((TextView) viewSection.findViewById(R.id.section)).setText(dayLabel(section));

      LinearLayout eventsContainer = (LinearLayout) viewSection.findViewById(R.id.events_container);
      addEventViews(section.events, eventsContainer);

      container.addView(viewSection);
    }
  }

  private void showSingleEvents() {
    // Latest end date first
    Collections.sort(singleEvents, new Comparator<Event>() {
      @Override public int compare(Event event1, Event event2) {
        // Events without an end date come after the others, in the order they already had.
        if (event1.getEnd() == null || event2.getEnd() == null) return Boolean.compare(event1.getEnd() == null, event2.getEnd() == null);
        // The arguments are swapped so later end dates come first, e.g. an event ending on day 10
        // sorts before one ending on day 3.
        return event2.getEnd().compareTo(event1.getEnd());
      }
    });

    container.removeAllViews();
    addEventViews(singleEvents, container);
  }

  private void addEventViews(List<Event> eventList, LinearLayout parent) {
    for (int i = 0; i < eventList.size(); i++) {
      final Event event = eventList.get(i);
      LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(R.layout.event, parent, false);

      // With no image URL, "-" is loaded instead; placeholder and error both use default_image, so
      // a row without a loadable image still shows the default picture.
      String imageUrl = event.getImageUrl() != null ? ImageUrls.getImageUrl(event) : "-";
      picasso.load(imageUrl)
        .placeholder(R.drawable.default_image)
        .error(R.drawable.default_image)
        .into((ImageView) view.findViewById(R.id.event_image));

      View favorite = view.findViewById(R.id.event_favorite);
      favorite.setVisibility(event.isFavorite() ? View.VISIBLE : View.GONE);

      ((TextView) view.findViewById(R.id.event_title)).setText(event.getTitle());
      String date = DateFormatter.formatRange(event.getStart(), event.getEnd());
      ((TextView) view.findViewById(R.id.event_date)).setText(date);
      ((TextView) view.findViewById(R.id.event_address)).setText(event.getAddress());

      // The divider is hidden under the last row only: with 3 events, rows 0 and 1 show it and row
      // 2 (i + 1 == 3) hides it.
      view.findViewById(R.id.extra_bottom_line).setVisibility((i + 1 == eventList.size()) ? View.GONE : View.VISIBLE);

      view.setOnClickListener(createClickListener(event));
      // The event id is read back in refreshFavoriteIcons
      view.setTag(event.getId());
      parent.addView(view);
    }
  }

  // Updates the favorite icon of the event that was last opened
  private void refreshFavorites() {
    // Nothing to do when no row has been tapped yet or the list has not been drawn.
    if (selectedEvent == null || container == null || container.getChildCount() < 1) return;

    // In past mode the container holds event rows directly; otherwise each child is a section
    // whose events_container holds the rows, so the loop below goes one level down.
    boolean isPast = filter.getText().equals(getString(R.string.events_filter_past));
    if (isPast) {
      refreshFavoriteIcons(container);
      return;
    }

    for (int i=0; i < container.getChildCount(); i++) {
      LinearLayout section = (LinearLayout) container.getChildAt(i);
      LinearLayout eventsContainer = (LinearLayout) section.findViewById(R.id.events_container);
      refreshFavoriteIcons(eventsContainer);
    }
  }

  private void refreshFavoriteIcons(LinearLayout eventsContainer) {
    for (int i = 0; i < eventsContainer.getChildCount(); i++) {
      View child = eventsContainer.getChildAt(i);
      // Each row's tag is the event id set in addEventViews; an event listed under several days
      // has one row per day, and every matching row is updated.
      int id = (int) child.getTag();
      if (id == selectedEvent.getId()) {
        // The favorite flag is read from the event that ImageUrls.getEvent returns for this id,
        // not from the selectedEvent object.
        Event event = ImageUrls.getEvent(selectedEvent.getId());
        child.findViewById(R.id.event_favorite).setVisibility(event.isFavorite() ? View.VISIBLE : View.GONE);
      }
    }
  }

  private String dayLabel(DaySection section) {
    // Today and tomorrow get fixed labels; any other day is formatted by DateFormatter.formatDay.
    if (section.date.equals(today)) return getString(R.string.today);
    if (section.date.equals(DateParser.addDays(today, 1))) return getString(R.string.tomorrow);
    return DateFormatter.formatDay(section.date);
  }

  private void collectEvents() {
    // Both lists are cleared first, so a reload rebuilds them instead of adding duplicates.
    daySections.clear();
    singleEvents.clear();
    List<Event> events = ImageUrls.getEvents(Event.Type.EVENT);
    for (Event event : events) {
      if (ImageUrls.isUpcoming(event)) {
        // List the event under every day it spans
        Date start = DateParser.addDays(event.getStart(), 0);
        // end is moved one day past the last day so the before() test still reaches that day: a
        // start on day 5 and an end on day 7 give passes for days 5, 6 and 7.
        Date end = DateParser.addDays(event.getEnd(), 1);
        for (Date date = start; date.before(end); date = DateParser.addDays(date, 1)) {
          // Days that fail isUpcomingDay are skipped, so the event is listed only under the days
          // that pass.
          if (DateParser.isUpcomingDay(date)) addEventToDay(event, date);
        }
      } else {
        singleEvents.add(event);
      }
    }
  }

  private void addEventToDay(Event event, Date date) {
    // Linear search by date: an event on a date already present joins that section, and a new date
    // starts a section at the end of the list.
    for (DaySection section : daySections) {
      if (section.date.equals(date)) { section.events.add(event); return; }
    }
    DaySection section = new DaySection(date);
    section.events.add(event);
    daySections.add(section);
  }

  private View.OnClickListener createClickListener(final Event event) {
    return new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Stored before the detail screen starts so that onResume can refresh this event's
        // favorite icon when the user comes back.
        selectedEvent = event;
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        intent.putExtra("EXTRA_EVENT", event);
        startActivity(intent);
      }
    };
  }

  /**
   * One heading of the upcoming list: a day and the events listed under it, in the order
   * collectEvents added them.
   */
  private class DaySection {
    public Date date;
    public List<Event> events = new ArrayList<Event>();

    public DaySection(Date date) {
      this.date = date;
    }
  }
}
