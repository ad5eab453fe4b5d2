package com.evnovo.bilibilianime.bean;

import ea.l_2;

/**
 * One shared instance holds the settings; its fields stay at Java defaults (null strings, false
 * flags, zero counts) until init() runs.
 */
public class UserModel {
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

    public static UserModel getIntance() {
        if (mInstance == null) {
            synchronized (UserModel.class) {
                // This second check runs under the lock, so two threads that both saw null create
                // only one instance.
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
        isFirst = "0".equals(l_2.b().a("isFirst", "0"));
        isShowAd = "0".equals(l_2.b().a("isShowAd", "0"));
        // These two are reset on every init, and their setters only change memory, so a cookie set
        // earlier is lost after the next init.
        isCanClearClipboardContent = true;
        cookie = "";

        shareUrl = l_2.b().a("shareUrl", "");
        // Integer.parseInt throws NumberFormatException if the stored text is not a whole number.
        language = Integer.parseInt(l_2.b().a("language", "0"));
        isShowRateDialog = "0".equals(l_2.b().a("isShowRateDialog", "0"));
        curCount = Integer.parseInt(l_2.b().a("curCount", "0"));
        curCountDate = l_2.b().a("curCountDate", "");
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

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setCurCount(int curCount) {
        this.curCount = curCount;
        // String.valueOf writes the number in a form that init can read back with
        // Integer.parseInt.
        l_2.b().d("curCount", String.valueOf(curCount));
    }

    public void setCurCountDate(String curCountDate) {
        this.curCountDate = curCountDate;
        l_2.b().d("curCountDate", curCountDate);
    }

    /**
     * The key and the "0"=true, "1"=false encoding must match what init compares against.
     * Otherwise the flag flips after a restart.
     */
    public void setFirst(boolean first) {
        isFirst = first;
        String ss = "0";
        if (!first) ss = "1";
        l_2.b().d("isFirst", ss);
    }

    public void setLanguage(int language) {
        this.language = language;
        l_2.b().d("language", String.valueOf(language));
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        l_2.b().d("shareUrl", shareUrl);
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
        String ss = "0";
        if (!showAd) ss = "1";
        l_2.b().d("isShowAd", ss);
    }

    public void setShowRatedDialog(boolean showRatedDialog) {
        isShowRateDialog = showRatedDialog;
        String ss = "0";
        if (!showRatedDialog) ss = "1";
        l_2.b().d("isShowRateDialog", ss);
    }
}
