/*
 * onCreateView finds the title and WebView, enables JavaScript and loads the address built by
 * getPrivacyPolicyUrl. That address comes from the app's own manifest meta-data, with the language
 * from BrandLocaleHelper filled in. Only the two view references are kept.
 */
package others.brandapp.iit.com.brandappothers.view.privacy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordera.brandapp.helpers.BrandLocaleHelper;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.view.ParentFragment;

/**
 * Shows the privacy policy page in the policy's language ("en" or "zh"). The address is the
 * manifest meta-data "privacy_policy_url", whose "{lang}" is replaced by that language.
 */
public class PrivacyFragment extends ParentFragment {
    private static final String PRIVACY_POLICY_URL_KEY = "privacy_policy_url";
    private WebView webView;
    private View view_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy_main, null);
        view_title = view.findViewById(R.id.view_title);
        webView = view.findViewById(R.id.wv_privacy);
        // The title starts fully transparent, and nothing in this class raises its alpha again.
        view_title.setAlpha(0);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the policy stay in this view.
        webView.setWebViewClient(new WebViewClient());
        // requireContext throws if the fragment is not attached, but during onCreateView it is
        // attached.
        webView.loadUrl(getPrivacyPolicyUrl(requireContext()));
        return view;
    }

    private static String getPrivacyPolicyUrl(Context context) {
        String url;
        try {
            url = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(PRIVACY_POLICY_URL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup of the app's own package is not expected to fail, so the checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Every "{lang}" in the template is replaced, e.g. "policy-{lang}.html" becomes
        // "policy-en.html". A manifest without the key leaves url null, and this call then throws.
        return url.replace("{lang}", BrandLocaleHelper.getLanguageByPrivacyPolicy(context));
    }
}
