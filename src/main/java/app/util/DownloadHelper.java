/*
 * Creates a download record, saves it, and queues a task on one background thread, so downloads
 * run one at a time. The task fetches the video stream and then the optional audio stream into
 * separate files, resuming each from its length on disk with a Range request. It then joins them
 * with MediaMuxer, or, with no audio, renames the video file. Progress, speeds and state go into
 * the same record object, which is saved and posted on the event bus. The running map ties a
 * download id to its task, so DownloadRetrier can flag a pause or avoid queueing twice.
 */
package app.util;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.evnovo.bilibilianime.App;
import com.evnovo.bilibilianime.bean.ResponsePlayUrlBean;
import com.evnovo.bilibilianime.dbbean.RecordBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import events.DownloadProgressEvent;
import events.RecordUpdateEvent;

/**
 * Downloads a picked stream and its audio one after the other, then mixes them into one file.
 * States: 20 waiting, 21 downloading, 22 finished, 23 paused, 24 failed.
 */
public class DownloadHelper {
    /** Downloads that are queued or running, by download id. */
    static final Map<String, DownloadTask> running = new ConcurrentHashMap<>();
    /**
     * One worker thread, so tasks wait behind each other, and the running map holds waiting and
     * active tasks alike.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void startDownload(Activity activity, String preImg, String title, String audioUrl,
                                     ResponsePlayUrlBean.DataBean.PlayUrlBean.VideoBean video) {
        String dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        // Characters not allowed in file names, and runs of whitespace, each become one
        // underscore. For example, "Ep 1: Start_1080P" gives "Ep_1_Start_1080P".
        String name = (title + "_" + video.getStream_info().getDesc_words()).replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
        RecordBean record = new RecordBean();
        record.setDownloadId(UUID.randomUUID().toString());
        record.setDownloadDate(System.currentTimeMillis());
        record.setTitle(title);
        record.setDownloadThumb(preImg);
        record.setDownVideoUrl(video.getVideo_resource().getUrl());
        record.setDownAudioUrl(audioUrl);
        record.setVideoFilePath(dir);
        record.setVideoFileName(name + ".video.mp4");
        record.setAudioFilePath(dir);
        record.setAudioFileName(name + ".audio.m4a");
        record.setFilePath(dir);
        record.setFileName(name + ".mp4");
        // The API's video size is only a first total, and the task replaces it with lengths from
        // the server's answers.
        record.setTotalSize(video.getVideo_resource().getSize());
        record.setDownloadState(20);
        // The row is saved and announced before the task is queued, so the list shows it in the
        // waiting state.
        App.getInstance().getDaoSession().getRecordBeanDao().insert(record);
        EventBus.getDefault().post(new RecordUpdateEvent(record));
        run(record);
    }

    static void run(RecordBean record) {
        DownloadTask task = new DownloadTask(record);
        // Registered before queueing, so a start request while the task still waits does not queue
        // it twice.
        running.put(record.getDownloadId(), task);
        executor.execute(task);
    }

    /**
     * Puts the video track of one file and the audio track of the other into one MPEG-4 file.
     */
    static void mix(File video, File audio, File out) throws IOException {
        MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        File[] files = {video, audio};
        MediaExtractor[] extractors = new MediaExtractor[2];
        int[] tracks = new int[2];
        for (int i = 0; i < 2; i++) {
            extractors[i] = new MediaExtractor();
            extractors[i].setDataSource(files[i].getPath());
            for (int t = 0; t < extractors[i].getTrackCount(); t++) {
                MediaFormat format = extractors[i].getTrackFormat(t);
                // Picks the first track whose MIME type starts with video/ from the first file and
                // audio/ from the second.
                if (format.getString(MediaFormat.KEY_MIME).startsWith(i == 0 ? "video/" : "audio/")) {
                    extractors[i].selectTrack(t);
                    tracks[i] = muxer.addTrack(format);
                    break;
                }
            }
        }
        // All tracks are added before start, and samples then follow in two passes, the whole
        // video and then the whole audio.
        muxer.start();
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int i = 0; i < 2; i++) {
            // readSampleData returns a negative size once the track has no more samples, which
            // ends the loop.
            while ((info.size = extractors[i].readSampleData(buffer, 0)) >= 0) {
                info.offset = 0;
                info.presentationTimeUs = extractors[i].getSampleTime();
                info.flags = extractors[i].getSampleFlags();
                muxer.writeSampleData(tracks[i], buffer, info);
                extractors[i].advance();
            }
            extractors[i].release();
        }
        muxer.stop();
        muxer.release();
    }

    static class DownloadTask implements Runnable {
        final RecordBean record;
        /**
         * Set by DownloadRetrier.pause from another thread and read in the copy loop, hence
         * volatile.
         */
        volatile boolean paused;
        long startTime, lastTime, runBytes, lastBytes;

        DownloadTask(RecordBean record) {
            this.record = record;
        }

        @Override
        public void run() {
            try {
                setState(21);
                File video = new File(record.getVideoFilePath(), record.getVideoFileName());
                File audio = new File(record.getAudioFilePath(), record.getAudioFileName());
                HttpURLConnection videoConnection = open(record.getDownVideoUrl(), video);
                HttpURLConnection audioConnection = TextUtils.isEmpty(record.getDownAudioUrl()) ? null : open(record.getDownAudioUrl(), audio);
                // Each file's total is the bytes already held plus the bytes the server still
                // sends, both taken from its answers.
                record.setTotalSize(total(videoConnection, video) + total(audioConnection, audio));
                // Bytes kept from an earlier run count as done, so progress resumes where it
                // stopped.
                record.setCurSize(onDisk(videoConnection, video) + onDisk(audioConnection, audio));
                startTime = lastTime = System.currentTimeMillis();
                // A pause during the video skips the audio copy, so the opened audio connection is
                // closed here, while copy closes any connection it read.
                if (!copy(videoConnection, video) || !copy(audioConnection, audio)) {
                    if (audioConnection != null) {
                        audioConnection.disconnect();
                    }
                    setState(23);
                    return;
                }
                File out = new File(record.getFilePath(), record.getFileName());
                if (audioConnection == null) {
                    if (!video.renameTo(out)) {
                        throw new IOException("cannot rename " + video);
                    }
                } else {
                    mix(video, audio, out);
                }
                // State 22 is set only after the output file exists, which is what DownloadOpener
                // checks before playing it.
                record.setMixFinish(true);
                setState(22);
            } catch (Exception e) {
                DebugLog.log("download failed: " + e);
                setState(24);
            } finally {
                // Removed whether the task ends by success, pause or error, so
                // DownloadRetrier.start can queue the record again.
                running.remove(record.getDownloadId());
            }
        }

        /** Asks for the bytes that the file does not hold yet. */
        private HttpURLConnection open(String url, File file) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A partial file asks only for the rest. For example, 1000 bytes on disk sends
            // "bytes=1000-".
            if (file.length() > 0) {
                connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
            int code = connection.getResponseCode();
            // 200 means the whole file and 206 the requested rest. 416 is a range past the end,
            // which is treated here as an already complete file. Anything else fails the task.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL && code != 416) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return connection;
        }

        /** The bytes already on disk that the answer goes on from: none when the server sends it all. */
        private long onDisk(HttpURLConnection connection, File file) throws IOException {
            // A 200 answer restarts from zero because the server ignored the range, while 206 or
            // 416 keeps what is on disk.
            return connection == null || connection.getResponseCode() == HttpURLConnection.HTTP_OK ? 0 : file.length();
        }

        private long total(HttpURLConnection connection, File file) throws IOException {
            if (connection == null) {
                return 0;
            }
            // A 416 answer has nothing left to send. Otherwise this is Content-Length, which is -1
            // when the server gives none.
            long left = connection.getResponseCode() == 416 ? 0 : connection.getContentLengthLong();
            return onDisk(connection, file) + left;
        }

        /** False when the download was paused before the file was complete. */
        private boolean copy(HttpURLConnection connection, File file) throws IOException {
            if (connection == null || connection.getResponseCode() == 416) {
                return true;
            }
            // Appends only for a 206 answer, and a 200 answer overwrites the file from its start.
            boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    record.setCurSize(record.getCurSize() + n);
                    runBytes += n;
                    long now = System.currentTimeMillis();
                    // Speed and progress are published at most every 500 ms, not on every 64 KiB
                    // chunk.
                    if (now - lastTime >= 500) {
                        measure(now);
                    }
                    // Checked after each chunk is written, so a pause keeps every byte received so
                    // far.
                    if (paused) {
                        return false;
                    }
                }
            } finally {
                connection.disconnect();
            }
            return true;
        }

        /** The average speed since the start and the speed over the last interval. */
        private void measure(long now) {
            // Bytes times 1000 over elapsed ms, with at least 1 ms to avoid dividing by zero. For
            // example, 3,000,000 bytes in 1500 ms gives 2,000,000 bytes per second, shown in
            // Formatter's size format.
            record.setAveSpeed(Formatter.formatFileSize(App.getInstance(), runBytes * 1000 / Math.max(1, now - startTime)) + "/s");
            record.setAddSpeed(Formatter.formatFileSize(App.getInstance(), (runBytes - lastBytes) * 1000 / Math.max(1, now - lastTime)) + "/s");
            lastTime = now;
            lastBytes = runBytes;
            publish();
        }

        private void setState(int state) {
            record.setDownloadState(state);
            publish();
        }

        private void publish() {
            // Skipped while the total is zero or unknown. For example, 250 of 1000 bytes gives 25.
            if (record.getTotalSize() > 0) {
                record.setProgress((int) (record.getCurSize() * 100 / record.getTotalSize()));
            }
            App.getInstance().getDaoSession().getRecordBeanDao().update(record);
            EventBus.getDefault().post(new DownloadProgressEvent(record));
        }
    }
}
