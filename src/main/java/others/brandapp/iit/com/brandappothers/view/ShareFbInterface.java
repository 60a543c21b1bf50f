package others.brandapp.iit.com.brandappothers.view;

import com.tordera.brandapp.community.ShareItem;
import com.tordera.brandapp.community.ShareOption;

/**
 * Host of a ShareDialog: keeps the picked item and option, so a Facebook share that first had to
 * log in can be replayed after the login returns.
 */
public interface ShareFbInterface {
    /**
     * Implementations only store the pair. The share is run again by the host's login callback.
     */
    void callBackFb(ShareItem shareItem, ShareOption shareOption);
}
