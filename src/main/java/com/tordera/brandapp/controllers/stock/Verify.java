package com.tordera.brandapp.controllers.stock;

import android.content.Context;
import android.os.AsyncTask;

import com.tordera.brandapp.data.api.DataApi;
import com.tordera.common.helpers.PreferenceUtility;

import java.net.SocketTimeoutException;

/**
 * Checks a distributor code and password with the brand server. Exactly one listener callback
 * runs, on the main thread. Fail codes: 1 no answer from the server, 3 unknown code, 4 wrong
 * password, others a server error.
 */
public class Verify {

    public static final int NO_RESPONSE = 1;

    public static void verifyDistCode(final Context context, final String distCode, final String password, final VerifyListener listener) {
        // AsyncTask runs the server call off the main thread and delivers its result back there
        // for the listener.
        new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    return DataApi.verifyDistCode(distCode, password);
                } catch (SocketTimeoutException e) {
                    // A timeout becomes fail code 1 rather than an error.
                    return NO_RESPONSE;
                } catch (Exception e) {
                    // Any other failure reaches onVerifyError. This includes a non-200 status and
                    // a body without "result".
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Anything that is not an Exception is the server's code or NO_RESPONSE, so the
                // Integer casts hold.
                if (result instanceof Exception) {
                    listener.onVerifyError((Exception) result);
                } else if ((Integer) result == 0) {
                    // The verified code fills the login form next time.
                    PreferenceUtility.saveSettingValue(context, "DistCode", distCode);
                    listener.onVerifySuccess();
                } else {
                    listener.onVerifyFail((Integer) result);
                }
            }
        }.execute();
    }

    public interface VerifyListener {
        void onVerifySuccess();

        void onVerifyError(Exception e);

        void onVerifyFail(int code);
    }
}
