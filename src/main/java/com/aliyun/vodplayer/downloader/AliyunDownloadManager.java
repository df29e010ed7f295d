/*
 * Runs offline downloads one at a time on top of the shared DownloadManager. prepareDownloadMedia
 * asks a DownloadSession for the downloadable streams and records each DownloadInfo under its
 * media info, and startDownloadMedia either starts an entry or queues it. The inner listener maps
 * DownloadManager's url-keyed events back to entries, updates their status, saves the whole list
 * through DownloadInfoStore and notifies every listener. After a stop, completion or error,
 * startNext runs the oldest queued entry. All state lives in one process-wide instance.
 */
package com.aliyun.vodplayer.downloader;

import android.content.Context;

import com.aliyun.vodplayer.core.download.info.DownloadInfo;
import com.aliyun.vodplayer.download.internal.DownloadInfoStore;
import com.aliyun.vodplayer.download.internal.DownloadManager;
import com.aliyun.vodplayer.download.internal.DownloadSession;
import com.aliyun.vodplayer.media.AliyunDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线下载：准备某视频的可下载列表，逐个下载（同时只下一个，其余排队），下载列表存在下载目录的 .info 文件里。
 * 回调都在主线程。
 */
public class AliyunDownloadManager {

    /**
     * Created lazily under the class lock in getInstance; later calls return it whatever context
     * they pass.
     */
    private static AliyunDownloadManager instance;

    private Context context;
    /**
     * Shared downloader; the constructor installs one InnerListener on it for all five event
     * kinds.
     */
    private DownloadManager downloader = DownloadManager.getInstance();
    private DownloadInfoStore store;
    private String downloadDir;
    private List<AliyunDownloadInfoListener> listeners = new ArrayList<AliyunDownloadInfoListener>();
    /**
     * Entries that were started or loaded from disk; this is the list written out on every status
     * change.
     */
    private List<AliyunDownloadMediaInfo> infos = new ArrayList<AliyunDownloadMediaInfo>();
    /**
     * Prepared entries keyed by the media info object itself, since it has no equals override. The
     * map is cleared on every directory change, so entries loaded from disk cannot be started
     * until they are prepared again.
     */
    private Map<AliyunDownloadMediaInfo, DownloadInfo> items = new HashMap<AliyunDownloadMediaInfo, DownloadInfo>();
    /**
     * Maps each url handed to the downloader back to its entry; events for urls not in this map
     * are ignored.
     */
    private Map<String, AliyunDownloadMediaInfo> urls = new HashMap<String, AliyunDownloadMediaInfo>();
    /**
     * FIFO queue of entries waiting for the running one; startNext takes index 0.
     */
    private List<AliyunDownloadMediaInfo> waiting = new ArrayList<AliyunDownloadMediaInfo>();
    /**
     * Entry currently handed to the downloader, or null when idle.
     */
    private AliyunDownloadMediaInfo running;

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to the caller's
            // Activity.
            instance = new AliyunDownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    private AliyunDownloadManager(Context context) {
        this.context = context;
        InnerListener listener = new InnerListener();
        downloader.setStartListener(listener);
        downloader.setProgressListener(listener);
        downloader.setStopListener(listener);
        downloader.setCompletionListener(listener);
        downloader.setErrorListener(listener);
        // The default is a download folder under the app's private files directory; this call also
        // loads any list saved there.
        setDownloadDir(new File(context.getFilesDir(), "download").getAbsolutePath());
    }

    /**
     * 设置下载目录，并读入该目录下保存的下载列表
     */
    public void setDownloadDir(String dir) {
        new File(dir).mkdirs();
        downloadDir = dir;
        downloader.setDownloadPath(dir);
        store = new DownloadInfoStore(dir);
        infos = store.loadInfos();
        // Prepared items, url mappings, the queue and the running entry all belong to the previous
        // list, so they are reset. Events for a download already handed to the downloader no
        // longer match any url and are dropped.
        items.clear();
        urls.clear();
        waiting.clear();
        running = null;
        for (AliyunDownloadMediaInfo info : infos) {
            // 上次没下完的条目此时没有在下载
            if (info.getStatus() == AliyunDownloadMediaInfo.Status.Start || info.getStatus() == AliyunDownloadMediaInfo.Status.Wait) {
                // The reset is only in memory until the next saveInfos call.
                info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
            }
        }
    }

