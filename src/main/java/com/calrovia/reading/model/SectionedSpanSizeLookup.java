/*
 * Tells a GridLayoutManager how many columns each adapter position takes, by asking the sectioned
 * adapter whether that position is a section header or footer.
 */
package com.calrovia.reading.model;

import androidx.recyclerview.widget.GridLayoutManager;

import com.calrovia.reading.common.sectionedrecyclerview.SectionedRecyclerViewAdapter;

/**
 * Gives section headers and footers a whole row of the grid and every item one cell.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SectionedRecyclerViewAdapter adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            // The span count is read on every call, so a later change to the grid's column count
            // is still followed; with 3 columns a header returns 3.
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
