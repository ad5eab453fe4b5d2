/*
 * Gson fills these nested classes by field name from the API's JSON, so names such as
 * audio_resource and desc_words must match the JSON keys. The tree runs from code and message to
 * data, its playurl, and lists of video and audio streams. Each video stream carries a resource
 * with url, size and dimensions, stream info, and an audio quality.
 */
package com.evnovo.bilibilianime.bean;

import java.util.List;

/**
 * The play-URL API's answer, read with Gson: code 0 carries data, any other code a message.
 */
public class ResponsePlayUrlBean {
    /**
     * 0 means success, and ParseTask also compares it with NO_COPYRIGHT_CODE.
     */
    private int code;
    private String message;
    /**
     * Left null when the key is missing from the JSON.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PlayUrlBean playurl;

        public PlayUrlBean getPlayurl() {
            return playurl;
        }

        public static class PlayUrlBean {
            private String title;
            private String preImg;
            /**
             * Left null when the key is missing.
             */
            private List<VideoBean> video;
            private List<AudioResourceBean> audio_resource;

            public String getTitle() {
                return title;
            }

            public String getPreImg() {
                return preImg;
            }

            public List<VideoBean> getVideo() {
                return video;
            }

            public List<AudioResourceBean> getAudio_resource() {
                return audio_resource;
            }

            public static class VideoBean {
                private VideoResourceBean video_resource;
                private StreamInfoBean stream_info;
                private long audio_quality;

                public VideoResourceBean getVideo_resource() {
                    return video_resource;
                }

                public StreamInfoBean getStream_info() {
                    return stream_info;
                }

                public long getAudio_quality() {
                    return audio_quality;
                }

                public static class VideoResourceBean {
                    private String url;
                    private int width;
                    private int height;
                    /**
                     * Stream size in bytes, which DownloadHelper stores as the record's first
                     * total before the server's own lengths replace it.
                     */
                    private long size;

                    public String getUrl() {
                        return url;
                    }

                    public int getWidth() {
                        return width;
                    }

                    public int getHeight() {
                        return height;
                    }

                    public long getSize() {
                        return size;
                    }
                }

                public static class StreamInfoBean {
                    /**
                     * DownloadHelper joins this with the title to build the download's file names.
                     */
                    private String desc_words;

                    public String getDesc_words() {
                        return desc_words;
                    }
                }
            }

            public static class AudioResourceBean {
                private long quality;
                private String url;

                public long getQuality() {
                    return quality;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
