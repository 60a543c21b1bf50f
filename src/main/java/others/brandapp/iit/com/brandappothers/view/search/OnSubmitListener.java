/*
 * No-argument callback the info screen hands the login dialog so it can show its spinner on
 * submit.
 */
package others.brandapp.iit.com.brandappothers.view.search;

public interface OnSubmitListener {

	void onSubmit();
	
}
