/*
 * Runs a food-to-wine pairing question in a dialog that neither back press nor an outside touch
 * can cancel. The constructor fills an ordered map of food names to wine suggestions from string
 * resources. onCreate binds a grid of those food names, the action buttons and the cancel and back
 * controls. Picking a cell stores its food name in pickFood and redraws the grid so only that cell
 * shows the selected radio background. OK then swaps the question layout for a result text built
 * from the pick and its map value, and back swaps the layouts again.
 */
package others.brandapp.iit.com.brandappothers.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordera.brandapp.helpers.ScreenHelper;
import com.tordera.common.helpers.PreferenceUtility;

import java.util.LinkedHashMap;
import java.util.Map;

import others.brandapp.iit.com.brandappothers.R;

public class SuggestionsDialog extends Dialog {

	private String TAG = "Morgan";
	
	/**
	 * Maps each food name to its suggestion text and is built once in the constructor. The grid
	 * reads the keys by position, and the OK handler looks up a value by the picked key.
	 */
	private Map suggestMap;
	/**
	 * Name of the picked food. An empty value means nothing has been picked, and in that case OK
	 * does nothing.
	 */
	private String pickFood = "";
	private final Activity activity;
	
	private LinearLayout suggest_result_layout;
	private RelativeLayout suggest_quest_layout;
	private Resources resources;
	private Button no_more_quest_btn, skip_btn, ok_btn;
	
	public SuggestionsDialog(Activity activity) {
		super(activity, R.style.ShareDialog);

		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = activity.getResources();
		// Runs after resources is assigned, which it reads. It must also run before onCreate,
		// which passes suggestMap to the adapter.
		initSuggestionData();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestions_dialog_layout);

		ScreenHelper.setCutoutHeightOfDialog(this, R.id.cutoutView);

		ScreenHelper.setNavigationBarHeightOfDialog(this, R.id.navigationBarView);

