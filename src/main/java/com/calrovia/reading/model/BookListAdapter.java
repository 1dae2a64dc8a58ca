/*
 * Lists DuduListEntry books in a RecyclerView for BooksListActivity. Each row shows the English
 * title, optionally prefixed with its 1-based position, a level label, a cover and a lock icon.
 * The lock appears only when the book needs pro and DuduConfig says the user is not pro. Relative
 * cover paths are resolved against the adapter's coverUrl when it is usable, or else against the
 * entry's own baseUrl. Tapping a cover hands the entry back to the activity's openBook.
 */
package com.calrovia.reading.model;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovia.reading.BooksListActivity;
import com.calrovia.reading.R;
import com.calrovia.reading.common.HQImageView;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.common.StrokeTextView;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.model.server.DuduListEntry;

import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.ViewHolder> {
    private List<DuduListEntry> mBookItemList;
    private BooksListActivity context;
    /**
     * Optional cover prefix that takes priority over each entry's baseUrl; it is used only when
     * longer than one character.
     */
    private String coverUrl;
    /**
     * Boxed flag that is unboxed during binding, so it must not be null.
     */
    private Boolean showIndex;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View bookView;
        HQImageView bookImage;
        ImageView downImage;
        ImageView lockImage;
        TextView bookName;
        StrokeTextView levelName;
        public ViewHolder(View view) {
            super(view);
            bookView = view;
            bookImage = view.findViewById(R.id.book_image);
            bookName = view.findViewById(R.id.book_name);
            downImage = view.findViewById(R.id.book_download);
            lockImage = view.findViewById(R.id.book_pro);
            levelName = view.findViewById(R.id.textViewLevel);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.books_list_item,
                parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Both icons start hidden; binding decides the lock's visibility each time and keeps the
        // download icon hidden.
        holder.lockImage.setVisibility(View.INVISIBLE);
        holder.downImage.setVisibility(View.INVISIBLE);
        holder.bookImage.setOnClickListener((v) -> {
            // The position is read at click time, not captured at creation, so the tap matches
            // whatever entry is bound now.
            int position = holder.getAdapterPosition();
            DuduListEntry bookItem = mBookItemList.get(position);
            context.openBook(bookItem);
        });
        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DuduListEntry bookItem = mBookItemList.get(position);

        StringBuilder sb = new StringBuilder();
        // Numbering is 1-based, e.g. position 0 with title "Cat" shows "1. Cat".
        if (showIndex) {
            sb.append(position + 1);
            sb.append(". ");
        }
        sb.append(bookItem.getTitle().getEn());
        String title = sb.toString();
        Log.d("icon", title);
        holder.bookName.setText(title);
        Boolean is_pro = DuduConfig.isPro(context);
        Boolean need_pro;
        // A missing needPro flag counts as free, so such books never show the lock.
        if (bookItem.getNeedPro() == null) {
            need_pro = false;
        } else {
            need_pro = bookItem.getNeedPro();
        }

        // The lock stays hidden for pro users and for free books; it shows only when both
        // conditions fail.
        if (is_pro || !need_pro) {
            holder.lockImage.setVisibility(View.INVISIBLE);
        } else {
            holder.lockImage.setVisibility(View.VISIBLE);
        }
        holder.downImage.setVisibility(View.INVISIBLE);
        String cover = bookItem.getCover();
        if (false == HQUtil.isUrl(cover)) {
            if (coverUrl != null && coverUrl.length() > 1) {
                cover = coverUrl + cover;
            } else {
                cover = bookItem.getBaseUrl() + cover;
            }
        }
        holder.bookImage.setUrl(cover, context);
        holder.bookImage.setCornerRadius(10);
        holder.bookImage.setBorderWidth(1);
        holder.bookImage.setBorderColor(Color.WHITE);

        holder.levelName.setText(bookItem.getLevel());
        holder.levelName.setStrokeWidth(1);
    }
    @Override
    public int getItemCount() {
        return mBookItemList.size();
    }
    public BookListAdapter(BooksListActivity ctx, List<DuduListEntry> bookItemList, String myCoverUrl, Boolean showMyIndex) {
        context = ctx;
        mBookItemList = bookItemList;
        coverUrl = myCoverUrl;
        showIndex = showMyIndex;
    }
}
