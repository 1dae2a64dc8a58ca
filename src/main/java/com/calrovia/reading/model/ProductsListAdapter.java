/*
 * Shows one row per DuduProductListEntry, labelled with its product name. Tapping a name picks a
 * target activity from the entry's type string, compared without case. It then starts that
 * activity with extras copied from the entry. The list is kept by reference from the constructor.
 * Each holder gets its click listener once, when it is created, and the listener finds its entry
 * by the holder's position at the moment of the click.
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
import com.calrovia.reading.QuickCheckGroupActivity;
import com.calrovia.reading.R;
import com.calrovia.reading.TrainingActivity;
import com.calrovia.reading.model.server.DuduProductListEntry;

import java.util.List;

public class ProductsListAdapter
        extends RecyclerView.Adapter<ProductsListAdapter.ViewHolder>  {

    /**
     * Held by reference, not copied, so the row count and contents follow whatever the caller does
     * to this list.
     */
    private List<DuduProductListEntry> mProductList;
    /**
     * Overwritten on every onCreateViewHolder call and used there only for inflation; the click
     * handler uses the parent's context instead.
     */
    private Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View productView;
        TextView productName;

        public ViewHolder(View view) {
            super(view);
            productView = view;
            productName = view.findViewById(R.id.book_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.product_item, parent, false);
        final ProductsListAdapter.ViewHolder holder = new ProductsListAdapter.ViewHolder(view);

        holder.productName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not captured when the holder is created, because
                // RecyclerView reuses the same holder for different rows.
                int position = holder.getAdapterPosition();
                DuduProductListEntry product = mProductList.get(position);
                Intent intent;
                // Each branch null-checks the type before matching. For example, "Goose" or
                // "GOOSE" both open GooseActivity.
                if (product.getType() != null && product.getType().equalsIgnoreCase("levels")) {
                    intent = new Intent(parent.getContext(), LevelBooksListActivity.class);
                } else if (product.getType() != null && product.getType().equalsIgnoreCase("goose")) {
                    intent = new Intent(parent.getContext(), GooseActivity.class);
                } else if (product.getType() != null && product.getType().equalsIgnoreCase("quick_check_group")) {
                    intent = new Intent(parent.getContext(), QuickCheckGroupActivity.class);
                    // Only the quick-check-group branch adds these two extras; every branch then
                    // shares the common extras set after the chain.
                    intent.putExtra("qcgId", product.getQcgId());
                    intent.putExtra("productName", product.getProductName());
                } else if (product.getType() != null && product.getType().equalsIgnoreCase("list")) {
                    intent = new Intent(parent.getContext(), BooksListActivity.class);

                } else if (product.getType() != null && product.getType().equalsIgnoreCase("trainning")) {
                    intent = new Intent(parent.getContext(), TrainingActivity.class);
                } else {
                    // A null or unrecognised type makes the tap do nothing: no intent is built and
                    // no activity starts.
                    return;
                }
                intent.putExtra("book", product.getJson());
                intent.putExtra("subTitle", product.getSubTitle());
                // Uses the English part of getTitle when that object exists, otherwise falls back
                // to getTitle2.
                intent.putExtra("title", product.getTitle() != null ? product.getTitle().getEn() : product.getTitle2());
                intent.putExtra("showIndex", product.getShowIndex());
                intent.putExtra("coverUrl", product.getCoverUrl());
                parent.getContext().startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductsListAdapter.ViewHolder holder, int position) {
        DuduProductListEntry product = mProductList.get(position);
        // Binding only refreshes the label; the click listener set in onCreateViewHolder stays
        // valid through its position lookup.
        holder.productName.setText(product.getProductName());
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    public ProductsListAdapter(List<DuduProductListEntry> productList) {
        mProductList = productList;
    }
}
