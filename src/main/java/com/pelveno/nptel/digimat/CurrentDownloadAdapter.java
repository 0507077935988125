/*
 * Lists downloads one row per CurrrentDownloadData, each with a name, a size line, a progress bar
 * and two buttons. Rows are drawn from the list passed in, but the button handlers read and remove
 * entries in LoadAndCacheData.currentDownloads, so both must be the same list for positions to
 * match. Each new view holder also starts a timer that redraws every row each 1.5 seconds while
 * the shared downloading flag is set. Progress values written by the download callbacks reach the
 * screen only through these redraws or a button tap.
 */
package com.pelveno.nptel.digimat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class CurrentDownloadAdapter extends RecyclerView.Adapter<CurrentDownloadAdapter.ViewHolder> {

    private List<CurrrentDownloadData> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    // data is passed into the constructor
    CurrentDownloadAdapter(Context context, List<CurrrentDownloadData> data) {
       this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // refresh the list periodically while downloads are running
            final Handler handler = new Handler();
            // Each call to onCreateViewHolder starts its own loop, so several loops can run at
            // once, one per row view created.
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    notifydata();
                    // The loop reposts itself only while downloading is on; once the flag is false
                    // it stops after one last redraw and restarts only when another view holder is
                    // created.
                    if(LoadAndCacheData.isIsdownloading())
                    handler.postDelayed(this,1500);
                }
            };
            // The first tick comes 1500 ms after the row view is created.
            handler.postDelayed(run,1500);
        View view = mInflater.inflate(R.layout.single_download_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        CurrrentDownloadData data = mData.get(position);
        holder.fileName.setText(data.getLectureName());
        // Shows the values the download callbacks last wrote, e.g. "1.5 MB/3 MB" with the bar at
        // 50.
        holder.downloadProgress.setText(data.getDownloadText());
        holder.progressBar.setProgress(data.getProgress());
        holder.pause.setText(data.getButtonPause_Resume());
        holder.delete.setText(data.getButtonDelete());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Falls back to 0 rows when the size can't be read, such as for a null list, instead of
        // letting the exception reach the RecyclerView.
        int val =0;
        try {
            val = mData.size();
        }catch (Exception e)
        {
            Log.i("ERROR","NO CURRENT DOWNLOADS");
        }
        return val;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView fileName;
        TextView downloadProgress;
        ProgressBar progressBar;
        Button pause,delete;
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            fileName = itemView.findViewById(R.id.download_rv_row_filename);
            downloadProgress = itemView.findViewById(R.id.download_rv_row_download_status);
            progressBar = itemView.findViewById(R.id.download_rv_row_download_progress);
            pause = itemView.findViewById(R.id.download_rv_row_button_pause);
            delete = itemView.findViewById(R.id.download_rv_row_button_delete);
            pause.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both buttons share this handler and are told apart by view id; a tap elsewhere on
            // the row matches no case and does nothing.
            switch(v.getId())
            {
                case R.id.download_rv_row_button_pause:
                    Log.i("BUTT","pause");
                    // A finished download (flag 1) ignores pause taps; its button reads
                    // "Completed" by then.
                    if(LoadAndCacheData.currentDownloads.get(getAdapterPosition()).getDownloadFlag()==1)
                    break;
                    // The label doubles as the state: "Pause" means running, so the tap pauses and
                    // relabels it "Resume", while any other label resumes.
                    if(LoadAndCacheData.currentDownloads.get(getAdapterPosition()).getButtonPause_Resume().equals("Pause")) {
                        LoadAndCacheData.currentDownloads.get(getAdapterPosition()).setButtonPause_Resume("Resume");
                        LoadAndCacheData.currentDownloads.get(getAdapterPosition()).pause();
                    }else
                        {
                            LoadAndCacheData.currentDownloads.get(getAdapterPosition()).resume();
                            LoadAndCacheData.currentDownloads.get(getAdapterPosition()).setButtonPause_Resume("Pause");
                        }
                    break;
                case R.id.download_rv_row_button_delete:

                    // On a finished download this button reads "Open" and shows a chooser on the
                    // course folder; otherwise it cancels the transfer.
                    if(LoadAndCacheData.currentDownloads.get(getAdapterPosition()).getDownloadFlag()==1) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        String path = "/sdcard/DIGIMAT/"+
                                LoadAndCacheData.currentDownloads.get(getAdapterPosition()).getCourseNameOfLecture()+"/";
                        Uri myUri = Uri.parse(path);

                        intent.setDataAndType(myUri, "*/*");
                        context.startActivity(Intent.createChooser(intent, "Open folder"));
                    }
                    else
                        LoadAndCacheData.currentDownloads.get(getAdapterPosition()).cancel();
                    // The entry is removed in both branches, so opening a finished download also
                    // drops it from the list.
                    LoadAndCacheData.currentDownloads.remove(getAdapterPosition());
                    notifydata();
                    break;

            }

        }

    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // listener for click events on a row
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Redraws every row, which the timer and the delete handler both rely on, since positions
     * shift after a removal.
     */
    public void notifydata() {
        notifyDataSetChanged();
    }
}
