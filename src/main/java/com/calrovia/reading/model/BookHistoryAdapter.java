/*
 * Shows reading history grouped by day, using one section per DuduHistory, headed by its date text
 * and listing that day's BookViewLog entries. Each entry stores the book's JSON, which is parsed
 * on bind into DuduListEntrySaved to get the cover, level and URLs. Tapping a cover opens
 * BookViewActivity with that stored JSON. Sections never have footers.
 */
package com.calrovia.reading.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.BookViewActivity;
import com.calrovia.reading.R;
import com.calrovia.reading.common.HQImageView;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.common.SquareImageView;
import com.calrovia.reading.common.StrokeTextView;
import com.calrovia.reading.common.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.calrovia.reading.dao.db.BookViewLog;
import com.calrovia.reading.model.server.DuduHistory;
import com.calrovia.reading.model.server.DuduListEntrySaved;

import java.util.List;

public class BookHistoryAdapter extends SectionedRecyclerViewAdapter {

    List<DuduHistory> data;
    Context context;

    public BookHistoryAdapter(List<DuduHistory> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * Section count and per-section item count both come straight from data, so the list must hold
     * non-null DuduHistory entries with non-null lists.
     */
    @Override
    protected int getSectionCount() {
        return data.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return data.get(section).getList().size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {

        // Headers reuse BookListAdapter's holder type; binding touches only title_text on
        // itemView, not that holder's fields.
        View header = LayoutInflater.from(context).inflate(R.layout.view_header, parent, false);

        return new BookListAdapter.ViewHolder(header);
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        TextView titleText = holder.itemView.findViewById(R.id.title_text);
        titleText.setText(data.get(section).getMyDate());
    }

    /**
     * Every section answers false here, which is why the footer hooks below are empty.
     */
    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Position is relative to the section, so it indexes that day's list rather than the whole
        // adapter.
        BookViewLog viewLog = data.get(section).getList().get(position);
        // The saved JSON is parsed on every bind; the parsed object supplies the cover, level and
        // URLs used below.
        DuduListEntrySaved savedBook = JSON.parseObject(viewLog.getJson(), DuduListEntrySaved.class);
        TextView bookNameText = holder.itemView.findViewById(R.id.book_name);
        bookNameText.setText(viewLog.getBook());
        SquareImageView bookImage = holder.itemView.findViewById(R.id.book_image);

        String cover = savedBook.getCover();
        if (false == HQUtil.isUrl(cover)) {
            cover = savedBook.getBaseUrl() + savedBook.getCover();
        }
        bookImage.setUrl(cover, context);

        // A new listener is set on each bind, so a recycled holder always opens the book now bound
        // to it, passing the raw JSON plus jsonUrl and baseUrl.
        viewHolder.bookImage.setOnClickListener((view) -> {
            Intent intent = new Intent(context, BookViewActivity.class);
            intent.putExtra("json", viewLog.getJson());
            intent.putExtra("jsonUrl", savedBook.getJsonUrl());
            intent.putExtra("baseUrl", savedBook.getBaseUrl());
            context.startActivity(intent);
        });

        viewHolder.levelName.setText(savedBook.getLevel());
        viewHolder.levelName.setStrokeWidth(1);
    }

    /**
     * Caches the item views; bookImage and levelName are used during binding, while the name is
     * set through itemView lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View bookView;
        HQImageView bookImage;
        TextView bookName;
        StrokeTextView levelName;

        public ViewHolder(View view) {
            super(view);
            bookView = view;
            bookImage = view.findViewById(R.id.book_image);
            bookName = view.findViewById(R.id.book_name);
            levelName = view.findViewById(R.id.textViewLevel);
        }
    }
}
