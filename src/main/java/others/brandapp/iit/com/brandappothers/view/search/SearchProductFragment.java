/*
 * Lists a store's stock products, grouped by category, in a pull-to-refresh expandable list with a
 * search bar that filters them. Both onResume and a pull call checkLoadData, which empties the
 * lists when offline and otherwise runs refreshDataTask. That task fetches the store's products in
 * the background, rebuilds groupData and childData on the main thread and hands them to eAdapter.
 * isShowLoad decides whether a load shows the pb spinner: true on resume, false on a pull. Typing
 * filters through the adapter's filter on product model and name, and blank text restores the full
 * lists; the logout icon clears the back stack and puts SearchInfoFragment back.
 */
package others.brandapp.iit.com.brandappothers.view.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tordera.brandapp.data.api.DataApi;
import com.tordera.brandapp.data.models.StockProduct;
import com.tordera.brandapp.data.models.Store;
import com.tordera.common.helpers.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.helpers.DialogHelper;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.view.product.Utils;
import others.brandapp.iit.com.brandappothers.widget.FilterExpandableListAdapter;
import others.brandapp.iit.com.brandappothers.widget.PullToRefreshExpandableListView;

public class SearchProductFragment extends Fragment {
	
	/**
	 * Keys under which each child map stores a product's three delivery statuses as strings; the
	 * adapter binds them to the tv_walk, tv_country and tv_local views.
	 */
	private static final String domestic_delivery_status = "domestic_delivery_status";
	private static final String local_delivery_status = "local_delivery_status";
	private static final String take_goods_by_yourself_status = "take_goods_by_yourself_status";
	/**
	 * groupData holds one map per group with its GROUP_TITLE; childData runs parallel to it, entry
	 * i listing the child maps of group i. Both are replaced, not cleared, on each reload.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String,String>>();
	private List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();
	private static final String PRODUCT_MODEL = "PRODUCT_MODEL";
	private static final String ITEM_NAME = "PRODUCT_NAME";
	private static final String GROUP_TITLE = "GROUP_TITLE";
	private PullToRefreshExpandableListView expandableListView;
	private FilterExpandableListAdapter eAdapter;
	private EditText mSearchBar;
	private Button btn_clear;
	private ImageView iv_logout,iv_logo;
	private ProgressBar pb;
	private FilterExpandableListAdapter.ExpandableFilter eFilter;
	private AlertDialog mNoNetWorkAlertDialog;
	/**
	 * True for loads started from onResume, so the spinner shows; a pull sets it false.
	 */
	private boolean isShowLoad = true;
	private Store store;
	@SuppressWarnings("unused")
	private static final String TAG = "SearchProductFragment";

