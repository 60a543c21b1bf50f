/*
 * Turns each incoming push that has a notification part into a system notification that opens
 * LoadingActivity. onMessageReceived first lets the parent service handle the message. It then
 * copies five ids from the data payload into instance fields, increments a persisted counter and
 * posts the notification. The fields are shared state read by buildPendingIntent, so they are set
 * before the intent is built. The counter serves both as the notification id and as the
 * PendingIntent request code, so each message gets its own notification and keeps its own extras.
 * On Android O and later, the channel is created before every post.
 */
package others.brandapp.iit.com.brandappothers.pushmessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.tordera.brandapp.controllers.pushmessage.MyFirebaseMessagingService;
import com.tordera.common.helpers.PreferenceUtility;

import java.util.Map;

import others.brandapp.iit.com.brandappothers.LoadingActivity;
import others.brandapp.iit.com.brandappothers.R;

public class OTHFirebaseMessagingService extends MyFirebaseMessagingService {
    /**
     * Preference key under which the last used notification id is stored.
     */
    private static final String NOTIFICATION_ID ="notification_id";
    /**
     * Held as a field because buildPendingIntent reads it as its request code.
     */
    private int notificationId;
    /**
     * The ids of the message being handled; a message without a data payload leaves them null, so
     * its notification opens the app plainly.
     */
    private String zh_gid = null, zh_pid = null, en_gid = null, en_pid = null, history_id = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Pushes with a data payload but no notification part are only logged and dropped, after
        // the parent has seen them.
        if(notification==null){
            Log.e("IIT", "remoteMessage.getNotification() .... Null");
            return;
        }
        if (remoteMessage.getData().size() > 0) {
            Map<String,String> messageData = remoteMessage.getData();
            for(String key: messageData.keySet()){
                String value = messageData.get(key);
                Log.e("IIT", "Message Data[" + key + "]: " + value);
            }
            zh_gid = messageData.get("zh_gid");
            zh_pid = messageData.get("zh_pid");
            en_gid = messageData.get("en_gid");
            en_pid = messageData.get("en_pid");
            history_id = messageData.get("history_id");
        } else {
            // Reset so ids from the previous message never reach this message's intent.
            zh_gid = zh_pid = en_gid = en_pid = history_id = null;
        }
        String text = notification.getBody();

        // The counter starts at 0, so the first notification gets id 1; if 6 is stored, this
        // message uses 7 and saves 7 back.
        notificationId = PreferenceUtility.getSettingInteger(this, NOTIFICATION_ID, 0);
        notificationId++;
        PreferenceUtility.saveSettingValue(this, NOTIFICATION_ID, notificationId);

        sendNotification(this, text, notificationId);
    }

    private void sendNotification(Context context, String text,int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = buildPendingIntent(context);
        Notification notification = buildNotification(context, text, pendingIntent, getChannelId(context, notificationManager));
        // FLAG_AUTO_CANCEL removes the notification when it is tapped; FLAG_ONLY_ALERT_ONCE keeps
        // a repost under the same id from alerting again.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(notificationId, notification);

        // Runs after posting, so the extra vibration follows the notification.
        checkPromptSound(context);
    }

    private PendingIntent buildPendingIntent(Context context) {
        Intent intent = new Intent(context, LoadingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("zh_gid", zh_gid);
        bundle.putString("zh_pid", zh_pid);
        bundle.putString("en_gid", en_gid);
        bundle.putString("en_pid", en_pid);
        bundle.putString("history_id", history_id);
        intent.putExtras(bundle);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TOP brings an
        // existing LoadingActivity forward and clears the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE exists only from Android M, so older versions get UPDATE_CURRENT alone,
        // which replaces the extras of a matching PendingIntent.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        // Using notificationId as the request code makes each message's PendingIntent distinct, so
        // a newer push does not overwrite the extras of an older, still visible notification.
        return PendingIntent.getActivity(context, notificationId, intent, flag);
    }

    private static String getChannelId(Context context, NotificationManager notificationManager) {
        Resources resources = context.getResources();
        String id = resources.getString(R.string.notification_channel_id);
        // O 以下版本，無 Notification Channels
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return id;
        }

        String name = resources.getString(R.string.notification_channel_name);
        String description = resources.getString(R.string.notification_channel_description);

        // Runs for every message; once a channel with this id exists, creating it again does not
        // change the importance, lights or vibration it already has.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.setLightColor(ResourcesCompat.getColor(resources, R.color.notification, context.getTheme()));
        channel.enableVibration(true);
        // The values are milliseconds that alternate between waiting and vibrating, starting with
        // a 100 ms wait.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        notificationManager.createNotificationChannel(channel);

        return id;
    }

    private static Notification buildNotification(Context context, String text, PendingIntent pendingIntent, String channelId){
        Resources resources = context.getResources();
        long systemTime = System.currentTimeMillis();

        // setDefaults covers sound, vibration and lights on versions without channels; from
        // Android O the channel settings apply instead.
        return new NotificationCompat.Builder(context, channelId)
                .setContentText(text)
                .setTicker(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSmallIcon(R.mipmap.fcm_icon)
                .setContentIntent(pendingIntent)
                .setColor(ResourcesCompat.getColor(resources, R.color.notification, context.getTheme()))
                .setWhen(systemTime)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
    }

    private static void checkPromptSound(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only silent mode is handled here, with a single 200 ms vibration; the vibrate and normal
        // ringer modes do nothing in this method.
        switch( audio.getRingerMode() ){
            case AudioManager.RINGER_MODE_SILENT:
                Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
                break;
        }
    }
}
