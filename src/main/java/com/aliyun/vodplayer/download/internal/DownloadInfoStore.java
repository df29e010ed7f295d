/*
 * Stores the list of download entries as JSON in a hidden file named ".info" inside the given
 * directory, and reads it back. saveInfos serialises the list through AliyunDownloadMediaInfo and
 * overwrites the file; loadInfos reads every line and parses the joined text; deleteInfos removes
 * the file. IO errors are logged or printed, not thrown, so callers get no failure signal.
 */
package com.aliyun.vodplayer.download.internal;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

/**
 * Description: 下载信息本地存储和读取
 */
public class DownloadInfoStore {
    private static final String TAG = "DownloadInfoStore";

    //文件夹的路径
    private String directory;

    public DownloadInfoStore(String directory) {
        this.directory = directory;
    }

    /**
     * 使用文件保存下载信息
     */
    public void saveInfos(List<AliyunDownloadMediaInfo> infos) {
        File file = new File(directory, ".info");
        // If creation fails, the exists check below is false and nothing is written.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                VcPlayerLog.e(TAG, "info 文件创建失败");
            }
        }

        if (file.exists()) {
            String data = AliyunDownloadMediaInfo.getJsonFromInfos(infos);

            writeFile(file, data);
        }
    }

    /**
     * 删除信息
     */
    public void deleteInfos() {
        File file = new File(directory, ".info");
        if (!file.exists() && file.isDirectory()) {
            return;
        }

        // File.delete returns false rather than throwing when there is nothing to delete, so a
        // missing file does no harm here.
        file.delete();
    }

    /**
     * 从文件加载下载信息
     */
    public List<AliyunDownloadMediaInfo> loadInfos() {
        File file = new File(directory, ".info");
        if (!file.exists() && file.isDirectory()) {
            return null;
        }

        //读内容
        String content = readFile(file);
        //解析
        List<AliyunDownloadMediaInfo> infoList = AliyunDownloadMediaInfo.getInfosFromJson(content);
        // The parsed list is returned as is. When the file could not be opened, the parser
        // receives empty text, because readFile catches the error.
        return infoList;
    }

    /**
     * 向文件写入文本内容
     */
    private void writeFile(File file, String content) {
        PrintStream printStream = null;
        try {
            // A FileOutputStream opened without append truncates the file, so each save replaces
            // the whole previous list.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            printStream = new PrintStream(fileOutputStream);
            // println adds a line separator after the JSON. readFile joins lines without
            // separators, so that trailing separator never reaches the parser.
            printStream.println(content);
            printStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (printStream != null) {
                printStream.close();
            }
        }
    }

    /**
     * 文本文件读取文本内容
     */
    private String readFile(File file) {
        StringBuilder sbuilder = new StringBuilder();
        BufferedReader bReader = null;
        try {
            bReader = new BufferedReader(new FileReader(file));

            String line;
            while ((line = bReader.readLine()) != null) {
                sbuilder.append(line);
            }
            bReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bReader != null)
                    bReader.close();
            } catch (IOException e1) {
                // 关闭失败时忽略
            }
        }

        return sbuilder.toString();
    }
}
