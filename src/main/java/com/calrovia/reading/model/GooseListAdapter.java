/*
 * Shows a list of PageItem covers for GooseActivity, resolving relative cover paths against a URL
 * prefix given to the constructor. Tapping a cover passes the item's adapter position to the
 * activity's openBook. An optional 1-based index is computed for each item, but the label that
 * would show it is hidden.
 */
package com.calrovia.reading.model;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovia.reading.GooseActivity;
import com.calrovia.reading.R;
import com.calrovia.reading.common.HQImageView;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.model.page.PageItem;

import java.util.List;

public class GooseListAdapter extends RecyclerView.Adapter<GooseListAdapter.ViewHolder> {
    private String coverUrl;
    private List<PageItem> mBookItemList;
    private GooseActivity context;
    private String baseUrl;
    private Boolean showIndex;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View bookView;
        HQImageView bookImage;
        TextView bookName;
        public ViewHolder(View view) {
            super(view);
            bookView = view;
            bookImage = view.findViewById(R.id.book_image);
            bookName = view.findViewById(R.id.book_name);

            // The name label is hidden for every holder, so the index text set while binding is
            // never shown.
            bookName.setVisibility(View.GONE);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.goose_item,
                parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.bookImage.setOnClickListener((v) -> {
            // Only the position is passed, so GooseActivity must resolve it against the same list
            // it gave this adapter.
            int position = holder.getAdapterPosition();
            context.openBook(position);
        });
        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PageItem bookItem = mBookItemList.get(position);

        StringBuilder sb = new StringBuilder();
        // Unboxes showIndex, so a null flag throws here; position 2 yields "3. ".
        if (showIndex) {
            sb.append(position + 1);
            sb.append(". ");
        }
        String indexText = sb.toString();
        Log.d("icon", indexText);
        holder.bookName.setText(indexText);
        String cover = bookItem.getCover();
        if (false == HQUtil.isUrl(cover)) {
            if (coverUrl != null && coverUrl.length() > 1) {
                cover = coverUrl + cover;
            } else {
                cover = baseUrl + cover;
            }
        }
        holder.bookImage.setUrl(cover, context);
    }
    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }
    public GooseListAdapter(GooseActivity ctx, List<PageItem> bookItemList, String myCoverUrl, Boolean showMyIndex) {
        context = ctx;
        mBookItemList = bookItemList;
        baseUrl = myCoverUrl;
        showIndex = showMyIndex;
    }
}
