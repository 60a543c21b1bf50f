/*
 * Shows an information text fetched in the background and a login button that opens a
 * code-verification dialog, then moves on to the store search on success. onCreateView marks a
 * ProdActivity host as logged out, wires the button and starts getInfoTask, which shows the pb
 * spinner while DataApi.getInformation runs and then fills content. A click must pass
 * Utils.mayClick and a network check before a LoginDialogTool is built. The dialog's submit
 * callback shows the spinner, and each verify outcome hides it and shows an alert. After a
 * successful verify the host is marked logged in, and the alert's OK button swaps in
 * SearchStoreFragment.
 */
package others.brandapp.iit.com.brandappothers.view.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.tordera.brandapp.controllers.stock.Verify;
import com.tordera.brandapp.data.api.DataApi;
import com.tordera.brandapp.data.models.Information;
import com.tordera.common.helpers.NetworkHelper;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.helpers.DialogHelper;
import others.brandapp.iit.com.brandappothers.tool.LoginDialogTool;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;
import others.brandapp.iit.com.brandappothers.view.ParentFragment;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.view.product.Utils;

public class SearchInfoFragment extends ParentFragment {

	private TextView content,tv_ok;
	private Information info;
	private RelativeLayout pb;
	@SuppressWarnings("unused")
	private static final String TAG = "SearchInfoFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_info, null);
		content = view.findViewById(R.id.searchinfo_content_textview);
		tv_ok = view.findViewById(R.id.tv_ok);
		TypefaceTool.setTypefaceOfTextView(content, TypefaceTool.CHINESE_TYPEFACE_INDEX_W3);
		TypefaceTool.setTypefaceOfTextView(tv_ok, TypefaceTool.CHINESE_TYPEFACE_INDEX_W7);
		pb = view.findViewById(R.id.pb);
		// The submit button is made visible by getInfoTask once information loads, and by
		// checkNetWork when offline.
		login = view.findViewById(R.id.searchinfo_submit_button);
		// Each new view resets the host's login state; only a successful verify sets it back to
		// true.
		if(ProdActivity.class.isInstance(getActivity())){
			((ProdActivity) getActivity()).setLoginState(false);
		}
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks that Utils.mayClick rejects are ignored, so no dialog is built.
				if (Utils.mayClick()) {
					if (checkNetWork() == true) {
						LoginDialogTool mLoginDialogTool = new LoginDialogTool(getActivity());
						mLoginDialogTool.setOnSubmit(new OnSubmitListener() {
							
							@Override
							public void onSubmit() {
								// The spinner covers the wait between submit and a verify outcome;
								// every outcome below hides it again.
								pb.setVisibility(View.VISIBLE);
							}
						});
						mLoginDialogTool.setOnVerifyListener(new Verify.VerifyListener() {
							
							@Override
							public void onVerifySuccess() {
								pb.setVisibility(View.GONE);
								getAlertDialog(R.string.verify_dist_code_success);
								if(ProdActivity.class.isInstance(getActivity())){
									((ProdActivity) getActivity()).setLoginState(true);
								}
							}
							
							@Override
							public void onVerifyError(Exception e) {
								pb.setVisibility(View.GONE);
								getAlertDialog(R.string.verify_error);
							}
							
							@Override
							public void onVerifyFail(int code) {
								pb.setVisibility(View.GONE);
								// NO_RESPONSE, 3 and 4 each get their own message; any other code
								// shows the generic server error.
								if (code == Verify.NO_RESPONSE) {
									getAlertDialog(R.string.server_no_response);
								} else if(code == 3){
									getAlertDialog(R.string.id_not_found);
								} else if(code == 4){
									getAlertDialog(R.string.verify_fail);
								} else {
									getAlertDialog(R.string.server_error);
								}
							}
						});
						mLoginDialogTool.getLoginDialog();
					} else {
						DialogHelper.showAlertDialog(getActivity(), R.string.alert_no_network);
					}
				}
			}
		});
		// The information is fetched again each time the view is created.
		new getInfoTask().execute();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Builds a non-cancelable alert, so the user must press OK; only the success message leads on
	 * to the store search.
	 */
	private void getAlertDialog(final int messageID) {
		// A fragment left while the code was verified has no activity to show the answer in.
		if (getActivity() == null) {
			return;
		}
		AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
		mAlertDialogBuilder.setTitle(R.string.alert_dialog_title);
		mAlertDialogBuilder.setMessage(messageID);
		mAlertDialogBuilder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				if (messageID == R.string.verify_dist_code_success) {
					// The replace targets activity_context, the same container
					// SearchProductFragment's logout uses to put this fragment back.
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.activity_context, new SearchStoreFragment(), "SearchStoreFragment");
                    ft.commit();
				}
			}
		});
		mAlertDialogBuilder.setCancelable(false);
		mAlertDialogBuilder.create().show();
	}
	
	private AlertDialog mAlertDialog;
	private RelativeLayout login;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
		super.onPause();
	}

	/**
	 * Returns false when offline, after replacing the content text with the no-network message and
	 * showing the submit button so the user can retry.
	 */
	private boolean checkNetWork() {
		if (mAlertDialog != null){
			mAlertDialog.dismiss();
		}
		if (NetworkHelper.isNetworkNotWork(getActivity().getApplicationContext()) == true) {
			content.setText(R.string.searchinfo_no_network);
			login.setVisibility(View.VISIBLE);
			return false;
		} else {
			return true;
		}
	}
	
	private class getInfoTask extends AsyncTask<Void, Void, Void>{

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A failed request is swallowed and leaves info unchanged, so on a first load it
				// stays null.
				info = DataApi.getInformation(getActivity());
			} catch (Exception e) {
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			// Without info, the no-network text is shown and the submit button stays as it was.
			if (info != null) {
				login.setVisibility(View.VISIBLE);
				content.setText(info.getDescription());
			} else {
				content.setText(R.string.searchinfo_no_network);
			}
		}
		
	}
}
