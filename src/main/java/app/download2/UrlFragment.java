/*
 * Takes a link from the clipboard, the text field or a LinkEvent, checks that it is a supported
 * URL, and opens WebViewActivity with it. A later ParseRequestEvent starts a ParseTask on the
 * Timer thread behind a loading dialog. Its callbacks either post an ErrorEvent with message 15,
 * which closes the dialog, or message 16, which closes it and opens the quality list. The fragment
 * also draws a download card from RecordUpdateEvent and DownloadProgressEvent, keyed on the shared
 * record. Views, handler and clipboardManager are set in onCreateView, so every other method
 * depends on it having run.
 */
package app.download2;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.bean.ResponsePlayUrlBean;
import com.evnovo.bilibilianime.bean.UserModel;
import com.evnovo.bilibilianime.dbbean.RecordBean;
import com.evnovo.bilibilianime.ui.WebViewActivity;
import com.evnovo.bilibilianime.widgets.CircleImageView;

import app.dialog.LoadingDialog;
import app.dialog.VideoSelectDialog;

import app.util.ClipboardUtils;
import app.util.DebugLog;
import app.util.DownloadOpener;
import app.util.DownloadRetrier;
import app.util.ParseTask;

import app.ads.AdManager;

import app.base.BaseFragment;

import events.DownloadProgressEvent;
import events.ErrorEvent;
import events.LinkEvent;
import events.ParseRequestEvent;
import events.RecordUpdateEvent;
import events.StateEvent;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UrlFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;
    /**
     * Runs each ParseTask on the Timer's single background thread, so parses queue one after
     * another; it is cancelled in onDestroy.
     */
    public Timer timer;
    public ParseTask parseTask;
    public VideoSelectDialog qualityDialog;
    /**
     * Download shown in the card: null until the first RecordUpdateEvent, replaced by matching
     * progress events, and handed to retry or open on click.
     */
    public RecordBean record;

    public ProgressBar progressBar;
    public ImageView errorIcon, retryIcon;
    public CircleImageView coverImage;
    public TextView titleText,successText,speedText;
    public LinearLayout downloadCard;
    public LoadingDialog loadingDialog;
    /**
     * Starts empty rather than null so the equals check in the LinkEvent handler is always safe;
     * it holds the last accepted URL.
     */
    public String lastLink = "";
    /**
     * Built in onCreateView on the main thread, so its messages are handled on the main looper
     * whatever thread the parse callbacks use.
     */
    public MessageHandler handler;
    public ClipboardManager clipboardManager;
    public FrameLayout adFrame;

    public LinearLayout pasteLayout;

    public AppCompatEditText linkEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_url, container, false);
        // Views must be found before listeners are attached to them, otherwise initListeners would
        // dereference null fields.
        initViews();
        initListeners();
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        handler = new MessageHandler(getContext());
        loadingDialog = new LoadingDialog(getContext());
        // An existing Timer is kept when the view is recreated, so the instance keeps one parse
        // thread.
        if (timer == null) {
            timer = new Timer();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().destroy();
        if (timer != null) {
            timer.cancel();
        }
        // Only a pending "hide" message 15 is removed. A queued 16 can still arrive, and
        // handleMessage drops it through the isAdded() check.
        cancelDismissMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is only set by processLink, so the clipboard is cleared only after some
        // clipboard or typed text has been handled.
        if (UserModel.getIntance().isCanClearClipboardContent()) {
            ClipboardUtils.clearClipboard(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clipboard is read again on every resume, for example after returning from
        // WebViewActivity, unless onPause just cleared it.
        loadAd();
        checkClipboard();
    }

    /**
     * 检查链接，保存链接
     *
     * @param link
     */
    public final void processLink(String link) {
        if (!isAdded() || link == null || TextUtils.isEmpty(link)) {
            return;
        }
        // The flag is set before validation, so even unsupported clipboard text is cleared when
        // onPause() runs.
        UserModel.getIntance().setCanClearClipboardContent(true);
        EventBus.getDefault().post(new StateEvent(0));
        // The field keeps the whole pasted text, while only the URL pulled out of it below is
        // validated and forwarded.
        linkEditText.setText(link);
        linkEditText.setTextColor(getResources().getColor(R.color.black));
        String url = ClipboardUtils.extractUrl(link);
        // On failure the text turns red and lastLink keeps its previous value, so the same
        // LinkEvent can still be retried.
        if (!URLUtil.isValidUrl(url) || !ClipboardUtils.isSupportedUrl(url)) {
            linkEditText.setTextColor(getResources().getColor(R.color.red));
            Toast.makeText(getContext(), getResources().getString(R.string.no_bilibili_url), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the activity starts, so a LinkEvent carrying this same URL is ignored from
        // then on.
        lastLink = url;
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("link", lastLink);
        startActivity(intent);
    }

    /**
     * 解析链接
     *
     * @param url
     */
    public final void startParse(String url, String eId, String cId) {
        // The dialog is shown first, and each callback path below ends by sending message 15 or
        // 16, both of which close it through the handler.
        showLoadingDialog();
        parseTask = new ParseTask(url, eId, cId, new ParseTask.ParseCallback() {
            @Override
            public void onError() {
                DebugLog.log("onError");
                if (isAdded()) {
                    EventBus.getDefault().post(new ErrorEvent(getString(R.string.parse_fail)));
                    sendDismissMessage();
                }
            }

            @Override
            public void onSuccess(ResponsePlayUrlBean playUrlResponse) {
                DebugLog.log("onSuccess");
                // Only the result object travels in the message, so dismissing the dialog and
                // building the quality dialog happen on the handler's thread.
                if (isAdded() && handler != null) {
                    Message msg = Message.obtain();
                    msg.obj = playUrlResponse;
                    // 16：显示清晰度选择
                    msg.what = 16;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onResponseMsg(String message) {
                DebugLog.log("onResponseMsg");
                if (isAdded()) {
                    EventBus.getDefault().post(new ErrorEvent(message));
                    sendDismissMessage();
                }
            }

            @Override
            public void onNoCopyright() {
                DebugLog.log("onNoCopyright");
                if (isAdded()) {
                    EventBus.getDefault().post(new ErrorEvent(getActivity().getString(R.string.no_permission_down)));
                    sendDismissMessage();
                }
            }
        });
        if (timer != null) {
            // A zero delay runs the task as soon as the Timer thread is free.
            timer.schedule(parseTask, 0);
        }
    }

    /**
     * 隐藏解析的dialog窗口
     */
    public final void dismissLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 检查剪切板
     */
    public final void checkClipboard() {
        //Android 10 及以上延后到界面就绪后再读取剪切板
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 only lets the app with input focus read the clipboard, so the read is
            // queued on the decor view to run after the window is ready.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    pasteClipboardLink();
                }
            });
        } else {
            pasteClipboardLink();
        }
    }

    /**
     * 粘贴剪切板内容
     */
    public final void pasteClipboardLink() {
        String url = ClipboardUtils.getClipboardText(getContext(), clipboardManager);
        processLink(url);
    }

    /**
     * 发送隐藏解析窗口的消息
     */
    public final void sendDismissMessage() {
        // Callbacks only send the message when attached, so a detached fragment never queues work
        // for the handler.
        if (isAdded() && handler != null) {
            // 15：隐藏解析窗口
            handler.sendEmptyMessage(15);
        }
    }

    public final void loadAd() {
        AdManager.getInstance().showAd(getActivity() , adFrame);
    }

    public final void initListeners() {
        pasteLayout.setOnClickListener(this);
        downloadCard.setOnClickListener(this);
        errorIcon.setOnClickListener(this);
        retryIcon.setOnClickListener(this);
        linkEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action is consumed, and empty text is still consumed without
                // calling processLink.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    String link = linkEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(link)) {
                        processLink(link);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public final void initViews() {
        linkEditText = rootView.findViewById(R.id.link_et);
        pasteLayout = rootView.findViewById(R.id.paste_rl);
        adFrame = rootView.findViewById(R.id.frame_ad);
        downloadCard = rootView.findViewById(R.id.downCrad);
        coverImage = rootView.findViewById(R.id.videoOrMusicCoverIv);
        successText = rootView.findViewById(R.id.downSucTv);
        titleText = rootView.findViewById(R.id.titleTv);
        speedText = rootView.findViewById(R.id.speedTv);
        progressBar = rootView.findViewById(R.id.progressBar);
        errorIcon = rootView.findViewById(R.id.errorIv);
        retryIcon = rootView.findViewById(R.id.downAgainIv);
    }

    @Override
    public void onClick(View v) {
        // Both the error icon and the retry icon run the same retry on the current record.
        switch (v.getId()) {
            case R.id.paste_rl:
                pasteAndParse();
                break;
            case R.id.errorIv:
            case R.id.downAgainIv:
                DownloadRetrier.retry(record);
                break;
            case R.id.downCrad:
                DownloadOpener.open(getActivity(), record);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordUpdateEvent event) {
        if (isAdded()) {
            // A new record resets the card to its start state: progress 0, both failure icons
            // hidden, new cover and title.
            record = event.record;
            downloadCard.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            errorIcon.setVisibility(View.GONE);
            retryIcon.setVisibility(View.GONE);
            // The dark icon is used both while loading and when the thumbnail fails, so the card
            // never shows an empty cover.
            Glide.with(getActivity()).load(event.record.getDownloadThumb()).placeholder(R.drawable.icon_image_dark).error(R.drawable.icon_image_dark).into(coverImage);
            titleText.setText(record.getTitle());
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadProgressEvent event) {
        if (getActivity() == null) {
            return;
        }
        // Only progress for the displayed download, matched by download id, is applied, and events
        // arriving before any RecordUpdateEvent are dropped because record is null.
        if (isAdded() && event != null && record != null && record.getDownloadId().equals(event.record.getDownloadId())) {
            record = event.record;
            // If either speed is missing, the label shows a zero file size with "/S" instead of
            // the two-part text.
            if (TextUtils.isEmpty(record.getAveSpeed()) || TextUtils.isEmpty(record.getAddSpeed())) {
                speedText.setText(Formatter.formatFileSize(getActivity(), 0) + "/S");
            } else {
                String aveSpeed = ((record.getAveSpeed() == null) ? "" : record.getAveSpeed());
                String addSpeed = ((record.getAddSpeed() == null) ? "" : record.getAddSpeed() + " " + getString(R.string.boosted));
                // For example, "1.2 MB/s" and "300 KB/s" give "1.2 MB/s + 300 KB/s " followed by
                // the boosted word, and the colour span starts at index 8, the end of the average
                // speed.
                String finalSpeed = aveSpeed + " + " + addSpeed;
                SpannableString spannableString = new SpannableString(finalSpeed);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.speed_bg));
                spannableString.setSpan(foregroundColorSpan, aveSpeed.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                speedText.setText(spannableString);
            }
            progressBar.setProgress(record.getProgress());
            // States 20, 21 and 23 share the in-progress layout. Any state not listed leaves
            // visibility as it was, and state 24 does not touch speedText.
            switch (record.getDownloadState()) {
                case 20:
                case 21:
                case 23:
                    errorIcon.setVisibility(View.GONE);
                    retryIcon.setVisibility(View.GONE);
                    speedText.setVisibility(View.VISIBLE);
                    successText.setVisibility(View.GONE);
                    break;
                // 下载完成
                case 22:
                    errorIcon.setVisibility(View.GONE);
                    retryIcon.setVisibility(View.GONE);
                    successText.setVisibility(View.VISIBLE);
                    speedText.setVisibility(View.GONE);
                    break;
                // 下载失败
                case 24:
                    errorIcon.setVisibility(View.VISIBLE);
                    retryIcon.setVisibility(View.VISIBLE);
                    successText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LinkEvent event) {
        if (getActivity() == null) {
            return;
        }
        // A repeated link is ignored. lastLink first takes the raw event text and is then replaced
        // by the extracted URL if processLink accepts it.
        if (isAdded() && !lastLink.equals(event.link)) {
            lastLink = event.link;
            processLink(lastLink);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParseRequestEvent event) {
        if (getActivity() == null) {
            return;
        }
        if ( isAdded()) {
            // The URL is normalized before parsing, while the eId and cId parameters are passed
            // through unchanged.
            startParse(ClipboardUtils.normalizeUrl(event.url), event.eId, event.cId);
        }
    }

    /**
     * 点击粘贴进行解析
     */
    public final void pasteAndParse() {
        try {
            // Clipboard text takes priority, and the text field's content is used only when the
            // clipboard is empty; any exception is only printed.
            String clipboard = ClipboardUtils.getClipboardText(getContext(), clipboardManager);
            if (!TextUtils.isEmpty(clipboard)) {
                processLink(clipboard);
            } else {
                processLink(linkEditText.getText().toString().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消隐藏解析窗口的消息
     */
    public final void cancelDismissMessage() {
        // Only message 15 is removed, so a result already queued as message 16 still reaches
        // handleMessage.
        if (handler != null && handler.hasMessages(15)) {
            handler.removeMessages(15);
        }
    }

    /**
     * 显示清晰度选择列表
     */
    public final void showQualityDialog(ResponsePlayUrlBean playUrlResponse) {
        if (isAdded()) {
            try {
                // Each successful parse builds a new dialog in the field, and a failure while
                // showing it is only printed.
                qualityDialog = new VideoSelectDialog(getActivity(), playUrlResponse);
                qualityDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public final void showLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        // The dialog is rebuilt if missing, so showing it does not depend on onCreateView having
        // set it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        // The isShowing check keeps a second parse from opening a second dialog over the first.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    /**
     * As an inner class it reaches the fragment's methods directly, and the weak context reference
     * is used only as a liveness check.
     */
    public class MessageHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public MessageHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after isAdded() fails, or after the context is collected, is
            // dropped without closing any dialog.
            if (!isAdded()) {
                return;
            }
            if (msg == null || contextRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // The loading dialog is closed before the quality dialog opens, so the two never
                // stack.
                case 16:
                    dismissLoadingDialog();
                    ResponsePlayUrlBean playUrlResponse = (ResponsePlayUrlBean) msg.obj;
                    showQualityDialog(playUrlResponse);
                    break;
                case 15:
                    dismissLoadingDialog();
                    break;
            }
        }
    }
}
