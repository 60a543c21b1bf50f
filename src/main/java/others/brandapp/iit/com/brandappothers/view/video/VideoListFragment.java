/*
 * Shows videos in a GridView backed by VideoListAdapter. The adapter shares this fragment's videos
 * list, so updates change that list in place and then call notifyDataSetChanged. On each resume,
 * until one fetch succeeds, getVideos checks the network. With no network it clears the list and
 * shows an alert; otherwise refreshDataTask fetches the list in the background while the loading
 * layout is shown. A successful fetch replaces the list and clears needGetData, and a failed one
 * leaves it set so the next resume tries again. onPause dismisses any dialog the adapter opened.
 */
package others.brandapp.iit.com.brandappothers.view.video;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.tordera.brandapp.data.api.DataApi;
import com.tordera.brandapp.data.models.Video;
import com.tordera.common.helpers.NetworkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.helpers.DialogHelper;
import others.brandapp.iit.com.brandappothers.view.ParentFragment;

public class VideoListFragment extends ParentFragment {
    private static final String TAG = "VideoListFragment";
    private View mLoadingLayout;
    private Dialog mNoNetWorkAlertDialog;
    private VideoListAdapter videoAdapter;
    private ImageView iv_logo;
    private GridView videoListView;
    /**
     * The same object is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private List<Video> videos = new ArrayList<Video>();
    // FaceBook
    private CallbackManager callbackManager;

    /**
     * Stays true until a fetch returns a non-null array, so each resume retries until then.
     */
    boolean needGetData = true;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_list_layout, null);
        mLoadingLayout = v
                .findViewById(R.id.video_loading_layout);
        videoListView = v.findViewById(R.id.video_list);
        iv_logo=v.findViewById(R.id.iv_logo);

        if (videoListView != null) {
            videoAdapter = new VideoListAdapter(this.getActivity(), getContext(), videos);
            videoListView.setAdapter(videoAdapter);
            // The adapter handles item clicks itself; the empty listener below is still needed
            // because the adapter's onItemClick plays a video only when a listener is set.
            videoListView.setOnItemClickListener(videoAdapter);
            ((VideoListAdapter) videoListView.getAdapter())
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(
                                AdapterView<?> parent, View view,
                                int position, long id) {

                        }
                    });
            videoListView.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needGetData) {
            getVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the last share or type selection dialog when the fragment pauses.
        if (this.videoAdapter.getDialog() != null) {
            this.videoAdapter.getDialog().dismiss();
        }
    }

    private void clearListData() {
        videos.clear();
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    private void getVideos() {
        if (NetworkHelper.isNetworkNotWork(getContext())) {
            clearListData();
            mLoadingLayout.setVisibility(View.GONE);
            // Dismisses the previous alert first, so repeated offline resumes do not stack alerts.
            if (mNoNetWorkAlertDialog != null) {
                mNoNetWorkAlertDialog.dismiss();
            }
            mNoNetWorkAlertDialog = DialogHelper.showAlertDialog(this.getActivity(), R.string.alert_no_network);

        } else {
            // An AsyncTask instance can run only once, so each refresh creates a new task.
            new refreshDataTask().execute();
        }
    }

    private class refreshDataTask
            extends AsyncTask<Void, Void, Void> {
        Video[] videoBeans = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception leaves videoBeans null, which onPostExecute handles as a failed
                // fetch.
                videoBeans = DataApi.getVideoList(VideoListFragment.this.getContext());
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (videoBeans != null) {
                videos.clear();
                videos.addAll(Arrays.asList(videoBeans));

                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }

                needGetData = false;
                // The logo shows only when the fetch succeeded but returned no videos; a 0-length
                // array makes it visible.
                if(videoBeans.length>0){
                    iv_logo.setVisibility(View.GONE);
                }else {
                    iv_logo.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the list is emptied and needGetData stays true.
                clearListData();
            }
            mLoadingLayout.setVisibility(View.GONE);
        }
    }
}
