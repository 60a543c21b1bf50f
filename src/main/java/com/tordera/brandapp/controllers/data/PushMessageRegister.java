/*
 * Registers the device's Firebase messaging token as a chain step. previousProcess hands
 * ProcessHandler the token Task, and executeProcess gets that Task once it completes, turns it
 * into a string and registers it when needed. It always returns status 0, so push registration
 * never stops the chain.
 */
package com.tordera.brandapp.controllers.data;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tordera.brandapp.controllers.pushmessage.MyFirebaseMessagingService;
import com.tordera.brandapp.helpers.PushMessageHelper;

public class PushMessageRegister extends ProcessObject {

    private static final String TAG = PushMessageHelper.class.getSimpleName();

    private final Activity activity;

    public PushMessageRegister(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object previousProcess() {
        return FirebaseMessaging.getInstance().getToken();
    }

    @Override
    public Result executeProcess(Object previousProcessReturnData, Updater updater) {
        // Without a stored push decision, nothing is registered.
        if (!PushMessageHelper.isExistPushMessageDecision(activity)) {
            return new Result(0, 0);
        }

        try {
            // A failed or missing token is passed as an empty string, which is never registered; a
            // stored token is registered again only after an app update. Registration errors are
            // only printed, so the chain still goes on.
            checkRegistrationStatus(getRegistrationToken(previousProcessReturnData));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Result(0, 0);
    }

    private String getRegistrationToken(Object previousProcessReturnData) {
        // Anything but a Task, a failed Task or a null result gives an empty string.
        if (!(previousProcessReturnData instanceof Task)) {
            return "";
        }
        Task task = (Task) previousProcessReturnData;
        return task.isSuccessful() && task.getResult() != null ? task.getResult().toString() : "";
    }

    /**
     * With no stored token, registers the new one if it is not empty. With a stored token,
     * registers again only when isVersionCodeTheSame is false. Its own catch keeps exceptions from
     * these calls out of executeProcess.
     */
    private void checkRegistrationStatus(String fireBaseID) {
        try {
            String registrationToken = MyFirebaseMessagingService.getRegistrationToken(activity);
            if (registrationToken.isEmpty()) {
                if (fireBaseID != null && !fireBaseID.isEmpty()) {
                    MyFirebaseMessagingService.registerAndStore(activity, fireBaseID);
                }
                return;
            }
            if (!MyFirebaseMessagingService.isVersionCodeTheSame(activity) && fireBaseID != null && !fireBaseID.isEmpty()) {
                MyFirebaseMessagingService.registerAndStore(activity, fireBaseID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
