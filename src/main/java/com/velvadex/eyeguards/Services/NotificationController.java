/*
 * Declares stopping, foreground switching and posting a notification by id.
 */
package com.velvadex.eyeguards.Services;

import android.app.Notification;

public interface NotificationController {

    void stop();
    void setForeground(boolean foreground);
    void showNotification(int id, Notification notification);
}
