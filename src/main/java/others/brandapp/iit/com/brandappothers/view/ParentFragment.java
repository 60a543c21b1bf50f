package others.brandapp.iit.com.brandappothers.view;

import androidx.fragment.app.Fragment;

import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;

/**
 * The base of the pages ProdActivity swaps in its content area. Each brings back the menu toolbar
 * when it shows, so a back icon set by a page that is not one of these (the stock page) ends with
 * that page.
 */
public class ParentFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // Other hosts are skipped, so the fragment also works outside ProdActivity without a cast
        // error.
        if (getActivity() instanceof ProdActivity) {
            ((ProdActivity) getActivity()).setMenuToolbar();
        }
    }
}
