/*
 * Starts a share of an item through a chosen option, from either an activity or a fragment. Each
 * entry point returns without doing anything when shareOption.isAppInstalled reports false. If the
 * item already has a mobile share URL, it shares at once. Otherwise it queues an AsyncTask that
 * fetches the URL off the main thread, saves it to preferences when it is non-empty, and then
 * shares. The fragment path fetches with the context it captured at the start and skips the final
 * share once the fragment is no longer added.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.data.api.MobileApi;
import com.tordera.common.helpers.PreferenceUtility;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Community {

    /**
     * One single-thread executor is shared by the fetch tasks from both entry points, so URL
     * fetches run one after another in the order they were queued.
     */
    private static Executor executor = Executors.newSingleThreadScheduledExecutor();

    public static void share(Activity activity, ShareItem shareItem, ShareOption shareOption){
        if (!shareOption.isAppInstalled(activity)) {
            return;
        }
        if (shareItem.isHaveMobileShareUrl(activity)) {
            shareItem.share(activity, shareOption);
        }else {
            AsyncTask<Void, Void, Void> asyncTask = buildGetMobileShareUrlAndShareTask(activity, shareItem, shareOption);
            asyncTask.executeOnExecutor(executor);
        }
    }
    private static AsyncTask<Void, Void, Void> buildGetMobileShareUrlAndShareTask(final Activity activity, final ShareItem shareItem, final ShareOption shareOption){
        return new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                return getAndSaveMobileShareUrl(activity);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread, so the share starts there. It goes ahead
                // whether or not the fetch saved a URL.
                shareItem.share(activity, shareOption);
            }
        };
    }
    private static Void getAndSaveMobileShareUrl(Context context){
        String mobileShareUrl = MobileApi.getMobileShareUrl(context);// In background
        // A null or empty response writes nothing to preferences. The method always returns null
        // to fit doInBackground's Void result.
        if (mobileShareUrl != null && !"".equals(mobileShareUrl)) {
            PreferenceUtility.saveSettingValue(context, "Mobile Share Url", mobileShareUrl);
        }
        return null;
    }

    /*
     * Fragment
     */

    public static void share(Fragment fragment, ShareItem shareItem, ShareOption shareOption){
        Context context = fragment.getContext();
        if (!shareOption.isAppInstalled(context)) {
            return;
        }
        if (shareItem.isHaveMobileShareUrl(context)) {
            shareItem.share(fragment, shareOption);
        }else {
            AsyncTask<Void, Void, Void> asyncTask = buildGetMobileShareUrlAndShareTask(fragment, shareItem, shareOption);
            asyncTask.executeOnExecutor(executor);
        }
    }
    private static AsyncTask<Void, Void, Void> buildGetMobileShareUrlAndShareTask(final Fragment fragment, final ShareItem shareItem, final ShareOption shareOption){
        // The context that share checked is kept, as the fragment may be detached before the
        // fetch runs.
        final Context context = fragment.getContext();
        return new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                return getAndSaveMobileShareUrl(context);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Once the user has left, the detached fragment has nothing to share from.
                if (fragment.isAdded()) {
                    shareItem.share(fragment, shareOption);
                }
            }
        };
    }
}
