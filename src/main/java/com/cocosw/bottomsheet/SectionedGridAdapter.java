/*
 * Wraps a list adapter so that a PinnedSectionGridView can show section headers, each taking a
 * whole grid row. attachGridView must run before setSections or rebuildItems, because
 * computeTotalWidth reads the attached grid. rebuildItems sorts the sections and records every
 * extra position in sectionItems. Each adapter call checks that map first; for any other position
 * it shifts the index back with toWrappedPosition and delegates to the wrapped adapter. Header
 * cells get the full computed row width, and filler cells are built from the last item view
 * returned.
 */
package com.cocosw.bottomsheet;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a {@link ListAdapter} to highlight header.
 */
class SectionedGridAdapter extends BaseAdapter {

	/**
	 * Stores a position of a separator.
	 */
	public static class SectionItem {

		/**
		 * Index in the wrapped adapter at which the section starts; rebuildItems sorts by it and
		 * offsets it by the number of extra positions already added.
		 */
		int sectionValue;

		CharSequence title;

		/**
		 * 2 marks a leading cell of the header row, 1 the header cell that ends that row, and 0 a
		 * filler that completes the previous section's last row.
		 */
		int type = 0;

		/**
		 * Index in this adapter's combined sequence; it is also the key in sectionItems.
		 */
		int position;

		public SectionItem(int sectionValue, CharSequence title) {
			this.sectionValue = sectionValue;
			this.title = title;
		}

	}

	private int headerLayoutRes;

	private int headerViewId;

	private Context context;

	private int titleViewId;

	/**
	 * Set by the data observer; while false, getCount reports zero.
	 */
	private boolean hasItems = true;

	/**
	 * List of positions of separators.
	 */
	SparseArray<SectionItem> sectionItems = new SparseArray<SectionItem>();

	/**
	 * The most recent item view from the wrapped adapter; filler cells copy it through GridHolder.
	 */
	private View lastChildView;

	/**
	 * Starts empty so that rebuildItems can run before any sections are set.
	 */
	private SectionItem[] sections = new SectionItem[0];

	/**
	 * Adapter with all items.
	 */
	private ListAdapter wrappedAdapter;

	/**
	 * Layout inflater for separator views.
	 */
	private LayoutInflater inflater;

	/**
	 * Parental GridView field.
	 */
	private GridView gridView;

	/**
	 * Stretch mode used to calculate actual column width.
	 */
	private int stretchMode;

	/**
	 * Column width of the parental GridView.
	 */
	private int columnWidth;

	/**
	 * Number of columns of the parental GridView.
	 */
	private int numColumns;

	/**
	 * Horizontal spacing between adjacent columns.
	 */
	private int horizontalSpacing;

	/**
	 * Width of the parental GridView without its horizontal padding.
	 */
	private int availableWidth;

	/**
	 * Computed width of a column.
	 */
	private int itemWidth;

	/**
	 * Computed width of a single horizontal spacing. Is calculated
	 * horizontalSpacing value or spread value in some stretch modes.
	 */
	private int itemSpacing;

	/**
	 * Computed width of a total resulting span.
	 */
	private int totalWidth;


