/*
 * Static helpers that build an AlertDialog, show it and return it, so the caller can dismiss it
 * later. They cover alerts, confirmations, logout, message-only prompts and a video-source
 * chooser. Each public method configures a builder and attaches listeners made by private
 * factories that wrap a Runnable or a Response. A Response confirmation calls keepGoing on the
 * positive button and cancel on the negative one. Every dialog except the one-button alert and the
 * video chooser sets cancelable to false, so only a button closes it.
 */
package others.brandapp.iit.com.brandappothers.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.tordera.brandapp.controllers.data.Response;
import com.tordera.brandapp.data.models.Video;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.view.video.ChinaVideoOperationOption;
import others.brandapp.iit.com.brandappothers.view.video.OthersVideoOperationOption;
import others.brandapp.iit.com.brandappothers.view.video.PlayVideoOperationItem;
import others.brandapp.iit.com.brandappothers.view.video.VideoOperator;

public class DialogHelper {
    /**
     * Informational alert whose button does nothing extra; the dialog stays cancelable, so back or
     * an outside tap also closes it.
     */
    public static Dialog showAlertDialog(Context context, int msgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(msgId)
                .setPositiveButton(R.string.confirm_positive, buildAlertDialogPositiveButtonClickListener());

        Dialog mDialog = builder.create();
        mDialog.show();

        return mDialog;
    }

    /**
     * The listener is empty, yet the AlertDialog still dismisses itself after a button click.
     */
    private static DialogInterface.OnClickListener buildAlertDialogPositiveButtonClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }

    /**
     * Not cancelable, so the runnable runs only when the user presses the positive button;
     * submitRunnable must be non-null, because it is run without a check.
     */
    public static Dialog showAlertDialog(Context context, int msgId, Runnable submitRunnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(msgId)
                .setPositiveButton(R.string.confirm_positive, buildAlertDialogPositiveButtonClickListener(submitRunnable))
                .setCancelable(false);

        Dialog mDialog = builder.create();
        mDialog.show();

        return mDialog;
    }

    private static DialogInterface.OnClickListener buildAlertDialogPositiveButtonClickListener(final Runnable submitRunnable) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitRunnable.run();
            }
        };
    }

    /**
     * Because back cannot dismiss it, the user's tap calls exactly one of keepGoing or cancel on
     * the response, unless the caller dismisses the returned dialog first.
     */
    public static Dialog showConfirmDialog(Context context, int msgId, Response response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.confirm_title);
        builder.setMessage(msgId)
                .setPositiveButton(R.string.confirm_positive, buildPositiveButtonClickListener(response))
                .setNegativeButton(R.string.confirm_negative, buildNegativeButtonClickListener(response))
                .setCancelable(false);

        Dialog mDialog = builder.create();
        mDialog.show();

        return mDialog;
    }

    /**
     * Title-only prompt whose two buttons run the caller's listeners directly.
     */
    public static Dialog showLogoutDialog(Context context, DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.logout_check);
        builder.setPositiveButton(R.string.confirm_positive, positiveButtonListener)
                .setNegativeButton(R.string.confirm_negative, negativeButtonListener)
                .setCancelable(false);

        Dialog mDialog = builder.create();
        mDialog.show();

        return mDialog;
    }

    private static DialogInterface.OnClickListener buildPositiveButtonClickListener(final Response response) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                response.keepGoing();
            }
        };
    }

    private static DialogInterface.OnClickListener buildNeutralButtonClickListener(final Response response) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                response.cancel();
            }
        };
    }

    private static DialogInterface.OnClickListener buildNegativeButtonClickListener(final Response response) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                response.cancel();
            }
        };
    }

    /**
     * Either runnable may be null, and that button then just closes the dialog.
     */
    public static Dialog showConfirmDialog(Context context, String msg, Runnable yes, Runnable no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.confirmation);
        builder.setMessage(msg)
                .setPositiveButton(R.string.Yes, buildButtonClickListener(yes))
                .setNegativeButton(R.string.no, buildButtonClickListener(no))
                .setCancelable(false);

        Dialog mDialog = builder.create();
        mDialog.show();

        return mDialog;
    }

    /**
     * The video must be non-null; its two URLs become the two selectable options.
     */
    public static AlertDialog showVideoTypeSelectDialog(Activity activity, Video video){
        ChinaVideoOperationOption chinaVideoOperationOption = new ChinaVideoOperationOption(video.getVideo_url());
        OthersVideoOperationOption othersVideoOperationOption =  new OthersVideoOperationOption(video.getVideo_url_other());

        AlertDialog alertDialog = buildVideoTypeSelectDialog(activity, chinaVideoOperationOption, othersVideoOperationOption);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * The labels and the later execute call go through the same VideoOperator, so the tapped
     * position is resolved by that operator.
     */
    private static AlertDialog buildVideoTypeSelectDialog(Activity activity, ChinaVideoOperationOption chinaVideoOperationOption, OthersVideoOperationOption othersVideoOperationOption){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.video_type_select_title);
        VideoOperator videoOperator = new VideoOperator();
        videoOperator.attach(chinaVideoOperationOption);
        videoOperator.attach(othersVideoOperationOption);
        builder.setItems(videoOperator.getVideoOperationOptionNames(activity.getResources()), getAlertDialogClickListener(activity, videoOperator));
        return builder.create();
    }

    private static DialogInterface.OnClickListener getAlertDialogClickListener(Activity activity,VideoOperator videoOperator){
        return (dialog,which) -> {
            // A fresh PlayVideoOperationItem bound to the activity is built for each tap, and the
            // dialog closes after the chosen option runs.
            PlayVideoOperationItem item = new PlayVideoOperationItem(activity);
            videoOperator.execute(item, which);
            dialog.dismiss();
        };
    }

    private static DialogInterface.OnClickListener buildButtonClickListener(final Runnable action) {
        return (dialog, which) -> {
            // A null action is allowed, and the button then only dismisses the dialog.
            if (action == null) {return;}
            action.run();
        };
    }

    public static Dialog showNoTitleDialog(Context context, int id, Runnable onClickYes) {
        // Resolves the string resource first, then shares the String version.
        return showNoTitleDialog(context, context.getString(id), onClickYes);
    }

    /**
     * Shows a message with a single positive button and no title; it cannot be cancelled with
     * back.
     */
    public static Dialog showNoTitleDialog(Context context, String message, Runnable onClickYes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(R.string.confirm_positive, buildButtonClickListener(onClickYes))
                .setCancelable(false);

        Dialog mDialog = builder.create();
        mDialog.show();

        return mDialog;
    }
}
