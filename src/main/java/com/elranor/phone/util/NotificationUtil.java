/*
 * Posts and cancels status-bar notifications of three kinds: a custom-layout upload message, a
 * vibrating default message whose tap sends a broadcast, and a download progress notification that
 * opens DownloadActivity. Each kind uses a fixed id (0, notNum, DOWNLOAD_NUM), so a new call
 * replaces the earlier notification of the same kind instead of adding another. Every method looks
 * up NotificationManager from the passed Context, and the class keeps no state beyond these
 * fields.
 */
package com.elranor.phone.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.elranor.phone.R;
import com.elranor.phone.activity.DownloadActivity;

public class NotificationUtil {
    /**
     * Used both as the default notification's id and as the "notificationId" extra in its
     * broadcast, so a receiver can cancel exactly that notification. It is not reassigned in this
     * class.
     */
    private static int notNum = 2;

    /**
     * Action of the broadcast sent when the default notification is tapped.
     */
    private final static String CANCELNOMNOT = "com.elranor.download.notification.finish";

    /**
     * Action put on the download intent. setClass also names DownloadActivity explicitly, so the
     * action only labels the intent.
     */
    private static final String OPEN_DOWNLOAD_ACTIVITY = "com.elranor.phone.download.notification.open";
    /**
     * Fixed id for the progress notification, so each progress update replaces the previous one
     * and DeleteMyDownLoadNotification can cancel it.
     */
    private static final int DOWNLOAD_NUM = 1;

    public static void showNotification(Context context, String message) {
        int icon = R.drawable.ic_stat_ontop;
        String tickerText = "视频上传中...";
        long when = System.currentTimeMillis();

        Notification noti = new Notification(icon, tickerText, when);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification);// 实例化RemoteViews具体参考系统文档
        remoteView.setImageViewResource(R.id.image, icon);
        remoteView.setTextViewText(R.id.text, message);
        noti.contentView = remoteView;

        // The tap intent carries only the package name. Id 0 means each call overwrites the same
        // upload notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent().setPackage(context.getPackageName()), 0);
        noti.contentIntent = contentIntent;
        NotificationManager mnotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mnotiManager.notify(0, noti);
    }

    /**
     * 显示一条default的Notification
     *
     * @param context
     * @param titleText 标题
     * @param text      显示的内容
     */
    @SuppressWarnings("deprecation")
    public static void showDefaultNotification(Context context,
                                               String titleText, String text) {
        CharSequence tickerText = "i am new";
        int icon = R.drawable.ic_stat_ontop;
        long when = System.currentTimeMillis();
        new Notification(icon, tickerText, when + 10000).flags = Notification.FLAG_INSISTENT;
        Notification mNotification = new Notification();
        mNotification.icon = R.drawable.ic_stat_ontop;// 所需的图标
        mNotification.tickerText = "上传提示";// 设置它的滚动文字提示
        mNotification.when = System.currentTimeMillis();// 所标记的时间
        mNotification.defaults |= Notification.DEFAULT_VIBRATE;// 设置默认震动
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        long[] vibrate = {100, 400, 100, 400};// 设置震动频率
        mNotification.vibrate = vibrate;

        Intent intent = new Intent(CANCELNOMNOT);
        intent.putExtra("notificationId", notNum);// 随意给的要确认的id
        // With request code 0 and flags 0, a matching PendingIntent that already exists is reused
        // with its original extras. notNum never changes, so the extra stays correct.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, 0);// 当点击确认的时候发出的广播接受,发送确认的id
        mNotification.setLatestEventInfo(context, titleText, text,
                pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);// 启动系统服务
        mNotificationManager.notify(notNum, mNotification);// 发出通知
    }

    public static void showMyDownLoadNotification(Context context, String titleText, String text, int total, int process) {
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(titleText)
                .setContentText(text)
                .setProgress(total, process, false)
                .setSmallIcon(R.color.transparent)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_ontop))
                .setAutoCancel(false);
        // total == process marks completion. The text becomes the success message and the
        // notification can be dismissed; for example, total 100 and process 40 shows an ongoing
        // 40% bar. Note that 0 of 0 also counts as finished.
        if (total == process) {
            builder.setContentText("下载成功");
        }
        Notification progressNotification = builder.getNotification();
        if (total == process) {
            progressNotification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            // Plain assignment replaces any flags the builder set. FLAG_NO_CLEAR keeps an
            // unfinished download from being swiped away.
            progressNotification.flags = Notification.FLAG_NO_CLEAR;
        }
        progressNotification.flags |= total == process ? Notification.FLAG_AUTO_CANCEL : 0;
        Intent intent = new Intent(OPEN_DOWNLOAD_ACTIVITY);
        intent.setClass(context, DownloadActivity.class);
        intent.putExtra("pageposition", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and flags 0 reuse the same PendingIntent on every update, so the tap
        // target stays stable while progress changes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        progressNotification.contentIntent = pendingIntent;
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(DOWNLOAD_NUM, progressNotification);
    }

    /**
     * Cancels only the progress notification (id 1); the upload and default notifications are left
     * in place.
     */
    public static void DeleteMyDownLoadNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(DOWNLOAD_NUM);
    }

}
