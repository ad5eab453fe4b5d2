package app.util;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import playurl.PlayUrlServer;

/**
 * Media folders for the play-URL stand-in, with MPEG-4 files whose track header gives their size.
 */
public class TestMedia {
    /** Serves the media folder on the port of the app's play_url_api. */
    public static HttpServer serve(File media) throws IOException {
        return PlayUrlServer.start(media, 8321);
    }

    public static File mp4(File file, int width, int height, int payload) throws IOException {
        ByteBuffer tkhd = ByteBuffer.allocate(8 + 84);
        tkhd.putInt(92).put("tkhd".getBytes()).position(8 + 76);
        tkhd.putInt(width << 16).putInt(height << 16);
        ByteBuffer data = ByteBuffer.allocate(8 + 8 + 92 + 8 + payload);
        data.putInt(8 + 8 + 92).put("moov".getBytes()).putInt(8 + 92).put("trak".getBytes()).put(tkhd.array());
        data.putInt(8 + payload).put("mdat".getBytes());
        for (int i = 0; i < payload; i++) {
            data.put((byte) i);
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data.array());
        return file;
    }

    public static File bytes(File file, int length) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[length]);
        return file;
    }
}
