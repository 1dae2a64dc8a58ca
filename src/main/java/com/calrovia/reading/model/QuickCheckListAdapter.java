/*
 * Lists quick checks by name. Under each name it draws a row of icons, one per value from
 * QuestionAnswerLog.stats for that check's id: the wrong icon for 0 and the right icon for
 * anything else. Tapping the name opens QuestionActivity with the check's id as the
 * "quick_check_id" extra. The context saved in onCreateViewHolder is what onBindViewHolder uses to
 * build the icons.
 */
package com.calrovia.reading.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovia.reading.QuestionActivity;
import com.calrovia.reading.R;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.dao.db.QuestionAnswerLog;
import com.calrovia.reading.model.question.QuizQuickCheck;

import java.util.List;

public class QuickCheckListAdapter
        extends RecyclerView.Adapter<QuickCheckListAdapter.ViewHolder>  {

    private List<QuizQuickCheck> mQuickCheckList;
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder. This works because RecyclerView
     * always creates a holder before it binds one.
     */
    private Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View checkView;
        TextView checkName;
        LinearLayout answers;

        public ViewHolder(View view) {
            super(view);
            checkView = view;
            checkName = view.findViewById(R.id.book_name);
            answers = view.findViewById(R.id.answers);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.question_list_item, parent, false);
        final QuickCheckListAdapter.ViewHolder holder = new QuickCheckListAdapter.ViewHolder(view);

        holder.checkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up when the click happens, so a recycled holder opens the check it
                // currently shows.
                int position = holder.getAdapterPosition();
                QuizQuickCheck quickCheck = mQuickCheckList.get(position);
                Intent intent = new Intent(parent.getContext(), QuestionActivity.class);
                intent.putExtra("quick_check_id", quickCheck.getQuick_check_id());
                parent.getContext().startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(QuickCheckListAdapter.ViewHolder holder, int position) {
        QuizQuickCheck quickCheck = mQuickCheckList.get(position);
        holder.checkName.setText(quickCheck.getQuick_check());
        // Queried on every bind, so the icons reflect the answer log as it stands whenever the row
        // is redrawn.
        List<Integer> stats = QuestionAnswerLog.stats(quickCheck.getQuick_check_id());
        System.out.println(stats.toString());
        // Holders are reused, so the icons from the previous row must be cleared; otherwise each
        // bind would add more icons to the old ones.
        holder.answers.removeAllViews();
        for (int stat : stats) {
            ImageView item = new ImageView(context);
            // Only 0 counts as wrong. For example, stats [0, 1, 1] draws wrong, right, right.
            item.setImageDrawable(context.getDrawable(stat == 0? R.drawable.qa_wrong : R.drawable.qa_right));
            // Each icon is a 30dp square converted to pixels. The 6 passed to setMarginStart is in
            // raw pixels, because layout margins are given in pixels.
            int px = HQUtil.dip2px(context, 30);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);
            layoutParams.setMarginStart(6);
            item.setLayoutParams(layoutParams);
            holder.answers.addView(item);
        }
    }

    @Override
    public int getItemCount() {
        return mQuickCheckList.size();
    }

    public QuickCheckListAdapter(List<QuizQuickCheck> quickCheckList) {
        mQuickCheckList = quickCheckList;
    }
}
