/*
 * Copies a bundled asset into a file on disk, and creates directories on demand. SpeechManager
 * calls ensureDirectory first and then copyAssetToFile for each model file, before the synthesizer
 * reads those files.
 */
package com.velvadex.eyeguards.util.speech;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    public static void copyAssetToFile(Context pContext, String pAssetFileName,
                                       String pFileName) {
        File file = new File(pFileName);

        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = pContext.getResources().getAssets()
                    .open(pAssetFileName);
            // FileOutputStream creates or truncates the target file, but it cannot create the
            // parent directory, which is why the directory has to exist beforehand.
            outputStream = new FileOutputStream(pFileName);

            byte[] buffer = new byte[1024];
            int length = 0;

            // Reads up to 1024 bytes per pass until read returns -1 at the end of the asset; a
            // read of zero bytes simply writes nothing.
            while ((length = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException exception) {
            // Errors are only printed and the method returns normally; a copy that stops partway
            // leaves the bytes already written in the target file.
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            // The output stream is closed before the input stream, and each close has its own
            // catch, so a failing close does not skip the other one.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    public static void ensureDirectory(String pDirectory) {
        File file = new File(pDirectory);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
    }
}
