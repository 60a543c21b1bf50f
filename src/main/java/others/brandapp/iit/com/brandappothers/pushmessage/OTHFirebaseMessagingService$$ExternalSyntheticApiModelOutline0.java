/*
 * Creates a NotificationChannel from an id, name and importance, a class available from Android O.
 */
package others.brandapp.iit.com.brandappothers.pushmessage;

import android.app.NotificationChannel;

public final class OTHFirebaseMessagingService$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
