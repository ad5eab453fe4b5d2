/*
 * Backs a RecyclerView of download records. Each row is drawn from one RecordBean according to the
 * adapter's mode and the record's download state. In normal mode a row offers a more-options
 * button; in edit mode it offers a checkbox whose state is kept in a map keyed by download id.
 * That map, and the mode, are shared with callers through selectAll, setMode and getCheckedStates.
 * Taps on a row or its buttons hand the bound record to the dialog, retry and opener helpers.
 */
package app.download;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.dbbean.RecordBean;
import com.evnovo.bilibilianime.widgets.CircleImageView;

import app.util.DateUtils;
import app.util.DownloadOpener;
import app.util.DownloadRetrier;

import app.dialog.MoreOptions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadRecordAdapter extends RecyclerView.Adapter<DownloadRecordAdapter.RecordViewHolder> {
    public List<RecordBean> records;
    public Activity activity;
    public static final int MODE_NORMAL = 0;//正常模式
    public static final int MODE_EDIT = 1;//编辑模式
    /**
     * Holds MODE_NORMAL or MODE_EDIT and is read on every bind, so a change only shows on rows
     * that are bound again after it.
     */
    public int mode;
    /**
     * Selection lives here rather than in the views, so a row that scrolls away and is rebound
     * gets its tick back. An id with no entry is treated as unchecked.
     */
    public Map<String,Boolean> checkedStates = new HashMap<>();

    public DownloadRecordAdapter(Fragment fragment, List<RecordBean> records) {
        this.activity = fragment.getActivity();
        this.records = records;
        mode = MODE_NORMAL;
    }

    @Override
    public DownloadRecordAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.records_item_recycler, parent, false);
        return new RecordViewHolder(v);
    }

    /**
     * Writes isAll for every record's id but does not refresh any row, so already bound checkboxes
     * keep their old look until the caller triggers a rebind. An empty or null list leaves the map
     * unchanged.
     */
    public void selectAll(boolean isAll) {
        if (records != null && records.size() > 0) {
            for(int i = 0 ; i < records.size() ; i++){
                checkedStates.put(records.get(i).getDownloadId(),isAll);
            }
        }
    }

    /**
     * Like selectAll, this only stores the value; onBindViewHolder applies it when rows are bound
     * again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
    public Map<String,Boolean> getCheckedStates(){
        return checkedStates;
    }

        @Override
        public void onBindViewHolder(final DownloadRecordAdapter.RecordViewHolder holder, int position) {

        final RecordBean record = records.get(position);
        if(record == null){
            return;
        }

        // Edit mode swaps the more button for the checkbox; any other mode value leaves both as
        // the recycled view had them.
        switch (mode) {
            case MODE_EDIT:
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.moreButton.setVisibility(View.GONE);
                break;
            case MODE_NORMAL:
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
                break;
        }

        // get returns null for ids never ticked or selected, and unboxing that null in the
        // condition would throw, so the null test must come first.
        if(checkedStates.get(record.getDownloadId()) != null
                && checkedStates.get(record.getDownloadId())){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        holder.titleText.setText(record.getTitle());
        holder.fileNameText.setText(record.getFileName());
            Glide.with(activity).load(record.getDownloadThumb())
                    .placeholder(R.drawable.icon_image_dark)
                    .into(holder.previewImage);
        // Recycled holders keep the previous record's views. The buttons are hidden and the date and
        // speed shown first, and the state switch sets the ones this state needs.
        holder.dateText.setVisibility(View.VISIBLE);
        holder.speedText.setVisibility(View.VISIBLE);
        holder.pauseButton.setVisibility(View.GONE);
        holder.startButton.setVisibility(View.GONE);
        holder.errorButton.setVisibility(View.GONE);
        holder.noFileText.setVisibility(View.GONE);
        // Both dates go through the same day pattern, so a record from earlier today shows only
        // its time (e.g. "14:05"), while one from any other day shows the full day string (e.g.
        // "2023-01-09").
        String format = "yyyy-MM-dd";
        String dateString = DateUtils.format(record.getDownloadDate(),format);
        String currentDateString = DateUtils.format(System.currentTimeMillis(),format);
        if(!TextUtils.equals(dateString,currentDateString)){
            holder.dateText.setText(dateString);
        }else{
            holder.dateText.setText(DateUtils.format(record.getDownloadDate(),"HH:mm"));
        }

            // The finished-state check below looks for the file at the record's folder plus its
            // file name.
            String path = record.getFilePath() + File.separator + record.getFileName();
            final File file = new File(path);
        holder.fileSizeText.setVisibility(View.VISIBLE);
        holder.fileSizeText.setText(Formatter.formatFileSize(activity,record.getTotalSize()));
            int downloadState = record.getDownloadState();
            // A finished record hides progress and speed. When its file is gone from disk, the
            // missing-file notice takes the date's place.
            if (downloadState == 22) { // finished
                if (!file.exists()) {
                    holder.noFileText.setVisibility(View.VISIBLE);
                    holder.dateText.setVisibility(View.GONE);
                } else {
                    holder.noFileText.setVisibility(View.GONE);
                    holder.dateText.setVisibility(View.VISIBLE);
                }
                holder.progressBar.setVisibility(View.GONE);
                holder.speedText.setVisibility(View.GONE);
            } else {
                // Without both speeds the row shows a formatted zero rate with "/S". Otherwise it
                // shows the average speed and the boost joined by " + ".
                if(TextUtils.isEmpty(record.getAveSpeed()) || TextUtils.isEmpty(record.getAddSpeed())){
                    holder.speedText.setText(Formatter.formatFileSize(activity, 0L) + "/S");
                }else{
                    String aveSpeed = record.getAveSpeed() == null ? "" : record.getAveSpeed();
                    String boost = aveSpeed + " + " + (record.getAddSpeed() == null ? "" : (record.getAddSpeed() + " " + activity.getString(R.string.boosted)));
                    SpannableString spannableString = new SpannableString(boost);
                    // The colour runs from the end of the average speed to the end of the text.
                    // For "1 MB/s + 2 MB/s boosted" it starts at index 6, so only the " + 2 MB/s
                    // boosted" part is tinted.
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.speed_bg)),aveSpeed.length(),spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.speedText.setText(spannableString);
                }
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(record.getProgress());
                // This runs after the speed text has been set, so waiting and paused replace that
                // speed with a status word. Downloading keeps the live speed in place of the date.
                // Unlisted states keep the generic progress layout.
                switch (downloadState) {
                    case 20: // waiting
                        holder.speedText.setText(activity.getString(R.string.waiting));
                        holder.pauseButton.setVisibility(View.VISIBLE);
                        holder.errorButton.setVisibility(View.GONE);
                        break;
                    case 21: // downloading
                        holder.pauseButton.setVisibility(View.VISIBLE);
                        holder.errorButton.setVisibility(View.GONE);
                        holder.dateText.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.speedText.setVisibility(View.VISIBLE);
                        break;
                    case 23: // paused
                        holder.speedText.setText(activity.getString(R.string.paused));
                        holder.startButton.setVisibility(View.VISIBLE);
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.errorButton.setVisibility(View.GONE);
                        break;
                    // An error row drops date, size and speed and shows the error icon together
                    // with the start button, so the user can retry from there.
                    case 24: // error
                        holder.errorButton.setVisibility(View.VISIBLE);
                        holder.dateText.setVisibility(View.GONE);
                        holder.fileSizeText.setVisibility(View.GONE);
                        holder.speedText.setVisibility(View.GONE);
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.startButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }


        // Listeners are set again on every bind, so each click acts on the record currently shown
        // in the holder, not on one the recycled view showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so isChecked gives the new
                // state to store.
                checkedStates.put(record.getDownloadId(),holder.checkBox.isChecked());
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreOptions.show(activity, record);
            }
        });
        holder.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadRetrier.pause(record);
            }
        });
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadRetrier.start(record);
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadOpener.open(activity,
                        record);
            }
        });
    }


        /**
         * Looks up every child view once per inflated row, so binding only sets values on the
         * cached references.
         */
        public class RecordViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout root;
            public CircleImageView previewImage;
            public TextView fileNameText, titleText, fileSizeText, noFileText, speedText;
            public ProgressBar progressBar;
            public TextView dateText;
        public ImageView moreButton;
            public AppCompatCheckBox checkBox;
        public ImageView pauseButton;
        public ImageView startButton;

            public ImageView errorButton;

            public RecordViewHolder(View v) {
                super(v);

                root = v.findViewById(R.id.rootLl);
                previewImage = v.findViewById(R.id.preIv);

                fileNameText = v.findViewById(R.id.fileNameTv);
                titleText = v.findViewById(R.id.titleTv);
                fileSizeText = v.findViewById(R.id.fileSizeTv);
                noFileText = v.findViewById(R.id.noFileTv);
                speedText = v.findViewById(R.id.down_speedTv);
                progressBar = v.findViewById(R.id.progressbar);
                dateText = v.findViewById(R.id.dateTv);
                moreButton = v.findViewById(R.id.moreIv);
                checkBox = v.findViewById(R.id.delCb);
                pauseButton = v.findViewById(R.id.pauseIv);
                startButton = v.findViewById(R.id.startIv);
                errorButton = v.findViewById(R.id.down_errorIv);
            }
        }

}
