/*
 * Renders the home index entries as cover tiles with titles. A tap chooses the target screen from
 * the entry's type: "levels" opens LevelBooksListActivity, "goose" opens GooseActivity, and any
 * other value, including null, opens BooksListActivity. Every target receives the same five extras
 * taken from the entry. The context used for image loading is taken from the parent when holders
 * are created.
 */
package com.calrovia.reading.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovia.reading.BooksListActivity;
import com.calrovia.reading.GooseActivity;
import com.calrovia.reading.LevelBooksListActivity;
import com.calrovia.reading.R;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.common.SquareImageView;
import com.calrovia.reading.model.server.DuduIndexEntry;

import java.util.List;

public class IndexListAdapter extends RecyclerView.Adapter<IndexListAdapter.ViewHolder> {
    private List<DuduIndexEntry> mBookItemList;
    private Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View bookView;
        SquareImageView bookImage;
        TextView bookName;
        public ViewHolder(View view) {
            super(view);
            bookView = view;
            bookImage = view.findViewById(R.id.book_image);
            bookName = view.findViewById(R.id.book_name);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Context is captured here because the constructor takes none; binding uses it, which
        // works because a holder is always created before it is bound.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.index_item, parent,false);
        final ViewHolder holder = new ViewHolder(view);
        holder.bookImage.setOnClickListener((v)-> {
            int position = holder.getAdapterPosition();
            DuduIndexEntry entry = mBookItemList.get(position);
            Intent intent;
            // Type matching ignores case and guards against null, so "LEVELS" also routes to
            // LevelBooksListActivity.
            if (entry.getType() != null && entry.getType().equalsIgnoreCase("levels")) {
                intent = new Intent(parent.getContext(), LevelBooksListActivity.class);
            } else if (entry.getType() != null && entry.getType().equalsIgnoreCase("goose")) {
                intent = new Intent(parent.getContext(), GooseActivity.class);
            } else {
                intent = new Intent(parent.getContext(), BooksListActivity.class);
            }
            // All three targets get the same extras, so each activity reads only the keys it
            // needs.
            intent.putExtra("book", entry.getBook());
            intent.putExtra("subTitle", entry.getSubTitle());
            intent.putExtra("title", entry.getTitle());
            intent.putExtra("showIndex", entry.getShowIndex());
            intent.putExtra("coverUrl", entry.getCoverUrl());
            parent.getContext().startActivity(intent);
        });

        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DuduIndexEntry entry = mBookItemList.get(position);
        String img = entry.getImg();
        if (false == HQUtil.isUrl(img)) {
            // A relative image is prefixed with the entry's coverUrl, the same value passed on as
            // the "coverUrl" extra.
            img = entry.getCoverUrl() + img;
        }
        holder.bookImage.setUrl(img, context);
        holder.bookName.setText(entry.getTitle());
    }
    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }
    public IndexListAdapter(List<DuduIndexEntry> bookItemList) {
        mBookItemList = bookItemList;
    }

}
