/*
 * Lists the video streams of a play-url response so the user can pick a download quality. Each row
 * shows the stream's description, its resolution and its formatted byte size. Tapping a row passes
 * that VideoBean to a listener that the caller registers through setListener.
 */
package app.download;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.bean.ResponsePlayUrlBean;

import java.util.List;

public class VideoQualityAdapter extends RecyclerView.Adapter<VideoQualityAdapter.VideoViewHolder> {
    public Context context;
    public List<ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean> videos;
    public VideoSelectListener listener;


    public VideoQualityAdapter(Context context, List<ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setListener(VideoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_down_item_recycler,parent,false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean video = videos.get(position);
        holder.ratioText.setText(video.getStream_info().getDesc_words());
        // Width and height are joined with a multiplication sign, e.g. 1920 and 1080 become
        // "1920×1080".
        holder.whText.setText(video.getVideo_resource().getWidth() + "×" + video.getVideo_resource().getHeight());
        // Formats the stream's size in bytes into a readable unit for the current locale.
        holder.dataSizeText.setText(Formatter.formatFileSize(context,video.getVideo_resource().getSize()));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps on a row are ignored.
                if(listener != null){
                    listener.onVideoSelect(video);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout root;
        public TextView ratioText;
        public TextView whText;
        public TextView dataSizeText;

        public VideoViewHolder(View v){
            super(v);
            root = v.findViewById(R.id.root);
            ratioText = v.findViewById(R.id.ratioTv);
            whText = v.findViewById(R.id.whTv);
            dataSizeText = v.findViewById(R.id.dataSizeTv);
        }
    }

    /**
     * Receives the exact VideoBean of the tapped row, taken from the list at bind time.
     */
    public interface VideoSelectListener{
        void onVideoSelect(ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean video);
    }
}
