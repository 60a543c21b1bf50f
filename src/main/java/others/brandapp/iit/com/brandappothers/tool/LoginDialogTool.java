/*
 * Shows a two-field login form whose first field is prefilled from the stored "DistCode" setting.
 * When OK is pressed with both fields filled, the submit listener is notified and then
 * Verify.verifyDistCode runs with the entered values and the verify listener. With either field
 * empty, an alert is shown whose OK button opens the form again. Both listeners must be set before
 * the user presses OK on a filled form, otherwise a NullPointerException is thrown.
 */
package others.brandapp.iit.com.brandappothers.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tordera.brandapp.controllers.stock.Verify;
import com.tordera.common.helpers.PreferenceUtility;

import java.util.Map;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.view.search.OnSubmitListener;

public class LoginDialogTool {
    private final static String TAG = LoginDialogTool.class.getSimpleName();

    private Context mContext;
    private String mDistCode ="";
    private String mPassword ="";
    private AlertDialog mAlertDialog;
    private Verify.VerifyListener mOnVerifyListener;
    private OnSubmitListener onSubmitListener;
    private Map<String, String> resultSet;

    /** Creates a new instance of LoginDialogTool */
    public LoginDialogTool(Context context){
        // The context is used for the dialogs, the stored setting and string lookups.
        this.mContext = context;
        mDistCode = "";
        mPassword = "";
    }

    public void setOnVerifyListener(Verify.VerifyListener listener){
        this.mOnVerifyListener = listener;
    }

    public void setOnSubmit(OnSubmitListener listener){
        this.onSubmitListener = listener;
    }

    /**
     * Builds a new dialog on each call, so the password field always starts empty and only the
     * stored code carries over.
     */
    public void getLoginDialog(){
        ViewGroup formView = (ViewGroup) LayoutInflater
                .from(mContext.getApplicationContext())
                .inflate(R.layout.search_login, null);

        EditText userIdEditText = formView.findViewById(R.id.searchlogin_userid);
        EditText passEditText = formView.findViewById(R.id.searchlogin_password);
        mDistCode  = PreferenceUtility.getSettingString(mContext, "DistCode", "");
        Log.e("Brand-LOG", "mDistCode:[" + mDistCode + "]");

        // When a code is already stored, focus goes to the password field so the user can type the
        // password straight away.
        if(!mDistCode.isEmpty()){
            passEditText.requestFocus();
        }

        userIdEditText.setText(mDistCode);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.searchlogin_title);
        builder.setView(formView);
        builder.setPositiveButton(R.string.ok_button, new SubmitClickListener());
        builder.setNegativeButton(R.string.cancel_button, new CancelClickListener());

        builder.create().show();
    }

    private class CancelClickListener implements DialogInterface.OnClickListener{
        public void onClick(DialogInterface dialog, int whichButton){
            dialog.cancel();
        }
    }

    /**
     * The fields are found again through the dialog because the inflated form is local to
     * getLoginDialog.
     */
    private class SubmitClickListener implements DialogInterface.OnClickListener{
        public void onClick(DialogInterface dialog, int whichButton){
            AlertDialog alertDialog = (AlertDialog)dialog;
            EditText userIdEditText = alertDialog.findViewById(R.id.searchlogin_userid);
            EditText passEditText = alertDialog.findViewById(R.id.searchlogin_password);
            mDistCode = userIdEditText.getText().toString();
            mPassword = passEditText.getText().toString();
            if(!"".equals(mDistCode) && !"".equals(mPassword)){
                // Only the verify listener is checked here. onSubmitListener is called without a
                // check, so it must be set as well.
                if(mOnVerifyListener == null){
                    throw new NullPointerException(mContext.getString(R.string.searchlogin_listener_error));
                }else{
                    onSubmitListener.onSubmit();
                    Verify.verifyDistCode(
                            mContext,
                            mDistCode,
                            mPassword,
                            mOnVerifyListener);
                }
            }else{
                // The login title string doubles as the alert's message, and the entered text is
                // lost when the form reopens.
                getAlertDialog(R.string.searchlogin_title);
            }
        }
    }

    private void getAlertDialog(int message){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.alert_dialog_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok_button, new OkClickListener());

        builder.create().show();
    }

    /**
     * Opens a fresh login form once the user acknowledges the alert.
     */
    private class OkClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton) {
            getLoginDialog();
        }
    }
}
