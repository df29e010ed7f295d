/*
 * Produces a LocalMediaInfo for a local path or URL and hands it to the AsyncLoader callback. load
 * rejects an empty source, then either reads metadata from an existing file through
 * MediaMetadataRetriever or, for anything else, takes the title from the address text. In both
 * cases the url is the source itself and success is sent.
 */
package com.aliyun.vodplayer.localsource.metadata;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.aliyun.vodplayer.core.base.AsyncLoader;
import com.aliyun.vodplayer.core.flow.local.model.LocalMediaInfo;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.utils.BitmapUtils;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;

import java.io.File;

/**
 * 本地地址处理类
 */
public class MetadataLoader extends AsyncLoader {
    private AliyunLocalSource localSource;
    /**
     * Created fresh by load before extractMetadata writes into it, so extractMetadata must not run
     * before that.
     */
    private LocalMediaInfo mediaInfo;

    public MetadataLoader(AliyunLocalSource localSource, Callback callback) {
        super(callback);
        this.localSource = localSource;
    }

    private void extractMetadata() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A RuntimeException anywhere below, such as setDataSource rejecting the file, stops
        // extraction silently; fields already set keep their values and load still reports
        // success.
        try {
            String path = localSource.getSource();
            retriever.setDataSource(path);
            // Duration comes back as milliseconds in text; a null or non-numeric value makes
            // Integer.valueOf throw, which leaves duration at 0.
            String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int duration = 0;
            try {
                duration = Integer.valueOf(durationString);
            } catch (Exception ignore) {
            }
            mediaInfo.duration =  duration;

            String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int height = 0;
            if (!TextUtils.isEmpty(heightString)) {
                try {
                    height = Integer.valueOf(heightString);
                } catch (Exception ignore) {
                }
            }
            mediaInfo.height =  height;

            String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int width = 0;
            if (!TextUtils.isEmpty(widthString)) {
                try {
                    width = Integer.valueOf(widthString);
                } catch (Exception ignore) {
                }
            }
            mediaInfo.width =  width;

            // Title priority is the caller's title, then the title embedded in the file, then the
            // file name, e.g. "clip.mp4" for "/sdcard/movies/clip.mp4".
            String title;
            title = localSource.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            }
            if (TextUtils.isEmpty(title)) {
                title = new File(path).getName();
            }
            mediaInfo.title = title;

            String coverFile;
            coverFile = localSource.getCoverPath();
            if (TextUtils.isEmpty(coverFile)) {
                // With no cover path given, the retriever's default frame is saved as an image
                // named after the resolved title in the video's own directory; with no frame,
                // coverPath keeps the source's empty value.
                Bitmap bitmap = retriever.getFrameAtTime();
                if (bitmap != null) {
                    File file = new File(path);
                    coverFile = BitmapUtils.bitmap2File(bitmap, mediaInfo.title, file.getParentFile().getAbsolutePath());
                }
            }
            mediaInfo.coverPath =  coverFile;
        } catch (RuntimeException ignore) {
        } finally {
            // The retriever is released in every case, and a failure from release itself is
            // ignored.
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void load() {
        // An empty source is reported as error 502, no source.
        if (TextUtils.isEmpty(localSource.getSource())) {
            sendError(ErrorcodeUtils.ERROR_NO_SOURCE, ErrorcodeUtils.getErrorTipDes(ErrorcodeUtils.ERROR_NO_SOURCE));
            return;
        }

        // A new object on each load, so repeated loads share no state.
        mediaInfo = new LocalMediaInfo();
            if (new File(localSource.getSource()).exists()) {
            extractMetadata();
        } else {
            mediaInfo.coverPath =  localSource.getCoverPath();
            mediaInfo.title =  localSource.getTitle();
            if (TextUtils.isEmpty(mediaInfo.title)) {
                // 取地址中去掉查询参数后的文件名作为标题
                String path = localSource.getSource();
                int index = path.indexOf('?');
                if (index < 0) {
                    index = path.length();
                }
                path = path.substring(0, index);
                index = path.lastIndexOf('/');
                if (index >= 0) {
                    path = path.substring(index + 1,path.length());
                    mediaInfo.title = path;
                }
            }
        }
        mediaInfo.url =  localSource.getSource();
        // The format is always reported as mp4, whatever the file holds.
        mediaInfo.format = "mp4";
        sendSuccess(mediaInfo);
    }
}
