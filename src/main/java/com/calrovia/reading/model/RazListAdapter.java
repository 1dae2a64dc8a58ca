/*
 * Lists entries by their English title, with an optional 1-based number in front. A tap hands the
 * entry to the owning RazListActivity's openBook. The activity passed to the constructor is both
 * the inflation context and the click target.
 */
package com.calrovia.reading.model;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovia.reading.R;
import com.calrovia.reading.RazListActivity;
import com.calrovia.reading.model.server.DuduRazListEntry;

import java.util.List;

public class RazListAdapter
        extends RecyclerView.Adapter<RazListAdapter.ViewHolder>  {

    private List<DuduRazListEntry> mBookItemList;
    private RazListActivity context;
    /**
     * Boxed, and unboxed in onBindViewHolder, so it must not be null.
     */
    private Boolean showIndex;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View bookView;
        TextView bookName;

        public ViewHolder(View view) {
            super(view);
            bookView = view;
            bookName = view.findViewById(R.id.book_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.raz_list_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        holder.bookName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position read at click time, since holders are reused across rows.
                int position = holder.getAdapterPosition();
                DuduRazListEntry bookItem = mBookItemList.get(position);
                context.openBook(bookItem);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DuduRazListEntry bookItem = mBookItemList.get(position);
        StringBuilder builder = new StringBuilder();
        // With numbering on, position 0 becomes "1. " followed by the title.
        if (showIndex) {
            builder.append(position + 1);
            builder.append(". ");
        }
        // Requires getTitle to be non-null for every entry.
        builder.append(bookItem.getTitle().getEn());
        Log.d("icon", builder.toString());
        holder.bookName.setText(builder.toString());
    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }

    public RazListAdapter(RazListActivity ctx, List<DuduRazListEntry> bookList, Boolean showMyIndex) {
        this.context = ctx;
        mBookItemList = bookList;
        this.showIndex = showMyIndex;
    }
}
