/*
 * Subclasses describe the sections through the abstract counts, and setupIndices turns them into
 * two parallel arrays giving, for each adapter position, its section and either its item index or
 * a header or footer marker. Every section starts with a header. The arrays are built lazily by
 * each lookup and dropped by any data change notification, so later lookups rebuild them from the
 * current counts.
 */
package com.calrovia.reading.common.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter that lays out sections, each as a header, its items and an optional footer.
 * Subclasses describe the sections; the flat positions are worked out from them on first use
 * and again after every data change.
 */
public abstract class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative so they can share indexOf with item indexes, which are 0 or more.
     */
    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    // per position: its section, and its item index in the section or a header/footer type
    private int[] sectionOf;
    private int[] indexOf;

    public SectionedRecyclerViewAdapter() {
        // The adapter observes itself, so any notify call clears the cache; changing the data
        // without a notify leaves stale positions.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // sectionOf alone serves as the "built" flag.
                sectionOf = null;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                sectionOf = null;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                sectionOf = null;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                sectionOf = null;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                sectionOf = null;
            }
        });
    }

    /**
     * Two passes: the first sizes the arrays, the second fills them. Sections of 2 items with a
     * footer and of 0 items without one give 5 positions: header, 0, 1, footer, then the second
     * header.
     */
    private void setupIndices() {
        if (sectionOf != null) {
            return;
        }
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        int[] section = new int[count];
        int[] index = new int[count];
        int pos = 0;
        for (int s = 0; s < sections; s++) {
            section[pos] = s;
            index[pos++] = TYPE_SECTION_HEADER;
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                section[pos] = s;
                index[pos++] = i;
            }
            if (hasFooterInSection(s)) {
                section[pos] = s;
                index[pos++] = TYPE_SECTION_FOOTER;
            }
        }
        indexOf = index;
        // sectionOf is set last because its being non-null marks the arrays as ready.
        sectionOf = section;
    }

    @Override
    public int getItemCount() {
        setupIndices();
        return sectionOf.length;
    }

    public boolean isSectionHeaderPosition(int position) {
        setupIndices();
        return indexOf[position] == TYPE_SECTION_HEADER;
    }

    public boolean isSectionFooterPosition(int position) {
        setupIndices();
        return indexOf[position] == TYPE_SECTION_FOOTER;
    }

    @Override
    public int getItemViewType(int position) {
        setupIndices();
        // All items share TYPE_ITEM, so onCreateItemViewHolder always receives -3 as viewType.
        return indexOf[position] < 0 ? indexOf[position] : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setupIndices();
        int section = sectionOf[position];
        int index = indexOf[position];
        if (index == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder(holder, section);
        } else if (index == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder(holder, section);
        } else {
            onBindItemViewHolder(holder, section, index);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section);

    protected abstract void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section);

    /**
     * position is the item's index within its section, not the adapter position.
     */
    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position);
}
