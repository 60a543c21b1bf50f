/*
 * Lists stores in a grid and hands the chosen one to product search. onCreateView wires the grid
 * and the logout icon, then either starts getStoresTask or, when mStoreData already holds a list,
 * rebuilds the adapter from it, so the fetched stores outlive the view while the fragment sits on
 * the back stack. Tapping a store marks it as the only selected one and replaces the container
 * with a SearchProductFragment for it, recorded on the back stack. The logout button empties the
 * back stack and shows SearchInfoFragment instead.
 */
package others.brandapp.iit.com.brandappothers.view.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tordera.brandapp.data.api.DataApi;
import com.tordera.brandapp.data.models.Store;
import com.tordera.common.helpers.NetworkHelper;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.helpers.DialogHelper;
import others.brandapp.iit.com.brandappothers.view.ParentFragment;
import others.brandapp.iit.com.brandappothers.view.product.Utils;

public class SearchStoreFragment extends ParentFragment {
    private static final String TAG = "SearchStoreFragment";
    private SearchProductFragment fragment;
    private GridView mStoreList;
    private View mStoreListLayout;
    private View mLoadingLayout;
    private ImageView iv_logout;
    /**
     * Filled by getStoresTask on a worker thread and read on the UI thread; it stays null if the
     * fetch throws, so the next onCreateView fetches again.
     */
    private Store[] mStoreData;
    private ProgressBar pb;
    private AlertDialog mAlertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's own layout attributes from the XML are not
        // applied against the container.
        View root = inflater.inflate(R.layout.search_store, null);

        mStoreListLayout = root.findViewById(R.id.searchstore_list_layout);
        mLoadingLayout = root.findViewById(R.id.searchstore_loading_layout);
        iv_logout = root.findViewById(R.id.iv_logout);

        pb = root.findViewById(R.id.pb);
        // Only the spinner shows progress here; the loading layout stays hidden and the list
        // layout visible from the start.
        pb.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mStoreListLayout.setVisibility(View.VISIBLE);

        mStoreList = root.findViewById(R.id.searchstore_list_listview);

        mStoreList.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        mStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Every flag is cleared first so exactly one store is selected. StoreAdapter reads
                // the flag when it draws, so the choice still shows when the user comes back and
                // the adapter is rebuilt from mStoreData.
                for (Store store : mStoreData) {
                    store.setSelected(false);
                }
                mStoreData[position].setSelected(true);
                fragment = SearchProductFragment.newInstance(mStoreData[position]);

                FragmentTransaction fts = getActivity().getSupportFragmentManager().beginTransaction();
                // Recorded under TAG so the back key returns to this store list.
                fts.addToBackStack(TAG);
                fts.replace(R.id.activity_context, fragment,"SearchProductFragment");
                fts.commit();
            }
        });

        // 登出
        iv_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Utils.mayClick()) {
                    DialogHelper.showLogoutDialog(getActivity(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    // The count is read once, before popping. Each popBackStack
                                    // call queues one pop, and the replace committed next is
                                    // queued after them, so the user ends on SearchInfoFragment
                                    // with nothing to go back to.
                                    final int count = fm.getBackStackEntryCount();
                                    int i = 0;
                                    while(i < count) {
                                        fm.popBackStack();
                                        i++;
                                    }
                                    FragmentTransaction fts = fm.beginTransaction();
                                    fts.replace(R.id.activity_context, new SearchInfoFragment(),"SearchInfoFragment");
                                    fts.commit();
                                }
                            },new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // A view recreated after returning from product search finds the list already loaded and
        // skips the network call.
        if (mStoreData == null) {
            new getStoresTask().execute();
        } else {
            mStoreList.setAdapter(new StoreAdapter (getActivity().getApplicationContext(), mStoreData));
        }


        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    private boolean checkNetWork() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }

        if (!NetworkHelper.isNetworkNotWork(getActivity().getApplicationContext())) {
            return false;
        }
        return true;
    }

    /**
     * The fetch runs in three steps: onPreExecute shows the spinner on the UI thread,
     * doInBackground stores the result in mStoreData, and onPostExecute hides the spinner and
     * builds the adapter.
     */
    private class getStoresTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception is swallowed, leaving mStoreData as it was (null on the first
                // load), which onPostExecute treats as nothing to show.
                mStoreData = DataApi.getStores(getActivity());
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The spinner is hidden whether or not the fetch succeeded; a fragment left meanwhile
            // has no activity to build the adapter with.
            pb.setVisibility(View.GONE);

            if (mStoreData != null && getActivity() != null) {
                mStoreList.setAdapter(new StoreAdapter(getActivity().getApplicationContext(), mStoreData));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pb.setVisibility(View.VISIBLE);
        }
    }

}
