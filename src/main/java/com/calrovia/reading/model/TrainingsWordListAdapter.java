/*
 * Lists training words, each labelled with the word itself and up to six result icons (card,
 * word0, word1, quiz2, quiz, alpha). The icons come from the TrainingWordsActivity's stats, looked
 * up by the word text. Rows are display-only in this adapter, since it attaches no listeners. The
 * activity from the constructor is both the inflation context and the source of stats.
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
import com.calrovia.reading.TrainingWordsActivity;
import com.calrovia.reading.model.ket.TrainingWord;

import java.util.List;
import java.util.Map;

public class TrainingsWordListAdapter
        extends RecyclerView.Adapter<TrainingsWordListAdapter.ViewHolder>  {

    private List<TrainingWord> mWordList;
    /**
     * Supplies the inflater context in onCreateViewHolder and the stats map in onBindViewHolder.
     */
    private TrainingWordsActivity context;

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
        // Only inflates the row; all per-row state is set in onBindViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.training_words_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TrainingWord word = mWordList.get(position);

        // Keyed by the word string, so two entries with the same word show the same icons. A null
        // result hides all icons.
        Map<String, Integer> stat = context.getStats().get(word.getWord());



        // Reset before applying stats because the holder may still show icons from a previous
        // word. INVISIBLE keeps the icon columns aligned.
        holder.item_card.setVisibility(View.INVISIBLE);
        holder.item_word0.setVisibility(View.INVISIBLE);
        holder.item_word1.setVisibility(View.INVISIBLE);
        holder.item_quiz2.setVisibility(View.INVISIBLE);
        holder.item_quiz.setVisibility(View.INVISIBLE);
        holder.item_alpha.setVisibility(View.INVISIBLE);

        if (stat != null) {
            // Absent keys stay hidden. The value 1 shows the right icon; any other value shows the
            // wrong one.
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


        // Unlike the sentence list, rows here carry no number prefix.
        holder.nameView.setText(word.getWord());
    }

    @Override
    public int getItemCount() {
        return mWordList.size();
    }

    public TrainingsWordListAdapter(TrainingWordsActivity context, List<TrainingWord> wordList) {
        this.context = context;
        mWordList = wordList;
    }
}
