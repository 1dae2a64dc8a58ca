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

/**
 * Index tiles; each tap opens a list activity chosen by the entry's type.
 */
public class IndexListAdapter extends RecyclerView.Adapter<IndexListAdapter.ViewHolder> {
    private List<DuduIndexEntry> mBookItemList;
    private Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View fruitView;
        SquareImageView fruitImage;
        TextView fruitName;
        public ViewHolder(View view) {
            super(view);
            fruitView = view;
            fruitImage = view.findViewById(R.id.book_image);
            fruitName = view.findViewById(R.id.book_name);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The context is taken from the parent here, so onBindViewHolder relies on a holder having
        // been created first.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.index_item, parent,false);
        final ViewHolder holder = new ViewHolder(view);
        holder.fruitImage.setOnClickListener((v)-> {
            int position = holder.getAdapterPosition();
            DuduIndexEntry fruit = mBookItemList.get(position);
            Intent intent;
            // Type is matched case-insensitively; null or unknown types open BooksListActivity.
            if (fruit.getType() != null && fruit.getType().equalsIgnoreCase("levels")) {
                intent = new Intent(parent.getContext(), LevelBooksListActivity.class);
            } else if (fruit.getType() != null && fruit.getType().equalsIgnoreCase("goose")) {
                intent = new Intent(parent.getContext(), GooseActivity.class);
            } else {
                intent = new Intent(parent.getContext(), BooksListActivity.class);
            }
            // All target activities receive the same extras regardless of type.
            intent.putExtra("book", fruit.getBook());
            intent.putExtra("subTitle", fruit.getSubTitle());
            intent.putExtra("title", fruit.getTitle());
            intent.putExtra("showIndex", fruit.getShowIndex());
            intent.putExtra("coverUrl", fruit.getCoverUrl());
            parent.getContext().startActivity(intent);
        });

        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DuduIndexEntry fruit = mBookItemList.get(position);
        String img = fruit.getImg();
        // Relative image paths are prefixed with the entry's coverUrl, for example "a.png" becomes
        // coverUrl + "a.png".
        if (false == HQUtil.isUrl(img)) {
            img = fruit.getCoverUrl() + img;
        }
        holder.fruitImage.setUrl(img, context);
        holder.fruitName.setText(fruit.getTitle());
    }
    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }
    public IndexListAdapter(List<DuduIndexEntry> bookItemList) {
        mBookItemList = bookItemList;
    }

}