	/**
	 * Default constructor.
	 */
	public SectionedGridAdapter(final Context context,
	                            final BaseAdapter wrappedAdapter, final int headerLayoutRes,
	                            final int headerViewId, final int titleViewId) {
		inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.headerLayoutRes = headerLayoutRes;
		this.headerViewId = headerViewId;
		this.titleViewId = titleViewId;
		this.wrappedAdapter = wrappedAdapter;
		this.context = context;

		// Keeps this adapter in step with the wrapped one: a change refreshes hasItems, and an
		// invalidation hides every row until the next change.
		this.wrappedAdapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				hasItems = !SectionedGridAdapter.this.wrappedAdapter.isEmpty();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				hasItems = false;
				notifyDataSetInvalidated();
			}

		});
	}


	/**
	 * Sets a related grid view.
	 * 
	 * @param gridView
	 *            the grid view to set
	 * @throws IllegalArgumentException
	 *             if gridView is not a PinnedSectionGridView
	 */
	public void attachGridView(final GridView gridView) {
		// Reads the grid's layout metrics now; the PinnedSectionGridView casts below depend on
		// this check.
		if (gridView instanceof PinnedSectionGridView) {
			this.gridView = gridView;
			this.stretchMode = this.gridView.getStretchMode();
			this.availableWidth = this.gridView.getWidth()
					- (this.gridView.getPaddingLeft() + this.gridView.getPaddingRight());
			this.numColumns = ((PinnedSectionGridView) gridView).getNumColumns();
			this.columnWidth = ((PinnedSectionGridView) gridView).getColumnWidth();
			this.horizontalSpacing = ((PinnedSectionGridView) gridView)
					.getHorizontalSpacing();
		} else {
			throw new IllegalArgumentException("Does your grid view extends PinnedSectionGridView?");
		}
	}


	/**
	 * Calculates a drawable width using stretch mode and widths. Assigns this
	 * calculated to internal values.
	 */
	private int computeTotalWidth() {
		// The width is computed once; any positive stored value is returned as is.
		if (this.totalWidth > 0) {
			return this.totalWidth;
		}

		// Refreshes the stored metrics whenever the stored available width differs from the grid's
		// current width.
		if (this.availableWidth != this.gridView.getWidth()) {
			this.stretchMode = this.gridView.getStretchMode();
			this.availableWidth = ((PinnedSectionGridView) this.gridView)
					.getAvailableWidth()
					- (this.gridView.getPaddingLeft() + this.gridView.getPaddingRight());

			this.numColumns = ((PinnedSectionGridView) this.gridView)
					.getNumColumns();

			this.columnWidth = ((PinnedSectionGridView) gridView).getColumnWidth();

			this.horizontalSpacing = ((PinnedSectionGridView) gridView)
					.getHorizontalSpacing();
		}

		// Width left over after the columns and the spacings. For example, 1000 available with 3
		// columns of 300 and spacing 20 gives spare = 1000 - 900 - 40 = 60.
		int spare = this.availableWidth - (this.numColumns * this.columnWidth)
				- ((this.numColumns - 1) * this.horizontalSpacing);

		switch (this.stretchMode) {
			case GridView.NO_STRETCH:
				itemWidth = columnWidth;
				itemSpacing = horizontalSpacing;
				this.availableWidth = this.availableWidth - spare;
				break;
			case GridView.STRETCH_SPACING:
				itemWidth = this.columnWidth;
				itemSpacing = this.numColumns > 1 ? (this.horizontalSpacing + (spare / (this.numColumns - 1)))
						: (this.horizontalSpacing + spare);
				break;
			case GridView.STRETCH_COLUMN_WIDTH:
				// With the example numbers, the 60 spare is split across 3 columns, so each item
				// is 320 wide and the spacing stays 20.
				itemWidth = columnWidth + spare / this.numColumns;
				itemSpacing = this.horizontalSpacing;
				break;
			case GridView.STRETCH_SPACING_UNIFORM:
				itemWidth = this.columnWidth;
				itemSpacing = this.horizontalSpacing;
				this.availableWidth = this.availableWidth - spare + (2 * itemSpacing);
				break;
		}

		// Adds one step of item plus spacing for every column after the first. In the
		// stretch-column example this gives 1000 + (20 + 320) * 2 = 1680.
		this.totalWidth = availableWidth + (itemSpacing + itemWidth)
				* (this.numColumns - 1);


		return this.totalWidth;
	}


	/**
	 * Sets section items.
	 */
	public void setSections(final SectionItem... sections) {
		this.sections = sections;
		rebuildItems();
	}


	/**
	 * Rebuild internal items.
	 */
	public void rebuildItems() {

		sectionItems.clear();
		// Runs before the loop because the loop uses numColumns.
		computeTotalWidth();

		// Sections must be in ascending order, because each position below adds the running count
		// of extra positions created so far.
		Arrays.sort(sections, new Comparator<SectionItem>() {

			@Override
			public int compare(SectionItem object1,
									   SectionItem object2) {
				return object1.sectionValue == object2.sectionValue ? 0
						: (object1.sectionValue < object2.sectionValue ? -1 : 1);
			}

		});

		int count = 0;
		// Trace with 3 columns and sections at 0 and 4. Section 0 gets leading cells at 0 and 1
		// and its header at 2. Wrapped items 0 to 3 then fill positions 3 to 6. Since 4 % 3 = 1,
		// two fillers go at 7 and 8. Section 4 then gets leading cells 9 and 10 and its header at
		// 11.
		for (int i = 0; i < sections.length; i++) {

			final SectionItem section = sections[i];
			for (int j = 0; j < (numColumns - 1); j++) {
				final SectionItem fillInFooter = new SectionItem(
						section.sectionValue, section.title);
				fillInFooter.type = 2;
				fillInFooter.position = fillInFooter.sectionValue + count;
				count++;
				sectionItems.append(fillInFooter.position, fillInFooter);
			}

			final SectionItem sectionItemNew = new SectionItem(
					section.sectionValue, section.title);
			sectionItemNew.type = 1;
			sectionItemNew.position = sectionItemNew.sectionValue + count;
			count++;
			sectionItems.append(sectionItemNew.position, sectionItemNew);

			if (i < (sections.length - 1)) {
				int distance = sections[i + 1].sectionValue
						- section.sectionValue;
				int filler = distance % this.numColumns;

				int fillInCount = this.numColumns - filler;
				// When the distance is a multiple of numColumns, the last row is already full and
				// no filler is added.
				if (this.numColumns != fillInCount) {
					for (int j = 0; j < fillInCount; j++) {
						final SectionItem fillInFooter = new SectionItem(
								section.sectionValue, section.title);
						fillInFooter.type = 0;
						fillInFooter.position = sections[i + 1].sectionValue
								+ count;
						count++;
						sectionItems.append(fillInFooter.position, fillInFooter);
					}
				}
			}
		}

		notifyDataSetChanged();
	}


	public int toWrappedPosition(final int position) {

		if (this.isSectionPosition(position)) {
			return -1;
		} else {
			int count = 0;
			// SparseArray keeps its keys in ascending order, so the loop counts only the extra
			// positions at or before this one. In the trace, position 6 has three such entries and
			// maps to 6 - 3 = 3.
			for (int i = 0; i < this.sectionItems.size()
					&& this.sectionItems.valueAt(i).position <= position; i++) {
				count--;
			}

			return position + count;
		}

	}


	/**
	 * Retrieves flag for the position indicating whether this position should
	 * be drawn with a specific section (separator) view.
	 * 
	 * @param position
	 *            the adapter a position
	 * @return returns true if this position has a corresponding section
	 */
	public boolean isSectionPosition(final int position) {
		return this.sectionItems.get(position) != null;
	}


	@Override
	public int getCount() {
		return this.hasItems ? this.wrappedAdapter.getCount()
				+ this.sectionItems.size() : 0;
	}


	@Override
	public Object getItem(final int position) {
		return isSectionPosition(position) ? this.sectionItems.get(position)
				: this.wrappedAdapter.getItem(this.toWrappedPosition(position));
	}


	@Override
	public long getItemId(final int position) {
		// Section ids count down from Integer.MAX_VALUE by index in the map, so no two section
		// positions share an id.
		return isSectionPosition(position) ? Integer.MAX_VALUE
				- this.sectionItems.indexOfKey(position) : this.wrappedAdapter
				.getItemId(this.toWrappedPosition(position));
	}


	@Override
	public int getItemViewType(final int position) {
		// Section cells use the one extra type added by getViewTypeCount, the last index.
		return isSectionPosition(position) ? this.getViewTypeCount() - 1
				: this.wrappedAdapter.getItemViewType(this
				.toWrappedPosition(position));
	}


	@Override
	public boolean isEnabled(final int position) {
		return isSectionPosition(position) ? false : this.wrappedAdapter
				.isEnabled(this.toWrappedPosition(position));
	}


	@Override
	public int getViewTypeCount() {
		return this.wrappedAdapter.getViewTypeCount() + 1;
	}


	@Override
	public boolean areAllItemsEnabled() {
		return this.wrappedAdapter.areAllItemsEnabled();
	}


	@Override
	public boolean hasStableIds() {
		return this.wrappedAdapter.hasStableIds();
	}


	@Override
	public boolean isEmpty() {
		return this.wrappedAdapter.isEmpty();
	}


	@Override
	public View getView(final int position, final View convertView,
	                    final ViewGroup parent) {

		View resultView = convertView;

		if (isSectionPosition(position)) {

			// A recycled view is reused only if it contains the header view; otherwise a new
			// header layout is inflated.
			if (resultView == null) {
				resultView = this.inflater.inflate(this.headerLayoutRes,
						parent, false);
			} else if (resultView.findViewById(this.headerViewId) == null) {
				resultView = this.inflater.inflate(this.headerLayoutRes,
						parent, false);
			}

			final HeaderLayout headerContainer;

			switch (sectionItems.get(position).type) {

			default:
				// Type 0 fillers replace the header view with a holder bound to the last item
				// view.
				resultView = createHolder(this.lastChildView);
				break;
			case 1:
				headerContainer = (HeaderLayout) resultView
						.findViewById(headerViewId);
				if (!TextUtils.isEmpty(sectionItems.get(position).title)) {
					TextView txtTitle = (TextView) resultView
							.findViewById(titleViewId);
					txtTitle.setText(sectionItems.get(position).title);
				}
				// The header cell spans the whole computed row width, while the leading cells
				// below get width 0.
				headerContainer.setHeaderWidth(computeTotalWidth());
				break;
			case 2:
				headerContainer = (HeaderLayout) resultView
						.findViewById(headerViewId);
				if (!TextUtils.isEmpty(sectionItems.get(position).title)) {
					TextView txtTitle = (TextView) resultView
							.findViewById(titleViewId);
					txtTitle.setText(sectionItems.get(position).title);
				}
				headerContainer.setHeaderWidth(0);

				break;
			}

		} else {
			resultView = this.wrappedAdapter.getView(
					this.toWrappedPosition(position), convertView, parent);

			// Recorded so that filler cells built later in getView can copy this view.
			this.lastChildView = resultView;
		}

		return resultView;
	}


	private GridHolder createHolder(View lastChildView) {
		GridHolder holder = new GridHolder(context);
		holder.bind(lastChildView);
		return holder;
	}
}
