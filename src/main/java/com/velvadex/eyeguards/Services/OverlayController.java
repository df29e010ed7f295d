/*
 * Operations to attach and detach an overlay, set its color by flag and its progress, and save or
 * read both values through a context.
 */
package com.velvadex.eyeguards.Services;

import android.content.Context;

interface OverlayController {
    void addOverlay();

    int getColor();

    int getColorFlag();


    int getSavedColorFlag(Context context);

    int getSavedProgress(Context context);


    void removeOverlay();


    void saveColorFlag(int colorFlag, Context context);

    void saveProgress(int progress, Context context);


    void setColor(int colorFlag);

    void setProgress(int progress);
}