    /**
     * 新的监听会先收到上次没有下完的条目
     */
    public void addDownloadInfoListener(AliyunDownloadInfoListener listener) {
        listeners.add(listener);
        // Unfinished means any status but Complete, so Prepare, Stop and Error entries count as
        // well as the reset Start and Wait ones.
        List<AliyunDownloadMediaInfo> unfinished = new ArrayList<AliyunDownloadMediaInfo>();
        for (AliyunDownloadMediaInfo info : infos) {
            if (info.getStatus() != AliyunDownloadMediaInfo.Status.Complete) {
                unfinished.add(info);
            }
        }
        if (!unfinished.isEmpty()) {
            // Only the newly added listener gets this call, and it receives the same objects held
            // in infos.
            listener.onUnfinished(unfinished);
        }
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener listener) {
        listeners.remove(listener);
    }

    /**
     * 下载列表（已开始过的条目），即保存在 .info 中的内容
     */
    public List<AliyunDownloadMediaInfo> getDownloadMediaInfos() {
        // Returns the live list, not a copy, so changes made by a caller show up in the next save.
        return infos;
    }

    /**
     * 获取视频的可下载条目，结果在 onPrepared（或 onError，info 为 null）
     */
    public void prepareDownloadMedia(AliyunDataSource dataSource) {
        // Each call creates a new session; the callback closes over it to read the list on
        // success.
        final DownloadSession session = new DownloadSession(context, dataSource);
        session.setCallback(new DownloadSession.Callback() {
            @Override
            public void onSuccess() {
                List<AliyunDownloadMediaInfo> medias = new ArrayList<AliyunDownloadMediaInfo>();
                List<DownloadInfo> list = session.getDownloadList();
                if (list != null) {
                    for (DownloadInfo item : list) {
                        // Because the object itself is the key, startDownloadMedia must get the
                        // same instance that onPrepared delivered.
                        items.put(item.getMediaInfo(), item);
                        medias.add(item.getMediaInfo());
                    }
                }
                // Iterates over a copy, so a listener can add or remove listeners inside its
                // callback without a ConcurrentModificationException.
                for (AliyunDownloadInfoListener listener : new ArrayList<AliyunDownloadInfoListener>(listeners)) {
                    listener.onPrepared(medias);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A prepare failure has no entry, so listeners get onError with a null info.
                notifyError(null, code, msg);
            }
        });
        session.fetchDownloadInfo();
    }

    /**
     * 开始下载一个准备好的条目；已有条目在下载时进入等待
     */
    public void startDownloadMedia(AliyunDownloadMediaInfo info) {
        DownloadInfo item = items.get(info);
        // Unprepared entries, including ones loaded from the .info file, are ignored without any
        // callback.
        if (item == null) {
            return;
        }
        // The entry is added before the busy check, so a queued entry is also part of the saved
        // list.
        if (!infos.contains(info)) {
            infos.add(info);
        }
        // While another entry is running, this one is queued once, marked Wait, saved and
        // reported. Calling this for the running entry itself falls through and hands it to the
        // downloader again.
        if (running != null && running != info) {
            if (!waiting.contains(info)) {
                waiting.add(info);
            }
            info.setStatus(AliyunDownloadMediaInfo.Status.Wait);
            store.saveInfos(infos);
            for (AliyunDownloadInfoListener listener : new ArrayList<AliyunDownloadInfoListener>(listeners)) {
                listener.onWait(info);
            }
            return;
        }
        running = info;
        // The file is named vid_quality.format inside the download directory, e.g. vid "abc",
        // quality "HD" and format "mp4" give abc_HD.mp4.
        info.setSavePath(new File(downloadDir, info.getVid() + "_" + info.getQuality() + "." + info.getFormat()).getAbsolutePath());
        // Registered before startDownload, so the start event can already find the entry.
        urls.put(item.getUrl(), info);
        // The status is not changed here; it becomes Start only when onDownloadStart arrives for
        // this url.
        downloader.startDownload(item.getUrl(), item.getKey(), item.getCircleCount(), info.getSavePath());
    }

    public void stopDownloadMedia(AliyunDownloadMediaInfo info) {
        // A queued entry is stopped and reported at once. The running one is only asked to stop,
        // and its Stop status, save, onStop and the start of the next entry all come from
        // onDownloadStop. Any other entry is left alone.
        if (waiting.remove(info)) {
            info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
            store.saveInfos(infos);
            for (AliyunDownloadInfoListener listener : new ArrayList<AliyunDownloadInfoListener>(listeners)) {
                listener.onStop(info);
            }
        } else if (info == running) {
            downloader.stopDownload(items.get(info).getUrl());
        }
    }

    private void startNext() {
        // Clearing running first lets startDownloadMedia start the dequeued entry instead of
        // queueing it again.
        running = null;
        if (!waiting.isEmpty()) {
            // The oldest waiting entry goes first; it keeps its Wait status until the downloader
            // reports a start.
            startDownloadMedia(waiting.remove(0));
        }
    }

    private void notifyError(AliyunDownloadMediaInfo info, int code, String msg) {
        for (AliyunDownloadInfoListener listener : new ArrayList<AliyunDownloadInfoListener>(listeners)) {
            listener.onError(info, code, msg);
        }
    }

    /**
     * Translates the downloader's url-keyed callbacks into entry updates and listener calls,
     * ignoring urls this manager did not start.
     */
    private class InnerListener implements DownloadManager.StartListener, DownloadManager.ProgressListener,
            DownloadManager.StopListener, DownloadManager.CompletionListener, DownloadManager.ErrorListener {

        @Override
        public void onDownloadStart(String url) {
            AliyunDownloadMediaInfo info = urls.get(url);
            if (info == null) {
                return;
            }
            // Saving Start means the next load sees it and resets it to Stop.
            info.setStatus(AliyunDownloadMediaInfo.Status.Start);
            store.saveInfos(infos);
            for (AliyunDownloadInfoListener listener : new ArrayList<AliyunDownloadInfoListener>(listeners)) {
                listener.onStart(info);
            }
        }

        @Override
        public void onDownloadProgress(String url, int progress) {
            AliyunDownloadMediaInfo info = urls.get(url);
            if (info == null) {
                return;
            }
            // Progress is kept in memory only and reaches disk with the next status save.
            info.setProgress(progress);
            for (AliyunDownloadInfoListener listener : new ArrayList<AliyunDownloadInfoListener>(listeners)) {
                listener.onProgress(info, progress);
            }
        }

        @Override
        public void onDownloadStop(String url) {
            // remove, not get: after a terminal event the url is unmapped, so any later event for
            // it is ignored.
            AliyunDownloadMediaInfo info = urls.remove(url);
            if (info == null) {
                return;
            }
            info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
            store.saveInfos(infos);
            for (AliyunDownloadInfoListener listener : new ArrayList<AliyunDownloadInfoListener>(listeners)) {
                listener.onStop(info);
            }
            startNext();
        }

        @Override
        public void onDownloadCompletion(String url) {
            AliyunDownloadMediaInfo info = urls.remove(url);
            if (info == null) {
                return;
            }
            // Progress is set to 100 whatever value was last reported.
            info.setProgress(100);
            info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
            store.saveInfos(infos);
            for (AliyunDownloadInfoListener listener : new ArrayList<AliyunDownloadInfoListener>(listeners)) {
                listener.onCompletion(info);
            }
            startNext();
        }

        @Override
        public void onDownloadError(String url, int code, String msg) {
            AliyunDownloadMediaInfo info = urls.remove(url);
            if (info == null) {
                return;
            }
            info.setStatus(AliyunDownloadMediaInfo.Status.Error);
            store.saveInfos(infos);
            // Listeners get onError carrying the entry and the downloader's code and message
            // rather than a separate error callback.
            notifyError(info, code, msg);
            // A failed entry does not hold up the queue.
            startNext();
        }
    }

    /**
     * Callbacks from the manager: onError's info is null for a prepare failure, and onUnfinished
     * goes only to a listener at the moment it is added.
     */
    public interface AliyunDownloadInfoListener {
        void onPrepared(List<AliyunDownloadMediaInfo> infos);

        void onStart(AliyunDownloadMediaInfo info);

        void onProgress(AliyunDownloadMediaInfo info, int percent);

        void onStop(AliyunDownloadMediaInfo info);

        void onCompletion(AliyunDownloadMediaInfo info);

        void onError(AliyunDownloadMediaInfo info, int code, String msg);

        void onWait(AliyunDownloadMediaInfo info);

        void onUnfinished(List<AliyunDownloadMediaInfo> infos);
    }
}
