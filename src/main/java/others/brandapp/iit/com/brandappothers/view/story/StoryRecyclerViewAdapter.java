/*
 * Binds a list of Story records to RecyclerView rows inflated from story_item. Each row's title is
 * spelled out one character per TextView into layout_tv_intro, and an image read from the app's
 * private file storage is loaded into iv_intro with Glide. Every row view uses the adapter itself
 * as its click listener. onClick reads the Story that onBindViewHolder stored as the row's tag and
 * passes it to the registered OnItemClickListener. The adapter keeps the caller's list object, so
 * later changes to that list appear only after the caller notifies the adapter.
 */
package others.brandapp.iit.com.brandappothers.view.story;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tordera.brandapp.data.models.Story;

import java.io.File;
import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.ImageLoader;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;
import others.brandapp.iit.com.brandappothers.widget.AutoSizeImageView;

public class StoryRecyclerViewAdapter extends
		RecyclerView.Adapter<StoryRecyclerViewAdapter.ViewHolder> implements View.OnClickListener{

	private Context mCon;
	private List<Story> storyList;
	/**
	 * Holds a row's child views, looked up once when the row is inflated.
	 */
	protected static class ViewHolder extends RecyclerView.ViewHolder {

		public AutoSizeImageView image;

		public TextView title_serise;

		public RelativeLayout layout_intro;

		public LinearLayout layout_tv_intro;

		public LinearLayout layout_tv_intro_sub;

		private ImageView iv_intro;


		public ViewHolder(View convertView)
		{
			super(convertView);
			image = convertView.findViewById(R.id.image);
			title_serise = convertView
					.findViewById(R.id.title_serise);
			this.layout_intro = convertView
					.findViewById(R.id.layout_intro);
			layout_tv_intro = convertView
					.findViewById(R.id.layout_tv_intro);
			layout_tv_intro_sub = convertView
					.findViewById(R.id.layout_tv_intro_sub);
			iv_intro = convertView.findViewById(R.id.iv_intro);
		}
	}

	/**
	 * Set to the image file of whichever row was bound last; each bind overwrites it.
	 */
	private File imgFile;

	private ImageLoader imageLoader;

	private OnItemClickListener onItemClickListener;

	private Handler handler;

	/**
	 * Receives the clicked row view together with the Story bound to that row.
	 */
	public interface OnItemClickListener{
		void onItemClick(View view,Story story);
	}

	/**
	 * Must be set before any row is clicked, because onClick calls this listener without a null
	 * check.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}
	public StoryRecyclerViewAdapter(Context mCon, List<Story> list) {
		this.storyList = list;
		this.mCon = mCon;
		imageLoader = new ImageLoader(mCon);

	}

	@Override
	public StoryRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
																  int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.story_item, parent, false);
		// All rows share one listener; onClick tells them apart only by the tag that
		// onBindViewHolder sets.
		view.setOnClickListener(this);
		return new ViewHolder(view);

	}

	@Override
	public void onBindViewHolder(StoryRecyclerViewAdapter.ViewHolder holder,
								 int position) {
		// setStoryTitle appends TextViews and never removes old ones, so a reused holder would
		// show its title twice; marking the holder non-recyclable avoids that.
		holder.setIsRecyclable(false);
		Story itemStory = storyList.get(position);
		// onClick reads this tag back to find the Story for a tapped row.
		holder.itemView.setTag(itemStory);

		// Only position 1, the second row, gets the alternate title colour colorStorytitle2; every
		// other row uses colorStorytitle, and all rows use the Chinese font.
		if (position == 1) {
			setStoryTitle(itemStory.getsName(), holder.layout_tv_intro, false,
					true);
		} else {
			setStoryTitle(itemStory.getsName(), holder.layout_tv_intro, true,
					true);
		}

		// getFileStreamPath resolves the stored image name against the app's private files
		// directory, and Glide reads that file.
		imgFile = mCon.getFileStreamPath(itemStory.getsImageName());
		Glide.with(mCon).load(imgFile).into(holder.iv_intro);
	}

	@Override
	public int getItemCount() {
		return storyList.size();
	}

	@Override
	public void onClick(View v) {
		onItemClickListener.onItemClick(v,(Story) v.getTag());
	}


	// 动态设置标题的颜色与汉字还是拼音的字体样式
	private void setStoryTitle(String title, LinearLayout layout,
							   boolean isPrimaryColor, boolean isChineseFont) {
		// Each UTF-16 char gets its own TextView with weight 1, so the characters spread evenly
		// across the layout; a 3-character title adds three views.
		char[] characters = title.toCharArray();
		for (int i = 0; i < characters.length; i++) {
			TextView tv = new TextView(mCon);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;

			tv.setText(characters[i] + "");
			tv.setGravity(Gravity.CENTER);

			if (isPrimaryColor) {
				tv.setTextColor(mCon.getResources().getColor(
						R.color.colorStorytitle));
			} else {
				tv.setTextColor(mCon.getResources().getColor(
						R.color.colorStorytitle2));
			}
			// A Chinese title is drawn in the W7 typeface at 25sp; otherwise the English regular
			// typeface is used at 10sp.
			if (isChineseFont) {
				TypefaceTool.setTypefaceOfTextView(tv,
						TypefaceTool.CHINESE_TYPEFACE_INDEX_W7);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			} else {
				TypefaceTool.setTypefaceOfTextView(tv,
						TypefaceTool.ENGLISH_TYPEFACE_INDEX_REGULAR);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

			}
			layout.addView(tv, lp);
		}
	}
}
