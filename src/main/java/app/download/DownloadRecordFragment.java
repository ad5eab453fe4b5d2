/*
 * Lists every stored download record, newest download date first, and lets the user tick records
 * in an edit mode and delete them along with their files. The records list is handed to the
 * adapter, and loadRecords refills it from the database and redraws. That happens on creation,
 * after a delete, and on the main thread for each record-update or progress event from the bus the
 * base class registers with. Tick states live in the adapter, keyed by download id.
 */
package app.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovo.bilibilianime.App;
import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.dbbean.RecordBean;
import com.evnovo.bilibilianime.greendao.RecordBeanDao;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import app.util.DownloadRetrier;
import events.DownloadProgressEvent;
import events.RecordUpdateEvent;

/**
 * The downloads page: every record, newest first, with an edit mode to delete ticked records.
 */
public class DownloadRecordFragment extends BaseFragment implements View.OnClickListener {
    public RecyclerView recordList;
    public Button editButton, selectAllButton, deleteButton;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    public final List<RecordBean> records = new ArrayList<>();
    public DownloadRecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_records, container, false);
        recordList = rootView.findViewById(R.id.recordsRv);
        editButton = rootView.findViewById(R.id.editBtn);
        selectAllButton = rootView.findViewById(R.id.selectAllBtn);
        deleteButton = rootView.findViewById(R.id.deleteBtn);
        adapter = new DownloadRecordAdapter(this, records);
        recordList.setLayoutManager(new LinearLayoutManager(getContext()));
        recordList.setAdapter(adapter);
        editButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Must come after the adapter is created, because loadRecords notifies the adapter.
        loadRecords();
        return rootView;
    }

    public void loadRecords() {
        records.clear();
        records.addAll(App.getInstance().getDaoSession().getRecordBeanDao().queryBuilder()
                .orderDesc(RecordBeanDao.Properties.DownloadDate).list());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editBtn) {
            // Toggles the mode. Normal mode enters edit mode and shows the select-all and delete
            // buttons, and edit mode returns to normal and hides them.
            boolean edit = adapter.mode != DownloadRecordAdapter.MODE_EDIT;
            adapter.setMode(edit ? DownloadRecordAdapter.MODE_EDIT : DownloadRecordAdapter.MODE_NORMAL);
            editButton.setText(edit ? R.string.done : R.string.edit);
            selectAllButton.setVisibility(edit ? View.VISIBLE : View.GONE);
            deleteButton.setVisibility(edit ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.selectAllBtn) {
            adapter.selectAll(true);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.deleteBtn) {
            // Deletion works on the current list, and the reload that follows drops the deleted
            // rows.
            deleteChecked();
            loadRecords();
        }
    }

    /**
     * Deletes each ticked record with its files; a running one is stopped first.
     */
    public void deleteChecked() {
        for (RecordBean record : records) {
            // remove both reads and clears the record's tick, and Boolean.TRUE.equals treats a
            // missing entry as unticked.
            if (Boolean.TRUE.equals(adapter.getCheckedStates().remove(record.getDownloadId()))) {
                // A running or queued download is flagged to stop before its files are deleted.
                DownloadRetrier.pause(record);
                new File(record.getVideoFilePath(), record.getVideoFileName()).delete();
                new File(record.getAudioFilePath(), record.getAudioFileName()).delete();
                new File(record.getFilePath(), record.getFileName()).delete();
                App.getInstance().getDaoSession().getRecordBeanDao().delete(record);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordUpdateEvent event) {
        loadRecords();
    }

    /**
     * Runs for every progress post, so an active download rereads the whole table on the main
     * thread each time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadProgressEvent event) {
        loadRecords();
    }
}
