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
import com.calrovia.reading.QuickCheckGroupActivity;
import com.calrovia.reading.R;
import com.calrovia.reading.TrainingActivity;
import com.calrovia.reading.model.server.DuduProductListEntry;

import java.util.List;

/**
 * Lists product entries by name; tapping a name opens the screen chosen by the entry's type,
 * matched case-insensitively.
 */
public class ProductsListAdapter
        extends RecyclerView.Adapter<ProductsListAdapter.ViewHolder>  {

    private List<DuduProductListEntry> mBookItemList;
    private Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View fruitView;
        TextView fruitName;

        public ViewHolder(View view) {
            super(view);
            fruitView = view;
            fruitName = view.findViewById(R.id.book_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.product_item, parent, false);
        final ProductsListAdapter.ViewHolder holder = new ProductsListAdapter.ViewHolder(view);

        holder.fruitName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The position is read at click time rather than captured at bind time, so the
                // entry matches the row even after items shift.
                DuduProductListEntry fruit = mBookItemList.get(position);
                Intent intent;
                // A null type or one outside the five known values falls through to the final
                // branch and the click does nothing.
                if (fruit.getType() != null && fruit.getType().equalsIgnoreCase("levels")) {
                    intent = new Intent(parent.getContext(), LevelBooksListActivity.class);
                } else if (fruit.getType() != null && fruit.getType().equalsIgnoreCase("goose")) {
                    intent = new Intent(parent.getContext(), GooseActivity.class);
                } else if (fruit.getType() != null && fruit.getType().equalsIgnoreCase("quick_check_group")) {
                    intent = new Intent(parent.getContext(), QuickCheckGroupActivity.class);
                    // Only the quick check group screen gets the group id and product name, on top
                    // of the shared extras below.
                    intent.putExtra("qcgId", fruit.getQcgId());
                    intent.putExtra("productName", fruit.getProductName());
                } else if (fruit.getType() != null && fruit.getType().equalsIgnoreCase("list")) {
                    intent = new Intent(parent.getContext(), BooksListActivity.class);

                } else if (fruit.getType() != null && fruit.getType().equalsIgnoreCase("trainning")) {
                    intent = new Intent(parent.getContext(), TrainingActivity.class);
                } else {
                    return;
                }
                intent.putExtra("book", fruit.getJson());
                intent.putExtra("subTitle", fruit.getSubTitle());
                // The English part of the title object wins when present; getTitle2 is used only
                // when that object is null.
                intent.putExtra("title", fruit.getTitle() != null ? fruit.getTitle().getEn() : fruit.getTitle2());
                intent.putExtra("showIndex", fruit.getShowIndex());
                intent.putExtra("coverUrl", fruit.getCoverUrl());
                parent.getContext().startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductsListAdapter.ViewHolder holder, int position) {
        DuduProductListEntry bookItem = mBookItemList.get(position);
        holder.fruitName.setText(bookItem.getProductName());
    }

    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }

    public ProductsListAdapter(List<DuduProductListEntry> fruitList) {
        mBookItemList = fruitList;
    }
}
