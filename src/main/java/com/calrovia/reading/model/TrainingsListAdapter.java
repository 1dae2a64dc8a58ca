/*
 * Lists training entries numbered from 1 with their quiz titles. Each row can show up to six
 * result icons, one per stat key (card, word0, word1, quiz2, quiz, alpha). The icons come from the
 * activity's stats, looked up by the entry's sentence quiz id. Tapping the row calls the
 * activity's openBook; tapping the button calls openWords. The TrainingActivity thus provides the
 * inflation context, the stats data and both click actions.
 */
package com.calrovia.reading.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovia.reading.R;
import com.calrovia.reading.TrainingActivity;
import com.calrovia.reading.model.ket.TrainingEntry;

import java.util.List;
import java.util.Map;

public class TrainingsListAdapter
        extends RecyclerView.Adapter<TrainingsListAdapter.ViewHolder>  {

    private List<TrainingEntry> mEntryList;
    private TrainingActivity context;

    /**
     * Each of the six icon views pairs with the stats key of the same suffix, which
     * onBindViewHolder reads.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        TextView nameView;
        Button wordsButton;
        ImageView item_card;
        ImageView item_word0;
        ImageView item_word1;
        ImageView item_quiz2;
        ImageView item_quiz;
        ImageView item_alpha;

        public ViewHolder(View view) {
            super(view);
            rowView = view;
            nameView = view.findViewById(R.id.book_name);
            item_card  = view.findViewById(R.id.item_card);
            item_word0 = view.findViewById(R.id.item_word0);
            item_word1 = view.findViewById(R.id.item_word1);
            item_quiz2 = view.findViewById(R.id.item_quiz2);
            item_quiz  = view.findViewById(R.id.item_quiz);
            item_alpha = view.findViewById(R.id.item_alpha);
            wordsButton = view.findViewById(R.id.button);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.training_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners resolve the entry at click time, so a reused holder acts on the
                // row it currently shows.
                int position = holder.getAdapterPosition();
                TrainingEntry entry = mEntryList.get(position);
                context.openBook(entry);
            }
        });
        holder.wordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                TrainingEntry entry = mEntryList.get(position);
                context.openWords(entry);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TrainingEntry entry = mEntryList.get(position);

        // A null result, meaning no stats recorded for this quiz id, leaves all six icons hidden.
        Map<String, Integer> stat = context.getStats().get(entry.getSentence_quiz_id());



        // Every icon is reset first because holders are reused; without this, icons from an
        // earlier row would stay on screen. INVISIBLE, rather than GONE, keeps each slot's space
        // so the icons stay in fixed columns.
        holder.item_card.setVisibility(View.INVISIBLE);
        holder.item_word0.setVisibility(View.INVISIBLE);
        holder.item_word1.setVisibility(View.INVISIBLE);
        holder.item_quiz2.setVisibility(View.INVISIBLE);
        holder.item_quiz.setVisibility(View.INVISIBLE);
        holder.item_alpha.setVisibility(View.INVISIBLE);

        if (stat != null) {
            // A missing key hides that icon. Only the value 1 shows the right icon, and any other
            // value, such as 0 or 2, shows the wrong icon.
            Integer rs = stat.get("card");
            if (rs != null) {
                holder.item_card.setVisibility(View.VISIBLE);
                holder.item_card.setImageResource(rs == 1? R.drawable.qa_right : R.drawable.qa_wrong);
            }
            rs = stat.get("word0");
            if (rs != null) {
                holder.item_word0.setVisibility(View.VISIBLE);
                holder.item_word0.setImageResource(rs == 1? R.drawable.qa_right : R.drawable.qa_wrong);
            }
            rs = stat.get("word1");
            if (rs != null) {
                holder.item_word1.setVisibility(View.VISIBLE);
                holder.item_word1.setImageResource(rs == 1? R.drawable.qa_right : R.drawable.qa_wrong);
            }
            rs = stat.get("quiz2");
            if (rs != null) {
                holder.item_quiz2.setVisibility(View.VISIBLE);
                holder.item_quiz2.setImageResource(rs == 1? R.drawable.qa_right : R.drawable.qa_wrong);
            }
            rs = stat.get("quiz");
            if (rs != null) {
                holder.item_quiz.setVisibility(View.VISIBLE);
                holder.item_quiz.setImageResource(rs == 1? R.drawable.qa_right : R.drawable.qa_wrong);
            }
            rs = stat.get("alpha");
            if (rs != null) {
                holder.item_alpha.setVisibility(View.VISIBLE);
                holder.item_alpha.setImageResource(rs == 1? R.drawable.qa_right : R.drawable.qa_wrong);
            }
        }


        // 1 + position is added as ints before the string is joined, so position 2 gives "3. "
        // followed by the quiz title.
        holder.nameView.setText(1 + position + ". " + entry.getQuiz_title());
    }

    @Override
    public int getItemCount() {
        return mEntryList.size();
    }

    public TrainingsListAdapter(TrainingActivity context, List<TrainingEntry> entryList) {
        this.context = context;
        mEntryList = entryList;
    }
}
