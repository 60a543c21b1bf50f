/*
 * Shows product series groups in a one-column grid, loaded once from AppRecordDAO in onCreate,
 * with a title that fades in as the list scrolls. Both the sort dialog and onResume call
 * setSortResult. It reads the choice from Constants.SORT_ID and either shows every group or
 * filters them by a type number taken from each group's GID. Tapping a group stores its image name
 * in Constants, fills the shared intent and starts TargetActivity with a shared-element transition
 * from the tapped image. The static hideOriginalImage and showOriginalImage post messages to a
 * handler that hides or shows that image.
 */
package others.brandapp.iit.com.brandappothers.view.product;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.brandapp.data.models.ProductSeriesGroup;
import com.tordera.common.helpers.Trace;

import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.view.ParentFragment;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.ActivityCompatICS;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.ActivityOptionsCompatICS;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.GridRecyclerView;
import others.brandapp.iit.com.brandappothers.widget.SortDialog;

public class SeriesListFrag extends ParentFragment implements SeriesRecyclerViewAdapter.OnItemClickListener, SortingInterface {

    private static final String TAG = "SeriesListFrag";
    private GridRecyclerView gglistview;
    private SeriesRecyclerViewAdapter adapter;
    private Dialog dialog;
    private Intent intent;
    private Button tv_sort;
    private ImageView tv_sort_icon;
    /**
     * This static handler is replaced in every onCreate, so hideOriginalImage and
     * showOriginalImage reach only the most recently created fragment.
     */
    public static MyHandler2 handler2;
    private View originalImageView;
    /**
     * Set to true when a transition starts. It is cleared only by the handler, as described at
     * screenTransitAnimByPair.
     */
    public static boolean isSceneAnim;
    /**
     * serials holds the full list. sortSerials is the filtered list; it is reused and emptied at
     * the start of each setSortResult call.
     */
    private List<ProductSeriesGroup> serials = new ArrayList<>();
    private List<ProductSeriesGroup> sortSerials = new ArrayList<>();
    private long mLastClickTime = 0;
    private View view_title;
    private int yPos = 0;
    private float curAlpha = 1;
    private SortingInterface sortingInterface;
    /**
     * Mirrors Constants.SORT_ID after each setSortResult call.
     */
    private int btnId = R.id.all_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("Acme", "SeriesListFrag[" + this.hashCode() + "]..... onCreate .....");
        super.onCreate(savedInstanceState);

        // Data is loaded here, before onCreateView, because onCreateView checks whether the list
        // is empty. getActivity is available because onCreate runs after the fragment is attached.
        getAllSerialData();

        // A Handler built with no arguments uses the looper of the thread running onCreate, so
        // messages are handled on that thread.
        handler2 = new MyHandler2();
        // The same intent is reused for every tap; each tap overwrites its extras.
        intent = new Intent(getActivity(), TargetActivity.class);

