/*
 * Binds a two-level list of string-keyed maps to inflated row layouts for an ExpandableListView
 * and narrows it by a search string. Group and child rows copy each map value named in a
 * from-array into the TextView whose id sits at the same index of the matching to-array, then
 * apply typefaces and, for groups, a fixed text color and an expand icon. The filter works on
 * snapshots of the full lists, builds new group and child lists, and publishResults swaps them in
 * as the data every getter reads. Group i in the group list must line up with child list i
 * throughout.
 */
package others.brandapp.iit.com.brandappothers.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;

public class FilterExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {
    private List<? extends Map<String, ?>> mGroupData;
    private List<? extends List<? extends Map<String, ?>>> mChildData;
    private int mGroupLayout;
    private int mChildLayout;
    /**
     * Parallel arrays: the value under mGroupFrom[i] goes to the view with id mGroupTo[i], and
     * binding stops at the shorter array. The child arrays work the same way.
     */
    private String[] mGroupFrom;
    private int[] mGroupTo;
    private String[] mChildFrom;
    private int[] mChildTo;
    private LayoutInflater mInflater;
    private Context mContext;
    private int expandedLayoutBackgroundResource;
    private int collapsedLayoutBackgroundResource;
    /**
     * Text view ids and typeface indexes handed together to TypefaceTool.setTypefacesOfTextViews
     * on each bind; they stay null until the matching setter is called.
     */
    private int[] mGroupTextsId;
    private int[] mGroupTypefaceIndexes;
    private int[] mChildTextsId;
    private int[] mChildTypefaceIndexes;

    /**
     * Keyed by text view id, holding {colorIndex, typefaceIndex} as passed to addGroupTextColor.
     */
    private SparseArray<Integer[]> groupTextColors = new SparseArray<Integer[]>();

