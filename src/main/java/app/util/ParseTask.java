package app.util;

import android.text.TextUtils;

import com.evnovo.bilibilianime.App;
import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.bean.ResponsePlayUrlBean;
import com.evnovo.bilibilianime.bean.UserModel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.TimerTask;

/**
 * Asks the play-URL API for an episode's streams and reports the outcome to its callback, on the
 * timer's thread.
 */
public class ParseTask extends TimerTask {
    /** The API's code for an episode that may not be played or downloaded here. */
    public static final int NO_COPYRIGHT_CODE = -10403;

    /**
     * The page link, sent as the Referer header.
     */
    public final String url;
    public final String eId;
    public final String cId;
    public final ParseCallback callback;

    public ParseTask(String url, String eId, String cId, ParseCallback callback) {
        this.url = url;
        this.eId = eId;
        this.cId = cId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ResponsePlayUrlBean bean;
        try {
            // The ids are URL-encoded, so a character such as & in them cannot split the query.
            String api = App.getInstance().getString(R.string.play_url_api)
                    + "?ep_id=" + URLEncoder.encode(eId, "UTF-8") + "&cid=" + URLEncoder.encode(cId, "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(api).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A null or empty cookie sends no Cookie header at all.
            String cookie = UserModel.getIntance().getCookie();
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            connection.setRequestProperty("Referer", url);
            // Any status other than 200 is reported as an error without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.onError();
                return;
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // Gson returns null for an empty body, which is handled below.
                bean = new Gson().fromJson(reader, ResponsePlayUrlBean.class);
            }
        } catch (IOException | JsonParseException e) {
            DebugLog.log("parse failed: " + e);
            callback.onError();
            return;
        }
        if (bean == null) {
            callback.onError();
        } else if (bean.getCode() == 0) {
            callback.onSuccess(bean);
        } else if (bean.getCode() == NO_COPYRIGHT_CODE) {
            callback.onNoCopyright();
        } else {
            // Any other nonzero code passes the server's message, which may be null.
            callback.onResponseMsg(bean.getMessage());
        }
    }

    public interface ParseCallback {
        void onError();

        void onSuccess(ResponsePlayUrlBean playUrlResponse);

        void onResponseMsg(String message);

        void onNoCopyright();
    }
}
