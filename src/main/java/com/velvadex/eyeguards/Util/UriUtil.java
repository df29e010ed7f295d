/*
 * Turns a content or file Uri into a filesystem path string. For content Uris the provider's
 * "_data" column of the first row is read; for file Uris the string is decoded and the scheme
 * prefix removed. A null Uri gives an empty string, while a missing or other scheme, or an empty
 * query result, gives null.
 */
package com.velvadex.eyeguards.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class UriUtil {

    public static String resolveFilePath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String filePath = null;
        String scheme = uri.getScheme();// 类似uri://a/b?c=d，scheme就是uri

        if (scheme != null) {
            //如果拿到content类型
            if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver contentResolver = context.getContentResolver();
                // 获取一个理想的游标
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                // A null cursor or one without rows leaves filePath null.
                if (cursor != null && cursor.moveToFirst()) {
                    //因为ContentProvider也是利用数据库操作中的关键字行事的，比如_data就是filepath的关键字，所以很容易利用，如果是类似拍照树状column就比较多
                    // A provider without the column, or with no path in it, gives null.
                    int columnIndex = cursor.getColumnIndex("_data");
                    filePath = columnIndex == -1 ? null : cursor.getString(columnIndex);
                    // "/sdcard/a" becomes "/mnt/sdcard/a".
                    if (filePath != null && filePath.startsWith("/sdcard")) {
                        filePath = "/mnt" + filePath;
                    }
                    cursor.close();
                }
            } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                filePath = Uri.decode(uri.toString());
                filePath = filePath.replace("file://", "");
                // 仅对外部存储通用
                int index = filePath.indexOf("/sdcard");
                filePath = index == -1 ? filePath : filePath.substring(index);
                if (filePath.startsWith("/sdcard")) {
                    filePath = "/mnt" + filePath;
                }
            }
        }

        return filePath;
    }

}
