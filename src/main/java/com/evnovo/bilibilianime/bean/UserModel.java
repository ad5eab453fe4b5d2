/*
 * Holds app-wide user settings in one shared instance. init() loads them from SettingsStore, and
 * each persisted setter writes its value straight back. Booleans are stored as strings where "0"
 * means true and "1" means false, and integers are stored as decimal strings. Cookie and the
 * clipboard flag live only in memory, and every init() call resets them. Until init() has run, the
 * getters return field defaults (null, false, 0).
 */
package com.evnovo.bilibilianime.bean;

import app.util.SettingsStore;

public class UserModel {
    /**
     * Created lazily by getIntance() and null until its first call.
     */
    private static UserModel mInstance;

    private String cookie;

    private boolean isCanClearClipboardContent; //是否能清除剪切板内容，true-可以，false-不能
    private boolean isFirst;//是否是第一次启动
    private boolean isShowAd;
    private boolean isShowRateDialog; //是否显示评价弹窗
    private int curCount;
    private int language;
    private String curCountDate;
    private String shareUrl;

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops a thread
     * that waited on the lock from creating a second instance after another thread already made
     * one.
     */
    public static UserModel getIntance() {
        if (mInstance == null) {
            synchronized (UserModel.class) {
                if (mInstance == null) {
                    mInstance = new UserModel();
                }
            }
        }
        return mInstance;
    }

    public String getCookie() {
        return cookie;
    }

    public int getCurCount() {
        return curCount;
    }

    public String getCurCountDate() {
        return curCountDate;
    }

    public int getLanguage() {
        return language;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void init() {
        //布尔值存储为字符串，"0" 表示 true，"1" 表示 false
        isFirst = "0".equals(SettingsStore.getInstance().getString("isFirst", "0"));
        isShowAd = "0".equals(SettingsStore.getInstance().getString("isShowAd", "0"));
        isCanClearClipboardContent = true;
        cookie = "";

        shareUrl = SettingsStore.getInstance().getString("shareUrl", "");
        // parseInt throws NumberFormatException if the stored string is not a decimal integer;
        // setLanguage and setCurCount only ever store String.valueOf output, which parses back
        // cleanly.
        language = Integer.parseInt(SettingsStore.getInstance().getString("language", "0"));
        isShowRateDialog = "0".equals(SettingsStore.getInstance().getString("isShowRateDialog", "0"));
        curCount = Integer.parseInt(SettingsStore.getInstance().getString("curCount", "0"));
        curCountDate = SettingsStore.getInstance().getString("curCountDate", "");
    }

    public boolean isCanClearClipboardContent() {
        return isCanClearClipboardContent;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public boolean isShowRatedDialog() {
        return isShowRateDialog;
    }

    public void setCanClearClipboardContent(boolean canClearClipboardContent) {
        isCanClearClipboardContent = canClearClipboardContent;
    }

    /**
     * Only the field changes and nothing is stored, so the cookie is lost at the next init(),
     * which sets it to an empty string.
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setCurCount(int curCount) {
        this.curCount = curCount;
        SettingsStore.getInstance().putString("curCount", String.valueOf(curCount));
    }

    public void setCurCountDate(String curCountDate) {
        this.curCountDate = curCountDate;
        SettingsStore.getInstance().putString("curCountDate", curCountDate);
    }

    public void setFirst(boolean first) {
        isFirst = first;
        // Uses the same mapping init() reads back: setFirst(false) stores "1", and a later init()
        // then yields isFirst false.
        String ss = "0";
        if (!first) ss = "1";
        SettingsStore.getInstance().putString("isFirst", ss);
    }

    public void setLanguage(int language) {
        this.language = language;
        SettingsStore.getInstance().putString("language", String.valueOf(language));
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        SettingsStore.getInstance().putString("shareUrl", shareUrl);
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
        String ss = "0";
        if (!showAd) ss = "1";
        SettingsStore.getInstance().putString("isShowAd", ss);
    }

    public void setShowRatedDialog(boolean showRatedDialog) {
        isShowRateDialog = showRatedDialog;
        String ss = "0";
        if (!showRatedDialog) ss = "1";
        SettingsStore.getInstance().putString("isShowRateDialog", ss);
    }
}
