package others.brandapp.iit.com.brandappothers;

import android.app.Application;

import com.tordera.brandapp.community.CommunityConstants;
import com.tordera.brandapp.data.api.DataConstants;

import others.brandapp.iit.com.brandappothers.widget.FontsOverride;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Brand constants have to be set before any activity runs; false turns debug logging off.
        DataConstants.initConstants(this, false, BuildConfig.CONFIG_BRAND);
        // Swaps the MONOSPACE system font for the bundled Chinese typeface across the whole app.
        FontsOverride.setDefaultFont(this, "MONOSPACE", getResources().getString(R.string.chinese_typeface_filename_w3));
        // Sharing reads the FileProvider authority of the manifest and the Facebook and WeChat app ids.
        CommunityConstants.setShareFileProviderValue(getString(R.string.file_provider));
        CommunityConstants.setFacebookAppId(getString(R.string.facebook_app_id));
        CommunityConstants.setWeChatAppId(BuildConfig.WECHAT_APP_ID);
    }
}