    public FilterExpandableListAdapter(Context context, List<? extends Map<String, ?>> groupData,
                                       int groupLayout, String[] groupFrom, int[] groupTo,int collapsedLayoutBackgroundResource,int expandedLayoutBackgroundResource,
                                       List<? extends List<? extends Map<String, ?>>> childData,
                                       int childLayout, String[] childFrom, int[] childTo) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mGroupData = groupData;
        mGroupLayout = groupLayout;
        mGroupFrom = groupFrom;
        mGroupTo = groupTo;
        this.collapsedLayoutBackgroundResource = collapsedLayoutBackgroundResource;
        this.expandedLayoutBackgroundResource = expandedLayoutBackgroundResource;
        mChildData = childData;
        mChildLayout = childLayout;
        mChildFrom = childFrom;
        mChildTo = childTo;
    }

    /**
     * Once a filter exists, the snapshots it searches are replaced too, so the next search runs
     * over the new data. Any active filter result is dropped until filtering runs again.
     */
    public void changeListData(List<? extends Map<String, ?>> groupData, List<? extends List<? extends Map<String, ?>>> childData){
        this.mGroupData = groupData;
        this.mChildData = childData;
        if(mFilter != null) {
            mUnfilteredGroupData = groupData;
            mUnfilteredChildData = childData;
        }
        this.notifyDataSetChanged();
        System.gc();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and shift when the lists change, which matches hasStableIds
        // returning false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildData.get(groupPosition).size();
    }

    /**
     * check_stock_icon_off is shown when expanded and check_stock_icon_open when collapsed. The
     * group layout must contain R.id.iv_expand, or the icon call throws a NullPointerException.
     */
    private void setBackgroundOfLayout(View v, boolean isExpanded){
        v.setBackgroundColor(Color.WHITE);
        ImageView iv = v.findViewById(R.id.iv_expand);
        iv.setBackgroundResource(isExpanded ? R.drawable.check_stock_icon_off : R.drawable.check_stock_icon_open);
    }

    public void setGroupTypeface(int[] textsId, int[] typefaceIndexes){
        this.mGroupTextsId = textsId;
        this.mGroupTypefaceIndexes = typefaceIndexes;
    }

    public void setChildTypeface(int[] textsId, int[] typefaceIndexes){
        this.mChildTextsId = textsId;
        this.mChildTypefaceIndexes = typefaceIndexes;
    }

    /**
     * A second call with the same view id replaces the earlier entry.
     */
    public void addGroupTextColor(int resId, int colorIndex,int typefaceIndex){
        groupTextColors.put(resId,new Integer[]{colorIndex,typefaceIndex});
    }

    /**
     * Every registered id that resolves to a TextView in the row gets colorStoreItem, whether the
     * group is expanded or not.
     */
    private void setTextColorOfTextViews(View root, boolean isExpanded){
        Resources res = mContext.getResources();
        for(int i=0,len = groupTextColors.size();i<len;i++){
            int resId = groupTextColors.keyAt(i);
            View v = root.findViewById(resId);
            if(v instanceof TextView){
                ((TextView)v).setTextColor(res.getColor(R.color.colorStoreItem));
            }
        }
    }

    private void setLayoutExpandedState(View v, boolean isExpanded){
        int[] state = v.getBackground().getState();
        state = Arrays.copyOf(state,state.length+1);
        if(isExpanded){
            state[state.length-1] = android.R.attr.state_expanded;
        }else{
            state[state.length-1] = -android.R.attr.state_expanded;
        }
        v.getBackground().setState(state);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            // Inflated without a parent, so layout params on the root of the row layout are not
            // applied.
            v = mInflater.inflate(mChildLayout, null);
        } else {
            v = convertView;
        }
        v.findViewById(R.id.dotted).setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        List<? extends Map<String, ?>> list = mChildData.get(groupPosition);
        // An empty child list returns the view without binding, so a recycled view keeps its old
        // content.
        if(list.size() <= 0){
            return v;
        }
        // Wraps the position into range: with three children, position 4 reads entry 1.
        int dataPosition = childPosition % list.size();
        // The row's root id is overwritten with the child position on every bind.
        v.setId(childPosition);
        Map<String, ?> data = list.get(dataPosition);

        for (int i = 0; i < mChildFrom.length && i < mChildTo.length; i++) {
            String key = mChildFrom[i];
            View target = v.findViewById(mChildTo[i]);
            if (target != null) {
                if (target instanceof TextView) {
                    TextView tv = (TextView) target;
                    // A null value skips the view and leaves whatever text it had, including text
                    // from a recycled row.
                    if (data.get(key)!=null){
                        // "1" and "2" toggle visibility instead of being shown as text
                        // A continue here leaves the view's old text as it was, so only the
                        // visibility changes.
                        if(data.get(key).toString().equals("1")){
                            tv.setVisibility(View.VISIBLE);
                            continue;
                        } else if(data.get(key).toString().equals("2")){
                            tv.setVisibility(View.GONE);
                            continue;
                        }else{
                            tv.setText(data.get(key).toString());
                        }
                    }
                }
            }
        }
        TypefaceTool.setTypefacesOfTextViews(v,mChildTextsId,mChildTypefaceIndexes);
        return v;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroupData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = mInflater.inflate(mGroupLayout, null);
        } else {
            v = convertView;
        }
        // With no groups the view comes back unbound, without the white background or the expand
        // icon.
        if(mGroupData.size() <= 0){
            return v;
        }
        setBackgroundOfLayout(v,isExpanded);
        // The same wrap-around as child rows: with five groups, position 7 reads group 2.
        int dataPosition = groupPosition % mGroupData.size();
        v.setId(groupPosition);
        Map<String, ?> data = mGroupData.get(dataPosition);
        for (int i = 0; i < mGroupFrom.length && i < mGroupTo.length; i++) {
            String key = mGroupFrom[i];
            View target = v.findViewById(mGroupTo[i]);
            if (target != null) {
                if (target instanceof TextView) {
                    TextView tv = (TextView) target;
                    // Unlike child rows, "1" and "2" are shown here as text rather than toggling
                    // visibility.
                    if (data.get(key)!=null){
                        tv.setText(data.get(key).toString());
                    }
                }
            }
        }
        TypefaceTool.setTypefacesOfTextViews(v,mGroupTextsId,mGroupTypefaceIndexes);
        setTextColorOfTextViews(v,isExpanded);
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so the list does not deliver child clicks to its child
        // click listener.
        return false;
    }

    /* Private data */

    private List<? extends Map<String, ?>> mUnfilteredGroupData;
    /**
     * The full lists the filter searches. They are null until the first filtering run, or until
     * changeListData is called after getFilter.
     */
    private List<? extends List<? extends Map<String, ?>>> mUnfilteredChildData;
    private ExpandableFilter mFilter;

    /**
     * Carries both result lists through FilterResults.values, which holds a single object.
     */
    private class FilterResultsValues {
        private List<? extends Map<String, ?>> groupData;
        private List<? extends List<? extends Map<String, ?>>> childData;
        public FilterResultsValues(List<? extends Map<String, ?>> groupData,List<? extends List<? extends Map<String, ?>>> childData){
            this.groupData = groupData;
            this.childData = childData;
        }
        public List<? extends Map<String, ?>> getGroupData(){
            return this.groupData;
        }
        public List<? extends List<? extends Map<String, ?>>> getChildData(){
            return this.childData;
        }
    }

    public class ExpandableFilter extends Filter {
        /**
         * Map keys whose values are searched; with no keys, every search returns the full lists.
         */
        private String[] mFilterKey = new String[0];
        /**
         * True tests group maps; false tests child maps.
         */
        private boolean mIsFilterGroup = true;
        /**
         * Takes effect on the next filter call.
         */
        public void setFilterKey(final String[] key,final boolean isFilterGroup){
            this.mFilterKey = key;
            this.mIsFilterGroup = isFilterGroup;
        }
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Snapshots are taken once, from whatever lists are showing at the time. ArrayList
            // copies the list of references, not the maps themselves.
            if (mUnfilteredGroupData == null) {
                mUnfilteredGroupData = new ArrayList<Map<String, ?>>(mGroupData);
            }
            if (mUnfilteredChildData == null) {
                mUnfilteredChildData = new ArrayList<List<? extends Map<String, ?>>>(mChildData);
            }

            FilterResults results = new FilterResults();

            // A null, empty or key-less search restores the full lists. count becomes the total
            // number of children across all groups: groups with 2 and 3 children give 5.
            if (prefix == null || prefix.length() == 0 || mFilterKey.length <= 0) {
                results.values = new FilterResultsValues(mUnfilteredGroupData,mUnfilteredChildData);
                int numChildren = 0;
                for (int i = 0; i < mUnfilteredChildData.size(); i++) {
                    numChildren += mUnfilteredChildData.get(i).size();
                }
                results.count = numChildren;
            } else {
                // Matching is a case-insensitive substring test: the search " Ab " becomes "ab",
                // which matches the value "CAB".
                String prefixString = prefix.toString().trim().toLowerCase();
                List<? extends Map<String, ?>> unfilteredValuesForGroups = mUnfilteredGroupData;
                List<? extends List<? extends Map<String, ?>>> unfilteredValuesForChildren = mUnfilteredChildData;
                ArrayList<Map<String, ?>> newValuesForGroups = new ArrayList<Map<String, ?>>();
                ArrayList<List<? extends Map<String, ?>>> newValuesForChildren = new ArrayList<List<? extends Map<String, ?>>>();
                // Child mode keeps a group only if at least one of its children matches, and gives
                // it only those children. Group i is fetched by index, so both snapshots must
                // share one order.
                if (!mIsFilterGroup) {
                    for (int i = 0; i < unfilteredValuesForChildren.size(); i++) {
                        List<? extends Map<String, ?>> childValues = unfilteredValuesForChildren.get(i);
                        List<Map<String, ?>> newChildValues = new ArrayList<Map<String, ?>>();
                        boolean containsTerm = false;
                        for (int k = 0; k < childValues.size(); k++) {
                            Map<String, ?> child = childValues.get(k);
                            // A child is added once even when several keys match, because the loop
                            // breaks on the first hit.
                            for(int c=0;c<mFilterKey.length;c++){
                                if (child.get(mFilterKey[c]) != null && child.get(mFilterKey[c]).toString().toLowerCase().indexOf(prefixString)!=-1) {
                                    newChildValues.add(child);
                                    containsTerm = true;
                                    break;
                                }
                            }

                        }
                        if (containsTerm == true) {
                            newValuesForGroups.add(unfilteredValuesForGroups.get(i));
                            newValuesForChildren.add(newChildValues) ;
                        }

                    }
                } else {

                    // Group mode tests only the group map and keeps that group's whole child list.
                    for (int i = 0; i < unfilteredValuesForGroups.size(); i++) {
                        Map<String, ?> group = unfilteredValuesForGroups.get(i);
                        boolean containsTerm = false;
                        for(int c=0;c<mFilterKey.length;c++){
                            if (group.get(mFilterKey[c]) != null && group.get(mFilterKey[c]).toString().toLowerCase().indexOf(prefixString)!=-1) {
                                containsTerm = true;
                                break;
                            }
                        }
                        if(containsTerm){
                            newValuesForGroups.add(group);
                            newValuesForChildren.add(unfilteredValuesForChildren.get(i));
                        }
                    }


                }
                results.values = new FilterResultsValues(newValuesForGroups,newValuesForChildren);
                int numChildren = 0;
                for (int i = 0; i < newValuesForChildren.size(); i++) {
                    numChildren += newValuesForChildren.get(i).size();
                }
                // count is the number of children kept, not groups; a matching group with no
                // children adds zero.
                results.count = numChildren;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering. From here on, every adapter getter
            // reads the filtered lists.
            FilterResultsValues values = (FilterResultsValues) results.values;
            mGroupData = values.getGroupData();
            mChildData = values.getChildData();

            // Only a result without groups invalidates the list; matching groups without
            // children are still shown.
            if (mGroupData.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public ExpandableFilter getFilter() {
        if (mFilter == null) {
            mFilter = new ExpandableFilter();
        }
        return mFilter;
    }
}
