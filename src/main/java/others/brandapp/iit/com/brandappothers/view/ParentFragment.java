package others.brandapp.iit.com.brandappothers.view;

import androidx.fragment.app.Fragment;

/**
 * The base of the pages ProdActivity swaps in its content area.
 */
public class ParentFragment extends Fragment {
}
