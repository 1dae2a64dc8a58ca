/*
 * Shows recordings, each as a cover image with its creation date. Tapping the image plays the file
 * named by the record from the app's cache directory. A long press asks for confirmation, then
 * deletes the record and calls the activity's reloadData. The RecordsActivity from the constructor
 * supplies the dialog context, the image loader context and the reload.
 */
package com.calrovia.reading.model;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calrovia.reading.R;
import com.calrovia.reading.RecordsActivity;
import com.calrovia.reading.common.HQImageView;
import com.calrovia.reading.dao.db.DuduRecord;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

public class RecordsListAdapter extends RecyclerView.Adapter<RecordsListAdapter.ViewHolder>  {

    private List<DuduRecord> mRecordList;
    /**
     * Must be the owning activity: the delete dialog is built on it and reloadData is called on it
     * after a deletion.
     */
    private RecordsActivity context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View recordView;
        HQImageView recordImage;
        TextView recordDate;

        public ViewHolder(View view) {
            super(view);
            recordView = view;
            recordImage = view.findViewById(R.id.book_image);
            recordDate = view.findViewById(R.id.book_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.records_item, parent, false);
        final RecordsListAdapter.ViewHolder holder = new RecordsListAdapter.ViewHolder(view);

        holder.recordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                DuduRecord record = mRecordList.get(position);
                // The parent's context is used only to find the cache directory for the file path.
                playRecord(parent.getContext(), record.getFileName());
            }
        });
        holder.recordImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                final DuduRecord record = mRecordList.get(position);
                // Uses the activity, not the parent's context, as the dialog's context.
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
                normalDialog.setTitle("要删除此录音吗？");
                normalDialog.setPositiveButton("删除",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The adapter does not remove the entry from its own list;
                                // refreshing the rows is left to reloadData.
                                record.delete();
                                context.reloadData();
                            }
                        });
                // An empty handler; AlertDialog buttons dismiss the dialog by themselves.
                normalDialog.setNeutralButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                normalDialog.show();
                // The long press is consumed, so no click (playback) follows it.
                return true;
            }
        });
        return holder;
    }
    /**
     * Each call creates a new player, released when it completes or fails to load; prepare runs
     * synchronously on the calling thread.
     */
    private static void playRecord(Context context, String filename) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // A record with file name "a.mp3" resolves to the cache directory path followed by
        // "/a.mp3".
        String filepath = context.getCacheDir().getAbsolutePath() + "/" + filename;
        try {
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.setDataSource(filepath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            mediaPlayer.release();
            Log.e("Audio Tag", "播放失败");
        }
    }

    @Override
    public void onBindViewHolder(RecordsListAdapter.ViewHolder holder, int position) {
        DuduRecord record = mRecordList.get(position);
        String imgUrl = record.getImg();
        // The image view receives the activity along with the URL to load it.
        holder.recordImage.setUrl(imgUrl, context);
        // Builds a new formatter on each bind, using the default locale and time zone. The label
        // has two lines: month and day with literal characters on the first line, and 24-hour time
        // on the second.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日\nHH:mm");
        String date = sdf.format(record.getCtime());
        holder.recordDate.setText(date);
    }

    @Override
    public int getItemCount() {
        return mRecordList.size();
    }

    public RecordsListAdapter(List<DuduRecord> recordList, RecordsActivity theContext) {
        mRecordList = recordList;
        context = theContext;
    }
}
