/*
 * Lists the user's favorite products in a two-column grid and lets them remove favorites.
 * Favorites are stored under the preference key "loves" as a JSON array of product ID strings.
 * getProducts resolves each ID through the local database, and IDs it cannot resolve are dropped
 * and saved back. The trash icon or cancel button toggles a delete mode in which the adapter marks
 * items, and the delete button removes the marked IDs and rebuilds the grid. A tap outside delete
 * mode opens a detail screen with a shared-element transition, and the static handler lets other
 * code hide and restore the tapped grid image.
 */
package others.brandapp.iit.com.brandappothers.view.favorite;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.brandapp.data.models.Product;
import com.tordera.brandapp.data.models.ProductSeriesGroup;
import com.tordera.common.helpers.PreferenceUtility;

import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.view.ParentFragment;
import others.brandapp.iit.com.brandappothers.view.product.RecyclerViewAdapter;
import others.brandapp.iit.com.brandappothers.view.product.TargetDetailActivity;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.ActivityCompatICS2;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.ActivityOptionsCompatICS2;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.GridRecyclerView;
import others.brandapp.iit.com.brandappothers.view.product.Utils;

public class FavoriteListFragment extends ParentFragment implements RecyclerViewAdapter.OnItemClickListener {

    public static final String TAG = "FavoriteListFragment";
    private GridRecyclerView recycler;
    /**
     * Indexes here match the adapter's positions, because the adapter is built from this same
     * list; deleteLove relies on that.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Kept in step with the adapter's mode by openDeleteOrNot, which flips both together.
     */
    private boolean deleteMode = false;
    private RecyclerViewAdapter adapter;
    private ImageView iv_delete;
    /**
     * IDs that getProducts could not resolve on its last run.
     */
    private List<String> removeList = new ArrayList<>();
    private ImageView iv_logo;
    /**
     * One Intent is reused for every tap, and its extras are overwritten each time.
     */
    private Intent intent;
    private Button deleteBtn;
    private Button cancelBtn;
    /**
     * Image of the most recently tapped item, which MyHandler3 hides and restores.
     */
    private View originalImageView;
    private View optionMenu;
    /**
     * Static so other screens can reach it through hideOriginalImage and showOriginalImage; it
     * points at the handler of the most recently created view.
     */
    public static MyHandler3 handler3;
    public static boolean isSceneAnim = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_list, null);
        recycler = view.findViewById(R.id.recycler);
        iv_delete = view.findViewById(R.id.iv_delete);
        iv_logo = view.findViewById(R.id.iv_logo);
        optionMenu = view.findViewById(R.id.favorite_optionmenu);
        // A new handler on each view creation replaces the static reference, and the handler is
        // bound to the main thread's looper.
        handler3 = new MyHandler3();
        intent = new Intent(getActivity(), TargetDetailActivity.class);
        deleteBtn = view.findViewById(R.id.favoritelist_delete_button);
        cancelBtn = view.findViewById(R.id.favoritelist_cancel_button);
        initRecyclerView();
        // Products must be loaded before setRecyclerAdapter, which builds the adapter from this
        // list.
        getProducts();
        setRecyclerAdapter(recycler);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeleteOrNot(adapter);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeleteOrNot(adapter);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is read from the recycler because setRecyclerAdapter replaces it
                // after every delete.
                RecyclerViewAdapter recyclerViewAdapter = (RecyclerViewAdapter) recycler.getAdapter();
                deleteLove(recyclerViewAdapter);

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initRecyclerView() {
        // Gives each item a 1 px gap on all four sides.
        SpacesItemDecoration mSpacesItemDecoration = new SpacesItemDecoration(1);
        recycler.addItemDecoration(mSpacesItemDecoration);

        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recycler.setNestedScrollingEnabled(false);
    }

    public void screenTransitAnimByPair(Pair<View, Integer>... pairs) {
        // The flag stays true until message 3210 reaches MyHandler3.
        isSceneAnim = true;
        ActivityOptionsCompatICS2 options = ActivityOptionsCompatICS2
                .makeSceneTransitionAnimation(getActivity(), pairs);
        ActivityCompatICS2.startActivity(getActivity(), intent, options.toBundle());
        return;
    }

    public static void hideOriginalImage() {
        // handler3 is null until some instance has created its view, so these static calls need
        // onCreateView to have run first.
        handler3.sendEmptyMessage(1234);
    }

    public static void showOriginalImage() {
        handler3.sendEmptyMessage(3210);
    }

    @Override
    public void onItemClick(View view, Product p) {
        if (!Utils.mayClick())
            return;

        // In delete mode this method does nothing, and taps only mark items through the adapter.
        if (!deleteMode) {
            ProductSeriesGroup productSeries = AppRecordDAO.getSerialDetailBySerialID(getActivity(), p.getGID());
            Constants.ImageScr2 = p.getPImgName();
            originalImageView = view.findViewById(R.id.image);
            intent.putExtra("pid", p.getPID());
            intent.putExtra("islove", true);
            // The series lookup succeeded when the list was built, so getGName and getGSubName are
            // read from a non-null group here.
            intent.putExtra("gname", productSeries.getGName() + " " + productSeries.getGSubName());
            intent.putExtra("source page", TAG);
            screenTransitAnimByPair(Pair.create(originalImageView, R.id.target_imageView2));
        }
    }

    private void setRecyclerAdapter(GridRecyclerView recycler) {
        // An empty list shows the logo in place of the grid.
        if (products.size() == 0) {
            iv_logo.setVisibility(View.VISIBLE);
        } else {
            iv_logo.setVisibility(View.GONE);
        }

        // A new adapter is made on every rebuild instead of refreshing the old one.
        adapter = new RecyclerViewAdapter(getActivity(), products);
        adapter.setOnItemClickListener(this);
        recycler.setAdapter(adapter);

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void getProducts() {
        // Both lists are cleared so repeated calls rebuild rather than append.
        products.clear();
        List<String> pids = new ArrayList<>();
        removeList.clear();
        Gson mgson = new Gson();
        // When nothing is saved under "loves", the default list from FavoriteHolder is parsed
        // instead.
        String loves = PreferenceUtility.getSettingString(getActivity(),
                "loves",
                FavoriteHolder.INSTANCE.getDefaultFavoriteListString());

        java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        List<String> headList = mgson.fromJson(loves, type);//还原

        for (String productID : headList) {
            Product p = null;//productInfo
            ProductSeriesGroup productSeriesGroup = null;//bigTitle
            try {
                // A non-numeric ID makes Integer.valueOf throw, and a missing product makes
                // p.getGID() throw. Both are caught and leave the ID marked for removal; for
                // ["12","abc"], "abc" is dropped.
                p = AppRecordDAO.getProductDetailByProductID(getActivity(), Integer.valueOf(productID));//db
                productSeriesGroup = AppRecordDAO.getSerialDetailBySerialID(getActivity(), p.getGID());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (productSeriesGroup != null && p != null) {
                products.add(p);
            } else {
                removeList.add(productID);
            }
        }
        //如果商品被淘汰
        if (removeList.size() > 0) {
            for (String pid : removeList) {
                // remove(Object) drops only the first match, but each occurrence was added to
                // removeList. A bad ID stored twice is therefore removed twice, clearing both
                // copies.
                headList.remove(pid + "");//删除
            }
            // Preferences are written only when something was dropped.
            PreferenceUtility.saveSettingValue(getActivity(), "loves", mgson.toJson(headList));
        }
    }

    private void openDeleteOrNot(RecyclerViewAdapter adapter) {

        if (deleteMode) {
            adapter.setOnDeleteMode(false);
            deleteMode = false;
            optionMenu.setVisibility(View.GONE);
            iv_delete.setBackgroundResource(R.mipmap.all_icon_dele);
        } else {
            adapter.setOnDeleteMode(true);
            deleteMode = true;
            optionMenu.setVisibility(View.VISIBLE);
            iv_delete.setBackgroundResource(R.mipmap.all_icon_dele_open);
        }

    }

    /**
     * In delete mode, back first leaves that mode; only a back press in normal mode finishes the
     * activity.
     */
    public void pressBack() {
        if (deleteMode) {
            openDeleteOrNot(adapter);
        } else {
            getActivity().finish();
        }
    }


    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Both branches set the same top, so the first item gets no different spacing.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;

            } else {
                outRect.top = space;
            }

        }
    }


    private void setDeleteMode(boolean deleteMode) {
        int visibility = View.GONE;
        if (deleteMode) {
            visibility = View.VISIBLE;
        }
        // getChildCount covers only the item views currently attached, so items off screen depend
        // on the adapter's own mode.
        int childCount = recycler.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View itemView = recycler.getChildAt(i);
            ViewGroup itemGroup = (ViewGroup) itemView;
            View secondChild = itemGroup.getChildAt(1);//第二个子视图是勾选框

            if (secondChild instanceof CheckBox) {
                CheckBox cb = (CheckBox) secondChild;
                cb.setVisibility(visibility);
                cb.setChecked(false);
            }

        }
        optionMenu.setVisibility(visibility);
        RecyclerViewAdapter recyclerViewAdapter = (RecyclerViewAdapter) recycler.getAdapter();
        recyclerViewAdapter.setOnDeleteMode(deleteMode);
    }

    private void cancelDelete() {
    }

    private void setDelete() {
        RecyclerViewAdapter recyclerViewAdapter = (RecyclerViewAdapter) recycler.getAdapter();

        if (deleteMode) {//删除模式下点击了确认
            deleteLove(recyclerViewAdapter);
        } else {//普通模式点开设置的删除按钮
            recyclerViewAdapter.setOnDeleteMode(true);
            deleteMode = true;
        }
    }

    private void deleteLove(RecyclerViewAdapter recyclerViewAdapter) {
        // Positions refer to the products list the current adapter was built from. For products
        // [P5, P9, P12] and positions [0, 2], IDs "5" and "12" are removed.
        List deletePositions = recyclerViewAdapter.getDeleteItems();//要删除的item的pos
        Gson mgson = new Gson();
        List<String> productList = new ArrayList<>();

        String loves = PreferenceUtility.getSettingString(getActivity(),
                "loves",
                FavoriteHolder.INSTANCE.getDefaultFavoriteListString());

        java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Re-reading the stored list keeps IDs that were dropped from the grid but not yet saved
        // back.
        List<String> headList = mgson.fromJson(loves, type);//还原

        int mySize = deletePositions.size();
        for (int i = 0; i < mySize; i++) {
            int pos = Integer.parseInt(deletePositions.get(i).toString());
            String id = products.get(pos).getPID() + "";
            headList.remove(id);//清除需要清除的ID
        }

        String jsonStr = mgson.toJson(headList);
        PreferenceUtility.saveSettingValue(getActivity(), "loves", jsonStr);

        getProducts();
        setRecyclerAdapter(recycler);
        // This toggle runs on the old adapter, while the flag, option menu and icon return to
        // normal mode.
        openDeleteOrNot(recyclerViewAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Message 1234 hides the grid image while the shared element is shown elsewhere, and 3210
     * shows it again and ends the animation state; a fragment made anew while the product was
     * open has no tapped image.
     */
    class MyHandler3 extends Handler {
        public void handleMessage(Message msg) {
            // Without a tapped image, 1234 is ignored.
            if (msg.what == 1234 && originalImageView != null) {
                originalImageView.setVisibility(View.INVISIBLE);
            } else if (msg.what == 3210) {
                if (originalImageView != null) {
                    originalImageView.setVisibility(View.VISIBLE);
                }
                // The animation state is cleared even when there is no image to restore.
                isSceneAnim = false;
            }
        }
    }
}
