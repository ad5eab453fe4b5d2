/*
 * Carries one download record as a plain data holder: source URLs, a thumbnail, paths and names
 * for a video file, an audio file and a further file, plus state, progress, byte counts, speed
 * text, selection and toast flags, and reserved spare fields. Instances are filled either one
 * field at a time through setters or all at once through the full constructor. The class is
 * Serializable, so a record can be written or passed as a whole. No field is validated or derived
 * from another, and every getter returns the field exactly as last set.
 */
package com.evnovo.bilibilianime.dbbean;

import java.io.Serializable;

public class RecordBean implements Serializable {
    /**
     * Serialized forms carry this value. Keeping it at 1L lets streams written before a field was
     * added still deserialize, with the new field at its default. Changing it makes older streams
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Long so it can be null, which is its value in a bean from the no-arg constructor until
     * setId is called.
     */
    private Long id;
    private String downloadId;
    private long downloadDate;
    private String title; //文件标题
    private String downloadThumb;
    private String downVideoUrl;
    private String downAudioUrl;
    private String videoFilePath;
    private String videoFileName;
    private String audioFilePath;
    private String audioFileName;
    private String filePath;
    private String fileName;
    private boolean mixFinish;

    /**
     * Kept as a bare int; this class defines no set of allowed values and accepts any number.
     */
    private int downloadState;
    private int progress; //进度
    /**
     * totalSize and curSize are longs, so byte counts beyond the int range (about 2 GB) fit
     * without overflow.
     */
    private long totalSize;
    private long curSize;
    /**
     * Speeds are kept as already formatted text, so nothing here parses, computes or compares
     * them.
     */
    private String aveSpeed; //平均下载速度
    private String addSpeed; //增量速度
    private boolean selected;   //是否被选中
    private int downTaskId; //下载任务id
    private boolean showFinishToast; //是否显示下载完成toast

    //以下预留字段
    private String spareStr1;
    /**
     * Because these already exist in the constructor and the serialized form, giving one a meaning
     * needs no new field or serialVersionUID change.
     */
    private String spareStr2;
    private String spareStr3;
    private int spareInt1;
    private int spareInt2;
    private int spareInt3;

    /**
     * Leaves every field at its Java default: id and all strings null, numbers 0, booleans false.
     */
    public RecordBean() {
    }

    /**
     * Parameter order differs from field declaration order, because downTaskId comes right after
     * progress and before totalSize. Positional calls must follow this list, not the fields.
     * Neighbours of the same type, such as int progress and int downTaskId, would swap silently if
     * mixed up.
     */
    public RecordBean(Long id, String downloadId, long downloadDate, String title, String downloadThumb, String downVideoUrl,
            String downAudioUrl, String videoFilePath, String videoFileName, String audioFilePath, String audioFileName,
            String filePath, String fileName, boolean mixFinish, int downloadState, int progress, int downTaskId,
            long totalSize, long curSize, String aveSpeed, String addSpeed, boolean selected, boolean showFinishToast,
            String spareStr1, String spareStr2, String spareStr3, int spareInt1, int spareInt2, int spareInt3) {
        this.id = id;
        this.downloadId = downloadId;
        this.downloadDate = downloadDate;
        this.title = title;
        this.downloadThumb = downloadThumb;
        this.downVideoUrl = downVideoUrl;
        this.downAudioUrl = downAudioUrl;
        this.videoFilePath = videoFilePath;
        this.videoFileName = videoFileName;
        this.audioFilePath = audioFilePath;
        this.audioFileName = audioFileName;
        this.filePath = filePath;
        this.fileName = fileName;
        this.mixFinish = mixFinish;
        this.downloadState = downloadState;
        this.progress = progress;
        this.downTaskId = downTaskId;
        this.totalSize = totalSize;
        this.curSize = curSize;
        this.aveSpeed = aveSpeed;
        this.addSpeed = addSpeed;
        this.selected = selected;
        this.showFinishToast = showFinishToast;
        this.spareStr1 = spareStr1;
        this.spareStr2 = spareStr2;
        this.spareStr3 = spareStr3;
        this.spareInt1 = spareInt1;
        this.spareInt2 = spareInt2;
        this.spareInt3 = spareInt3;
    }

    public String getAddSpeed() {
        return addSpeed;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public String getAveSpeed() {
        return aveSpeed;
    }

    public long getCurSize() {
        return curSize;
    }

    public String getDownAudioUrl() {
        return downAudioUrl;
    }

    public int getDownTaskId() {
        return downTaskId;
    }

    public String getDownVideoUrl() {
        return downVideoUrl;
    }

    public long getDownloadDate() {
        return downloadDate;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getDownloadThumb() {
        return downloadThumb;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Boolean getters here use the get prefix (getMixFinish, getSelected, getShowFinishToast)
     * rather than is, so callers must use these names.
     */
    public boolean getMixFinish() {
        return mixFinish;
    }

    public int getProgress() {
        return progress;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean getShowFinishToast() {
        return showFinishToast;
    }

    public int getSpareInt1() {
        return spareInt1;
    }

    public int getSpareInt2() {
        return spareInt2;
    }

    public int getSpareInt3() {
        return spareInt3;
    }

    public String getSpareStr1() {
        return spareStr1;
    }

    public String getSpareStr2() {
        return spareStr2;
    }

    public String getSpareStr3() {
        return spareStr3;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    /**
     * Setters assign without checks, so null strings, empty text and negative numbers are all
     * accepted and kept.
     */
    public void setAddSpeed(String addSpeed) {
        this.addSpeed = addSpeed;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public void setAveSpeed(String aveSpeed) {
        this.aveSpeed = aveSpeed;
    }

    /**
     * curSize is not capped at totalSize, and progress is not updated from it; callers keep the
     * three consistent.
     */
    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    public void setDownAudioUrl(String downAudioUrl) {
        this.downAudioUrl = downAudioUrl;
    }

    public void setDownTaskId(int downTaskId) {
        this.downTaskId = downTaskId;
    }

    public void setDownVideoUrl(String downVideoUrl) {
        this.downVideoUrl = downVideoUrl;
    }

    public void setDownloadDate(long downloadDate) {
        this.downloadDate = downloadDate;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadThumb(String downloadThumb) {
        this.downloadThumb = downloadThumb;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMixFinish(boolean mixFinish) {
        this.mixFinish = mixFinish;
    }

    /**
     * Stored as given with no range check, e.g. 150 or -1 is kept unchanged.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The parameter is named isShowFinishToast but sets showFinishToast, which is read back
     * through getShowFinishToast.
     */
    public void setShowFinishToast(boolean isShowFinishToast) {
        this.showFinishToast = isShowFinishToast;
    }

    public void setSpareInt1(int spareInt1) {
        this.spareInt1 = spareInt1;
    }

    public void setSpareInt2(int spareInt2) {
        this.spareInt2 = spareInt2;
    }

    public void setSpareInt3(int spareInt3) {
        this.spareInt3 = spareInt3;
    }

    public void setSpareStr1(String spareStr1) {
        this.spareStr1 = spareStr1;
    }

    public void setSpareStr2(String spareStr2) {
        this.spareStr2 = spareStr2;
    }

    public void setSpareStr3(String spareStr3) {
        this.spareStr3 = spareStr3;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    /**
     * Like the other setters, replaces only this field; videoFileName, filePath and fileName must
     * be set separately.
     */
    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

}
