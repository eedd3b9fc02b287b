/*
 * Lists recorded voice files followed by one extra row holding an upload button, so the count is
 * the number of paths plus one. A row with a path shows a play icon and a delete icon. A row with
 * an empty path shows a RecordButtonItem wired to a new AudioRecorder and to the host's record
 * listener. Delete, play and upload taps go to the host Context, which must implement both
 * OnVideoOperate and RecordButtonItem.RecordListener. stopVoice reaches recording through the most
 * recently bound recording row.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.view.voice.AudioRecorder;
import com.example.binzhoutraffic.view.voice.RecordButtonItem;

import java.util.ArrayList;
import java.util.List;

public class ReportAddVoiceAdapter extends RecyclerView.Adapter<ReportAddVoiceAdapter.VoiceViewHolder> {
    private List<String> pathList;
    private Context mContext;
    private RecordButtonItem.RecordListener recordListener;
    private OnVideoOperate onVideoOperate;
    /**
     * Last holder created by onCreateViewHolder; it is overwritten on each creation.
     */
    private VoiceViewHolder holder;
    /**
     * The RecordButtonItem of the most recently bound empty-path row; null until such a row is
     * bound.
     */
    private RecordButtonItem recordButtonItem;


    public ReportAddVoiceAdapter(Context mContext) {
        this.pathList = new ArrayList<>();
        this.mContext = mContext;
        this.recordListener=(RecordButtonItem.RecordListener)mContext;
        this.onVideoOperate=(OnVideoOperate)mContext;
    }

    /**
     * Copies the given paths into the adapter's own list.
     */
    public void addDateData(List<String> mDatas){
        pathList.clear();
        pathList.addAll(mDatas);
        notifyDataSetChanged();
    }

    /**
     * Unlike addDateData, this keeps the caller's list itself, so later removeData calls also
     * remove from that list.
     */
    public void upDateData(List<String> mDatas){
        this.pathList = mDatas;
        notifyDataSetChanged();

    }

    /**
     * position is both the list index and the adapter position, since the upload row comes last.
     */
    public void removeData(int position) {
        this.pathList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return pathList.size()+1;
    }

    @Override
    public void onBindViewHolder(final VoiceViewHolder holder, final int position) {
        // Every position before the last is a voice row; the last row shows only the upload
        // button.
        if (position<getItemCount()-1) {
            holder.btn_upload.setVisibility(View.GONE);
            holder.fl_root.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pathList.get(position))) {
                holder.itemVoice.setVisibility(View.VISIBLE);
                holder.photoImg.setVisibility(View.GONE);
                holder.photoDelect.setVisibility(View.VISIBLE);
                holder.photoDelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, and the tap is skipped when it is
                        // NO_POSITION, as while the row is being removed.
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            onVideoOperate.delect(pos);
                        }
                    }
                });

                holder.itemVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            onVideoOperate.play(pos);
                        }
                    }
                });
            } else {
                holder.itemVoice.setVisibility(View.GONE);
                holder.photoImg.setVisibility(View.VISIBLE);
                // Each bind of an empty row gets a fresh AudioRecorder.
                holder.photoImg.setAudioRecord(new AudioRecorder());
                recordButtonItem=holder.photoImg;
                holder.photoImg.setRecordListener(recordListener);
                holder.photoDelect.setVisibility(View.GONE);
            }
        }else {
            holder.btn_upload.setVisibility(View.VISIBLE);
            holder.fl_root.setVisibility(View.GONE);
            holder.btn_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoOperate.upLoad();
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(VoiceViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(mContext).inflate(R.layout.item_report_voice,parent,false);
        holder=new VoiceViewHolder(v);
        return holder;
    }

    public void stopVoice(){
        // Throws NullPointerException unless an empty-path row has been bound, since
        // recordButtonItem starts null.
        recordButtonItem.stopVoice();
    }
    /**
     * photoImg is the recording button and itemVoice the play icon. fl_root is hidden on the
     * upload row, and btn_upload is shown only there.
     */
    class VoiceViewHolder extends RecyclerView.ViewHolder{
         RecordButtonItem photoImg;
         ImageView photoDelect;
         ImageView itemVoice;
         FrameLayout fl_root;
         Button btn_upload;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            photoImg = (RecordButtonItem) itemView.findViewById(R.id.item_acdphoto_img);
            photoDelect=itemView.findViewById(R.id.iv_delect);
            itemVoice=itemView.findViewById(R.id.item_voice);
            fl_root=itemView.findViewById(R.id.fl_root);
            btn_upload=itemView.findViewById(R.id.btn_upload);
        }
    }

    public  interface OnVideoOperate {
        void delect(int position);
        void play(int position);
        void upLoad();
    }
}