		setGridView();
		setButtonView();
		setShareCancelButton();
	}

	private ImageView share_back_btn;
	
	private void setGridView() {
		suggest_quest_layout = findViewById(R.id.suggest_quest_layout);
		suggest_result_layout =findViewById(R.id.suggest_result_layout);
		share_back_btn = findViewById(R.id.share_back_btn);
		// mutate() gives this drawable its own state, so the white color filter does not change
		// other users of the same resource.
		Drawable drawable = resources.getDrawable(R.drawable.all_menu_back_icon).mutate();
		drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		((ImageView)findViewById(R.id.share_back_btn)).setImageDrawable(drawable);
		grid = findViewById(R.id.gridView);
		grid.setOnItemClickListener(buildGridViewItemClickListener());
		grid.setAdapter(new AppInfoAdapter(getContext(), suggestMap));
	}
	
	private void setButtonView() {
		no_more_quest_btn = findViewById(R.id.no_more_quest_btn);
		skip_btn = findViewById(R.id.skip_btn);
		ok_btn = findViewById(R.id.ok_btn);
		no_more_quest_btn.setOnClickListener(new clickListener());
		skip_btn.setOnClickListener(new clickListener());
		ok_btn.setOnClickListener(new clickListener());
		ok_btn.setTextColor(resources.getColor(R.color.colorFont));
		((GradientDrawable)no_more_quest_btn.getBackground()).setColor(resources.getColor(R.color.colorFontLite));
		((GradientDrawable)skip_btn.getBackground()).setColor(resources.getColor(R.color.colorFont));
		((GradientDrawable)ok_btn.getBackground()).setColor(resources.getColor(R.color.colorSuggestOkBtn));
	}

	private AdapterView.OnItemClickListener buildGridViewItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ok_btn.setEnabled(true);
				// The food name is read from the TextView that getView cached as a tag on the
				// cell. Redrawing the adapter then moves the selected background to this cell.
				pickFood = ((TextView)view.getTag(R.id.share_dialog_item_app_name)).getText().toString();
				((AppInfoAdapter) grid.getAdapter()).setFresh();
			}
		};
	}

	private void setShareCancelButton() {
		findViewById(R.id.share_cancel_btn).setOnClickListener(buildShareCancelButtonClickListener());
		findViewById(R.id.share_back_btn).setOnClickListener(buildShareCancelButtonClickListener());
	}

	private View.OnClickListener buildShareCancelButtonClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				// One listener serves both controls. Cancel closes the dialog, and back brings the
				// question layout back without clearing pickFood.
				if(view.getId() == R.id.share_cancel_btn)
				{
					dismiss();
				}
				else if(view.getId() == R.id.share_back_btn)
				{
					suggest_quest_layout.setVisibility(View.VISIBLE);
					suggest_result_layout.setVisibility(View.GONE);
				}
			}
		};
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void initSuggestionData() {
		String redWine = resources.getString(R.string.Red_Wine);
		String whiteWine = resources.getString(R.string.White_Wine);
		String Brandy = resources.getString(R.string.Brandy);
		String RoseWine = resources.getString(R.string.Rose_Wine);
		String sWhiteWine = resources.getString(R.string.Sweet_White_Wine);
		String orString = resources.getString(R.string.or);
		// LinkedHashMap keeps insertion order, so grid position 0 is the Steak string and position
		// 7 is the Cheese string. If two food strings resolve to the same text, the later put
		// replaces the value in place and the grid shows one cell fewer.
		suggestMap = new LinkedHashMap<>();
		suggestMap.put(resources.getString(R.string.Steak), 	 redWine);
		suggestMap.put(resources.getString(R.string.Barbecue), 	 Brandy + orString + redWine);
		suggestMap.put(resources.getString(R.string.Dessert), 	 whiteWine + orString + sWhiteWine);
		suggestMap.put(resources.getString(R.string.Fried_rice_noodles), sWhiteWine);
		suggestMap.put(resources.getString(R.string.Duck_Goose_Chicken), redWine);
		suggestMap.put(resources.getString(R.string.Salad_Fruits),whiteWine);
		suggestMap.put(resources.getString(R.string.Seafood), 	 RoseWine + orString + whiteWine);
		suggestMap.put(resources.getString(R.string.Cheese),	 whiteWine + orString + sWhiteWine);
	}

	private class AppInfoAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private final Map suggestMap;
		
		public AppInfoAdapter(final Context context, final Map suggestMap) {
			this.suggestMap = suggestMap;
			inflater = LayoutInflater.from(context);
		}

		public void setFresh()
		{
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return suggestMap.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

		    if(view == null) {
				view = inflater.inflate(R.layout.suggestion_dialog_item_layout, parent, false);
				// Child views are cached as tags on a newly inflated cell, so recycled cells skip
				// findViewById.
				view.setTag(R.id.share_dialog_item_app_name, view.findViewById(R.id.share_dialog_item_app_name));
				view.setTag(R.id.iv, view.findViewById(R.id.iv));
			}
		    if (getCount() <= 0)
				return view;

			// The key for this position comes from the map's key set in iteration order, rebuilt
			// into an array on each call. Every cell first gets the unselected background, and
			// only the cell whose key equals pickFood is switched to selected.
			view.setId(position);
			((TextView) view.getTag(R.id.share_dialog_item_app_name)).setText(""+suggestMap.keySet().toArray()[position]);
			ImageView iv = (ImageView)view.getTag(R.id.iv);
			iv.setBackgroundResource(R.drawable.radiobutton_unselect_bk);
			if (pickFood.equals(suggestMap.keySet().toArray()[position]))
			{
				iv.setBackgroundResource(R.drawable.radiobutton_select_bk);
			}

			return view;
		}
	}

	private class clickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.no_more_quest_btn)
			{
				// Stores openQuestion = no through PreferenceUtility before closing.
				PreferenceUtility.saveSettingValue(activity, "openQuestion", "no");
				dismiss();
			}
			else if(v.getId() == R.id.skip_btn)
			{
				dismiss();
			}
			else if(v.getId() == R.id.ok_btn)
			{
				// With no pick, OK is ignored and the question stays shown.
				if(!pickFood.equals(""))
				{
					suggest_quest_layout.setVisibility(View.GONE);
					suggest_result_layout.setVisibility(View.VISIBLE);
					String brandSuggest = String.valueOf(suggestMap.get(pickFood));

					// The text reads (food) and the matches string, a blank line, (suggestion), a
					// blank line, then the flavor string. For a Seafood pick, the middle part is
					// (Rose_Wine + or + White_Wine).
					brandSuggest = "("+pickFood+")"+resources.getString(R.string.matches)+"\n\n"
							+"("+brandSuggest+")\n\n"+resources.getString(R.string.flavor);

					((TextView)findViewById(R.id.tv_result)).setText(brandSuggest);
				}
			}
		}
	}
}