	/**
	 * The store goes into the arguments as well as the field, so onAttach can read it back when
	 * the system recreates the fragment from its arguments.
	 */
	public static SearchProductFragment newInstance(Store store){
		SearchProductFragment frag = new SearchProductFragment();
		Bundle args = new Bundle();
		args.putSerializable("Store", store);
		frag.setArguments(args);
		frag.store = store;
		return frag;
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Overwrites store from the arguments; a fragment made without newInstance ends up with
		// null here.
		store = (getArguments() != null) ? (Store) getArguments().getSerializable("Store"):null;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_product, null);
		expandableListView = view
				.findViewById(R.id.pull_to_refresh_listview);
		expandableListView.setGroupIndicator(null);
		btn_clear = view.findViewById(R.id.btn_clear);
		iv_logout = view.findViewById(R.id.iv_logout);
		mSearchBar = view.findViewById(R.id.search_edittext);
		pb = view.findViewById(R.id.pb);
		iv_logo = view.findViewById(R.id.iv_logo);
		pb.setVisibility(View.GONE);
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchBar.setText("");
			}
		});
		
		((ProdActivity)getActivity()).setToolbar(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Toolbar back returns to the previous back stack entry.
                getFragmentManager().popBackStack();
            }
        });
		
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		expandableListView.setIndicatorBounds(width - 68, width - 20);
		expandableListView.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull loads without the pb spinner; both branches of checkLoadData end the pull
				// with onRefreshComplete.
				isShowLoad = false;
				checkLoadData();
			}
		});
		
		
		eAdapter = buildExpandableListAdapter();
		expandableListView.setAdapter(eAdapter);
		// The filter is keyed on each child's model and name fields.
		eFilter = eAdapter.getFilter();
		String[] filterKeyArray = new String[]{PRODUCT_MODEL, ITEM_NAME};
		eFilter.setFilterKey(filterKeyArray, false);
		// The lists are empty on a first creation; they hold data here only when this instance's
		// view is rebuilt after an earlier load, and then the update time is stamped.
		if (groupData.size() > 0 || childData.size() > 0) {
			expandableListView.putInventoryUpdateTime(expandableListView.getNowDateTime());
		}
		iv_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.mayClick()) {
					DialogHelper.showLogoutDialog(getActivity(), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FragmentManager manager = getActivity().getSupportFragmentManager();
					        // popBackStack only queues the pop, so the count stays the same during
					        // the loop and one pop is queued per entry.
					        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
								manager.popBackStack();
							}
					        FragmentTransaction ft = manager.beginTransaction();
					        // The info screen replaces whatever is in activity_context, returning
					        // the user to login.
					        ft.replace(R.id.activity_context, new SearchInfoFragment(), "SearchInfoFragment");
		                    ft.commit();
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
		});
		expandableListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the keyboard; returning false leaves the touch to
				// the list for scrolling and pulling.
				View view = getActivity().getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				return false;
			}
		});
		mSearchBar.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only hides the keyboard; returning false lets the edit text still handle
				// the key.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					View view = getActivity().getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		return view;
	}
	
	/**
	 * Maps GROUP_TITLE to the group title view and the five child keys, by position, to the child
	 * views; the collapsed and expanded selectors and text colors style each group by its state.
	 */
	private FilterExpandableListAdapter buildExpandableListAdapter() {
		String[] groupkeys = new String[] { GROUP_TITLE };
		int[] groupIds = new int[] { R.id.groupTitle };
		int[] groupTypefaces= new int[]{TypefaceTool.CHINESE_TYPEFACE_INDEX_W7};
		
		String[] childkeys = new String[] { PRODUCT_MODEL, ITEM_NAME, take_goods_by_yourself_status,
				domestic_delivery_status, local_delivery_status };
		int[] childIds = new int[] { R.id.product_model_text, R.id.item_name_text, R.id.tv_walk,
				R.id.tv_country, R.id.tv_local };
		int[] childTypefaces = new int[]{TypefaceTool.ENGLISH_TYPEFACE_INDEX_REGULAR,
				TypefaceTool.ENGLISH_TYPEFACE_INDEX_REGULAR};
		
		FilterExpandableListAdapter expandableListAdapter = new FilterExpandableListAdapter(getActivity(), 
				groupData, R.layout.expandable_group, groupkeys, groupIds, R.drawable.expandable_group_collapsed_layout_selector, 
				R.drawable.expandable_group_expanded_layout_selector,
				childData, R.layout.expandable_group_item, childkeys, childIds);
		expandableListAdapter.setGroupTypeface(groupIds, groupTypefaces);
		expandableListAdapter.setChildTypeface(childIds, childTypefaces);
		expandableListAdapter.addGroupTextColor(R.id.groupTitle, R.color.expandable_group_collapsed_text, R.color.expandable_group_expanded_text);
		return expandableListAdapter;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the products with the spinner shown.
		isShowLoad = true;
		checkLoadData();
	}

	
	@Override
    public void onPause() {
        super.onPause();
    }
	
	private void checkLoadData() {
		// Offline, the lists are emptied and handed to the adapter, and a pull's header closes.
		if (NetworkHelper.isNetworkNotWork(getActivity().getApplicationContext())) {
			clearExpandableListData();
			eAdapter.changeListData(groupData, childData);
			expandableListView.onRefreshComplete();
			cancelAlertDialog();
		} else {
			// Online, each call starts a new task, so a pull during a running load starts a second
			// one.
			new refreshDataTask().execute();
		}
	}
	

	/**
	 * Assigns new lists rather than clearing the old ones; callers follow with changeListData or,
	 * in loadExpandableListData, fill the lists first.
	 */
	private void clearExpandableListData() {
		groupData = new ArrayList<Map<String,String>>();
		childData = new ArrayList<List<Map<String,String>>>();
	}
	
	/**
	 * Runs on the main thread with the products refreshDataTask fetched, and builds new groupData
	 * and childData from them; onPostExecute then hands these to the adapter.
	 */
	public void loadExpandableListData(StockProduct[] products) {
		clearExpandableListData();
		// groupIndex keeps the previous product's category id. With ids 5, 5, 7, 5 the products
		// form three groups: categories 5, 7 and 5, holding two, one and one products. Only
		// adjacent equal ids merge.
		int groupIndex = 0;
		List<Map<String, String>> children = null;
		Map<String, String> curGroupMap = null;
		// a new group starts whenever the category id changes
		for (int i = 0; i < products.length; i++) {
			// The first product always starts a group, whatever its category id.
			if (i == 0 || products[i].getCategory_id() != groupIndex) {
				curGroupMap = new HashMap<String, String>();
				groupData.add(curGroupMap);
				curGroupMap.put(GROUP_TITLE, products[i].getCategory_name());
				children = new ArrayList<Map<String, String>>();
			}
			Map<String, String> curChildMap = new HashMap<String, String>();
			children.add(curChildMap);
			curChildMap.put(ITEM_NAME, products[i].getProduct_name());
			curChildMap.put(PRODUCT_MODEL, products[i].getProduct_model());
			curChildMap.put(take_goods_by_yourself_status, products[i].getTake_goods_by_yourself_status() + "");
			curChildMap.put(domestic_delivery_status, products[i].getDomestic_delivery_status() + "");
			curChildMap.put(local_delivery_status, products[i].getLocal_delivery_status() + "");
			// The children list enters childData when its group starts, right after its first
			// child; later children of that group go into the same list object, which keeps
			// childData aligned with groupData.
			if (i == 0 || products[i].getCategory_id() != groupIndex) {
				if (children != null) {
					childData.add(children);
				}
			}
			groupIndex = products[i].getCategory_id();
		}
	}
	
	private class refreshDataTask extends AsyncTask<Void, Void, StockProduct[]>{

		@Override
		protected StockProduct[] doInBackground(Void... params) {
			// getStockProducts does not use its context, which is null once the fragment is left.
			return DataApi.getStockProducts(getActivity(), store);
		}
		
		@Override
		protected void onPreExecute() {
			// Clearing the search bar first means a reload always ends on the full, unfiltered
			// lists.
			mSearchBar.setText("");
			if (isShowLoad) {
				pb.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(StockProduct[] products) {
			super.onPostExecute(products);
			// The lists must be rebuilt before changeListData hands them to the adapter, and the
			// update time is stamped only when something loaded.
			loadExpandableListData(products);
			pb.setVisibility(View.GONE);
			expandableListView.onRefreshComplete();
			eAdapter.changeListData(groupData, childData);
			if (groupData.size() > 0 || childData.size() > 0) {
				expandableListView.putInventoryUpdateTime(expandableListView.getNowDateTime());
			}
			// The watcher is attached only once a load finishes, so typing before the first load
			// ends does not filter.
			mSearchBar.addTextChangedListener(new MyTextWatcher());
		}
		
	}

	private void cancelAlertDialog() {
		if (mNoNetWorkAlertDialog != null) {
			mNoNetWorkAlertDialog.dismiss();
		}
	}
	
	
	
	private class MyTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Blank or whitespace-only text restores the full lists with every group collapsed;
			// iv_logo shows only when there are no groups.
			if (s.toString().trim().equals("")) {
				eAdapter.changeListData(groupData, childData);
				expandableListView.collapseAllGroup();
				if (eAdapter.getGroupCount() > 0) {
					iv_logo.setVisibility(View.GONE);
				} else {
					iv_logo.setVisibility(View.VISIBLE);
				}
			} else {
				// Filtering runs through the adapter's filter and reports back with the match
				// count; on matches every group is expanded so the hits are visible, otherwise
				// iv_logo is shown.
				eFilter.filter(s.toString(), new Filter.FilterListener() {
					
					@Override
					public void onFilterComplete(int count) {
						if (count > 0) {
							iv_logo.setVisibility(View.GONE);
							int groupCount = eAdapter.getGroupCount();
							for (int i = 0; i < groupCount; i++) {
								expandableListView.expandGroup(i);
							}
						} else {
							iv_logo.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}


	/**
	 * Returns the store this list was loaded for, possibly null as set by onAttach.
	 */
	public Store getStore() {
		return this.store;
	}

	

}
