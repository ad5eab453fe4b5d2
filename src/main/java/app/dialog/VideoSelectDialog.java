/*
 * Shows a bottom sheet that lists the downloadable video qualities of a play-url response, with an
 * ad under the list. onCreate lays out the window, binds views, wires cancel, fills the list and
 * loads the ad, in that order. Picking a quality checks storage permission, finds a matching audio
 * URL and passes the cover image, title, audio URL and video entry to DownloadHelper. Every
 * dismiss destroys the AdManager ad before closing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.bean.ResponsePlayUrlBean;

import app.ads.AdManager;
import app.download.VideoQualityAdapter;
import app.util.DebugLog;
import app.util.DownloadHelper;
import app.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    /**
     * setupList and downloadVideo dereference getData().getPlayurl() without null checks, so the
     * response must carry that data along with a video list.
     */
    public ResponsePlayUrlBean playUrlBean;
    public RecyclerView videoList;

    public FrameLayout adContainer;

    public VideoQualityAdapter videoAdapter;
    /**
     * Holds only the entries kept by filterPlayableVideos, which is the same list the adapter
     * shows.
     */
    public List<ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean> videos;

    public RelativeLayout cancelLayout;

    public VideoSelectDialog(Activity context, ResponsePlayUrlBean playUrlBean) {
        super(context, R.style.BaseBottomDialog);
        this.activity = context;
        this.playUrlBean = playUrlBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since window features cannot be
        // requested once content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_download);

        setCancelable(true);

        setupWindow();
        // Binding must come before bindCancel, setupList and loadAd, which all use the bound
        // fields.
        bindViews();
        bindCancel();
        setupList();
        loadAd();
    }

    public final void loadAd() {
        AdManager.getInstance().loadAd(activity, adContainer);
    }

    public final void setupList() {
        DebugLog.log("getTitle ---------:" + playUrlBean.getData().getPlayurl().getTitle());
        DebugLog.log("getPreImg ---------:" + playUrlBean.getData().getPlayurl().getPreImg());
        // Entries with no video resource, or with an empty URL, are dropped so that only
        // downloadable qualities are shown.
        videos = filterPlayableVideos(playUrlBean.getData().getPlayurl().getVideo());
        videoAdapter = new VideoQualityAdapter(getContext(), videos);
        videoList.setLayoutManager(new LinearLayoutManager(getContext()));
        videoList.setAdapter(videoAdapter);
        videoAdapter.setListener(new VideoQualityAdapter.VideoSelectListener() {
            @Override
            public void onVideoSelect(ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean bean) {
                // The dialog closes right after the request, whether or not permission was already
                // granted. A download started later from the permission callback uses the stored
                // activity and playUrlBean, and its own dismiss call then runs a second time.
                requestPermissionAndDownload(bean);
                dismiss();
            }
        });
    }

    public final void bindCancel() {
        cancelLayout.setOnClickListener(this);
    }

    public final void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
    }

    public final void bindViews() {
        videoList = findViewById(R.id.recyclerview);
        cancelLayout = findViewById(R.id.cencelRl);
        adContainer = findViewById(R.id.frame_ad);
    }

    public final void requestPermissionAndDownload(final ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean bean) {
        // A true return downloads at once, and otherwise the download waits for the callback's
        // onGranted.
        if (PermissionHelper.checkPermission(activity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                downloadVideo(bean);
            }
        })) {
            downloadVideo(bean);
        }
    }

    public final void downloadVideo(ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean bean) {
        // Any exception from the audio lookup or from starting the download is printed and
        // swallowed, and then this method does not dismiss the dialog.
        try {
            String audio = pickAudioUrl(bean);
            DownloadHelper.startDownload(activity, playUrlBean.getData().getPlayurl().getPreImg(), playUrlBean.getData().getPlayurl().getTitle(), audio, bean);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final List<ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean> filterPlayableVideos(List<ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean> videos) {
        List<ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean> playable = new ArrayList<>();
        // The input list must be non-null. Order is kept, so the adapter shows qualities in
        // response order.
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getVideo_resource() != null && !TextUtils.isEmpty(videos.get(i).getVideo_resource().getUrl())) {
                playable.add(videos.get(i));
            }
        }
        return playable;
    }

    public final String pickAudioUrl(ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean bean) {
        // The result is the URL of the first audio resource whose quality equals the video's
        // audio_quality. If none matches, or the match has an empty URL, the first resource's URL
        // is used. For example, audio_quality 2 with qualities [1, 2] picks the second URL, while
        // [1, 3] falls back to the first. With no audio list, or an empty one, an empty string is
        // returned.
        String audio = "";
        long id = bean.getAudio_quality();
        if (playUrlBean.getData().getPlayurl().getAudio_resource() != null && playUrlBean.getData().getPlayurl().getAudio_resource().size() > 0) {
            for (int i = 0; i < playUrlBean.getData().getPlayurl().getAudio_resource().size(); i++) {
                if (playUrlBean.getData().getPlayurl().getAudio_resource().get(i).getQuality() == id) {
                    audio = playUrlBean.getData().getPlayurl().getAudio_resource().get(i).getUrl();
                    break;
                }
            }
            if (TextUtils.isEmpty(audio)) {
                audio = playUrlBean.getData().getPlayurl().getAudio_resource().get(0).getUrl();
            }
        }
        return audio;
    }

    @Override
    public void onClick(View v) {
        // The cancel layout is the only view registered with this listener.
        if (v.getId() == R.id.cencelRl) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Ad cleanup sits in a try so that a failure there is printed and the finally block still
        // closes the dialog.
        try {
            AdManager.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.dismiss();
        }
    }
}
