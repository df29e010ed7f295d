package com.velvadex.eyeguards.Services;

import android.content.Context;

/**
 * Controls a colour-tint overlay and persists its colour flag and progress.
 */
interface OverlayController {
    void addOverlay();

    int getColor();

    int getColorFlag();


    int getSavedColorFlag(Context context);

    int getSavedProgress(Context context);


    void removeOverlay();


    void saveColorFlag(int paramInt, Context paramContext);

    void saveProgress(int paramInt, Context paramContext);


    void setColor(int paramInt);

    void setProgress(int paramInt);
}
