// Stand-in (stubs/) for the video site's play-URL API and media host, on this machine only.
package playurl;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * Stand-in for the video site's play-URL API and its media host (stubs/), on this machine only.
 * It answers the app's play-URL request from a media folder: one sub-folder an episode, named by
 * its episode id, holding its video files (*.mp4, the file name is the quality's words), its audio
 * files (*.m4a, the file name is the audio quality number) and optionally a title.txt. Sizes,
 * widths and heights are read from the files, which it serves with Range.
 * Usage: PlayUrlServer MEDIA_FOLDER PORT
 */
public class PlayUrlServer {
    public static final String API_PATH = "/pgc/player/web/playurl";
    public static final int NOT_FOUND_CODE = -404;
    public static final int NO_COPYRIGHT_CODE = -10403;

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("play-URL stand-in on http://localhost:" + args[1] + API_PATH + " serving " + args[0]);
    }

    public static HttpServer start(final File media, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API_PATH, exchange -> {
            byte[] body = answer(media, exchange).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/media/", exchange -> serve(media, exchange));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    static JsonObject answer(File media, HttpExchange exchange) throws IOException {
        String episode = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("ep_id=")) {
                episode = URLDecoder.decode(pair.substring(6), "UTF-8");
            }
        }
        File dir = new File(media, episode);
        JsonObject result = new JsonObject();
        if (!episode.matches("\\w+") || !dir.isDirectory()) {
            result.addProperty("code", NOT_FOUND_CODE);
            result.addProperty("message", "Episode " + episode + " was not found");
            return result;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/" + episode + "/";
        File[] files = dir.listFiles();
        Arrays.sort(files);
        JsonArray videos = new JsonArray();
        JsonArray audios = new JsonArray();
        long bestAudio = 0;
        JsonObject playUrl = new JsonObject();
        File titleFile = new File(dir, "title.txt");
        playUrl.addProperty("title", titleFile.isFile() ? new String(Files.readAllBytes(titleFile.toPath()), StandardCharsets.UTF_8).trim() : episode);
        playUrl.addProperty("preImg", "");
        for (File file : files) {
            String name = file.getName();
            String stem = name.substring(0, Math.max(0, name.lastIndexOf('.')));
            if (name.endsWith(".m4a")) {
                long quality = Long.parseLong(stem);
                bestAudio = Math.max(bestAudio, quality);
                JsonObject audio = new JsonObject();
                audio.addProperty("quality", quality);
                audio.addProperty("url", base + name);
                audios.add(audio);
            }
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".mp4")) {
                int[] size = videoSize(file);
                JsonObject resource = new JsonObject();
                resource.addProperty("url", base + name);
                resource.addProperty("width", size[0]);
                resource.addProperty("height", size[1]);
                resource.addProperty("size", file.length());
                JsonObject info = new JsonObject();
                info.addProperty("desc_words", name.substring(0, name.length() - 4));
                JsonObject video = new JsonObject();
                video.add("video_resource", resource);
                video.add("stream_info", info);
                video.addProperty("audio_quality", bestAudio);
                videos.add(video);
            }
        }
        if (videos.size() == 0) {
            result.addProperty("code", NO_COPYRIGHT_CODE);
            result.addProperty("message", "No copyright for episode " + episode);
            return result;
        }
        playUrl.add("video", videos);
        playUrl.add("audio_resource", audios);
        JsonObject data = new JsonObject();
        data.add("playurl", playUrl);
        result.addProperty("code", 0);
        result.addProperty("message", "0");
        result.add("data", data);
        return result;
    }

    /**
     * Width and height of an MPEG-4 file's video track, from the track headers (tkhd) in its moov
     * box; 0 x 0 when it has none.
     */
    static int[] videoSize(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            while (pos + 8 <= in.length()) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                if (size == 1) {
                    size = in.readLong();
                }
                if (type == 0x6d6f6f76 /* moov */) {
                    byte[] moov = new byte[(int) Math.min(size, in.length() - pos)];
                    in.seek(pos);
                    in.readFully(moov);
                    for (int i = 0; i + 4 < moov.length; i++) {
                        if (moov[i] == 't' && moov[i + 1] == 'k' && moov[i + 2] == 'h' && moov[i + 3] == 'd') {
                            int at = i + (moov[i + 4] == 1 ? 92 : 80);
                            int width = at + 8 <= moov.length ? readInt(moov, at) >>> 16 : 0;
                            int height = at + 8 <= moov.length ? readInt(moov, at + 4) >>> 16 : 0;
                            if (width > 0 && height > 0) {
                                return new int[]{width, height};
                            }
                        }
                    }
                }
                if (size < 8) {
                    break;
                }
                pos += size;
            }
        }
        return new int[]{0, 0};
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    /** Serves a media file, whole or from a "bytes=N-" or "bytes=N-M" range. */
    static void serve(File media, HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/media/".length()), "UTF-8");
        File file = new File(media, path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, -1);
            exchange.close();
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only one "bytes=first-" or "bytes=first-last" range is handled here, while HTTP also
        // defines suffix ranges such as "bytes=-500" and comma-separated lists of ranges, which
        // this stub does not support.
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Long.parseLong(ends[0]);
            if (!ends[1].isEmpty()) {
                to = Math.min(to, Long.parseLong(ends[1]));
            }
            if (from >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        send(exchange, range == null ? 200 : 206, to - from + 1);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[64 * 1024];
            long left = to - from + 1;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                out.write(buffer, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            // The client went away, as a paused download does.
        }
        exchange.close();
    }

    private static void send(HttpExchange exchange, int code, long length) throws IOException {
        exchange.sendResponseHeaders(code, length == 0 ? -1 : length);
    }
}