        sortingInterface = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home, null);
        // With no groups, no view is wired and adapter stays null, so setSortResult returns early.
        if (serials.size() > 0) {
            gglistview = view.findViewById(R.id.gridView);
            view_title = view.findViewById(R.id.view_title);
            tv_sort = view.findViewById(R.id.tv_sort);
            tv_sort_icon = view.findViewById(R.id.tv_sort_icon);
            // The title starts fully transparent; the scroll listener below raises its alpha.
            view_title.setAlpha(0);
            // A span count of 1 lays the grid out as a single column.
            gglistview.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            gglistview.setNestedScrollingEnabled(false);

            adapter = new SeriesRecyclerViewAdapter(getActivity(), serials);
            adapter.setOnItemClickListener(this);
            gglistview.setAdapter(adapter);

            gglistview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Alpha grows by 0.002 per pixel of vertical scroll offset, so 250 px gives
                    // 0.5 and 500 px gives full opacity.
                    super.onScrolled(recyclerView, dx, dy);
                    // Fade the title in as the list scrolls down
                    view_title.setAlpha(gglistview.computeVerticalScrollOffset() * 0.002F);
                }
            });
            tv_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog calls back through sortingInterface. setSortResult reads
                    // Constants.SORT_ID, not the value passed back.
                    dialog = new SortDialog(getActivity(), sortingInterface, Constants.SORT_ID);
                    // The dialog can be dismissed with the back key or by touching outside it.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.show();

                }
            });
        }

        return view;
    }

    @Override
    public void sortItemOnclick(int buttonId) {
        Log.e("Jordan","sort i = " + buttonId);
        // buttonId is only logged here.
        setSortResult();
    }
    private void setSortResult(){
        btnId = Constants.SORT_ID;
            // The list is cleared before the null check, so it is empty even when there is no
            // adapter.
            sortSerials.clear();
            // adapter is null when onCreateView found no groups, or before that method has run.
            if (adapter == null) {
                return;
            }
            // 0 means no filter. Any id other than vi_btn, eb_btn or sb_btn leaves it at 0, so all
            // groups are shown.
            int targetGGType = 0;
            if(btnId != R.id.all_btn)
            {
                if(btnId == R.id.vi_btn)
                {
                    targetGGType = 5;
                }
                else  if(btnId == R.id.eb_btn)
                {
                    targetGGType = 3;
                }
                else  if(btnId == R.id.sb_btn)
                {
                    targetGGType = 2;
                }
            }

            if(targetGGType == 0)
            {
                adapter.reFresh(serials);
            }
            else {

                // Groups whose GID type is 0 are shown under every filter
                for(ProductSeriesGroup serial : serials)
                {

                    // Integer division keeps the digits above the last four. For example, GID
                    // 30012 gives 3, which matches eb_btn, while GID 9999 gives 0.
                    int groupType = serial.getGID()/10000;

                    if( (groupType != 0))
                    {
                        if(groupType == targetGGType)
                        {
                            sortSerials.add(serial);
                        }
                    }
                    else
                    {
                        sortSerials.add(serial);
                    }


                }
                // The adapter now holds this same list object, so the clear at the next call also
                // empties the adapter's data until reFresh runs again.
                adapter.reFresh(sortSerials);
            }

    }

    /**
     * Message 123 hides the tapped image and 321 shows it again. handler2 is null until the first
     * onCreate has run.
     */
    public static void hideOriginalImage() {
        handler2.sendEmptyMessage(123);
    }

    public static void showOriginalImage() {
        handler2.sendEmptyMessage(321);
    }

    /**
     * Each pair links a view in this fragment to a resource id, and the pairs are used to build
     * the transition options for TargetActivity.
     */
    public void screenTransitAnimByPair(Pair<View,Integer>...views)
    {
        // isSceneAnim is cleared only when message 321 arrives while originalImageView is set.
        isSceneAnim = true;
        ActivityOptionsCompatICS options= ActivityOptionsCompatICS.makeSceneTransitionAnimation(getActivity(), views);
        ActivityCompatICS.startActivity(getActivity(), intent, options.toBundle());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Acme", "SeriesListFrag[" + this.hashCode() + "]..... onResume .....");
        // While Constants.isSortBackForOpen is false, the filter is reset to all and the flag is
        // set. Later resumes then keep the stored choice for as long as the flag stays true.
        if(!Constants.isSortBackForOpen)
        {
            Constants.SORT_ID = R.id.all_btn;
            Constants.isSortBackForOpen = true;
        }
        // The filter is reapplied on every resume, so a choice changed elsewhere in
        // Constants.SORT_ID takes effect here.
        setSortResult();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("Acme", "SeriesListFrag[" + this.hashCode() + "]..... onPause .....");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("Acme", "SeriesListFrag[" + this.hashCode() + "]..... onStop .....");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Acme", "SeriesListFrag[" + this.hashCode() + "]..... onDestroy .....");
    }

    private void getAllSerialData() {
        serials = AppRecordDAO.getAllSerial(getActivity());
        for (ProductSeriesGroup serial : serials) {
            Trace.debug(TAG, serial.toString());
        }
    }


    @Override
    public void onItemClick(View v, ProductSeriesGroup serial) {
        if (Utils.mayClick()) {
            Log.e("Acme", "..... Touch! .....");
            Log.e("Acme", ".....B[" + Constants.ImageScr);
            // The image name is kept globally in Constants and also sent as an extra.
            Constants.ImageScr = serial.getGImageName();
            Log.e("Acme", ".....A[" + Constants.ImageScr);

            intent.putExtra("gid", serial.getGID());
            intent.putExtra("src ", "" + Constants.ImageScr);

            // The view is remembered so the handler can hide it during the transition and show it
            // again afterwards.
            originalImageView = v.findViewById(R.id.image);
            if (v != null) {
                screenTransitAnimByPair(Pair.create(originalImageView, R.id.target_imageView));
            }
        }

    }

    /**
     * A non-static inner class, so it acts on the originalImageView of the fragment that created
     * it.
     */
    class MyHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Both branches do nothing until a group has been tapped and originalImageView has
            // been set.
            if (msg.what == 123) {

                if (originalImageView != null) {
                    originalImageView.setVisibility(View.INVISIBLE);
                    Log.e("Acme", "..... MyHandler2_INVISIBLE .....");
                }
            } else if (msg.what == 321) {

                if (originalImageView != null) {
                    originalImageView.setVisibility(View.VISIBLE);
                    isSceneAnim = false;
                    Log.e("Acme", "..... MyHandler2_VIS__ .....");
                }
            }
        }
    }


}
