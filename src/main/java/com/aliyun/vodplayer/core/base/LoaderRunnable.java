/*
 * Thread body for AsyncLoader.start: runs the loader's load() off the calling thread.
 */
package com.aliyun.vodplayer.core.base;

class LoaderRunnable implements Runnable {
    final AsyncLoader loader;

    LoaderRunnable(AsyncLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.load();
    }
}
