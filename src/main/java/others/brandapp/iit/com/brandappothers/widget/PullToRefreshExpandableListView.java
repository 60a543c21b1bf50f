/*
 * Adds a pull-down header to an expandable list, driven by a small state machine over touch
 * events. onTouchEvent halves the distance of a drag that began at the top of the list and moves
 * the header through its top padding, while setState keeps the arrow, spinner, tip text and
 * padding in step with the state. Releasing past the header's height enters the refreshing state
 * and calls the listener, and the header then stays open until the host calls onRefreshComplete.
 */
package others.brandapp.iit.com.brandappothers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import others.brandapp.iit.com.brandappothers.R;

/**
 * ExpandableListView with a pull-down header: pulling the top of the list past the header's
 * height and letting go calls the OnRefreshListener; onRefreshComplete hides the header again.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

    private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
    // The header moves at half the finger's distance.
    private static final int RATIO = 2;

    private final View header;
    private final ImageView arrow;
    private final ProgressBar progress;
    private final TextView tip, lastUpdated;
    /**
     * Natural height of the header; a top padding of minus this value hides it, and the pull
     * distance is compared with it.
     */
    private final int headerHeight;
    private int state = DONE;
    private float startY = -1;
    private OnRefreshListener onRefreshListener;

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        arrow = header.findViewById(R.id.iv);
        progress = header.findViewById(R.id.spinner);
        tip = header.findViewById(R.id.tv_title);
        lastUpdated = header.findViewById(R.id.tv_subtitle);
        // Measuring with unspecified size gives the header's natural height before any layout pass
        // has run.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        // Added in the constructor, so the header comes before any adapter's rows; false keeps it
        // from being selected.
        addHeaderView(header, null, false);
        setState(DONE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a drag that starts while the first row is visible is tracked; -1 means not
                // tracking.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began lower down starts tracking once the list has scrolled back to
                // the top.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                if (state != REFRESHING && startY >= 0) {
                    // The cast truncates the finger distance before the integer division. With a
                    // 120-pixel header, moving 301.6 pixels gives 301 / 2 = 150, which is past
                    // 120, so the state is RELEASE_TO_REFRESH and the padding 30. Moving 100 gives
                    // 50, PULL_TO_REFRESH and padding -70.
                    int pull = (int) (ev.getY() - startY) / RATIO;
                    if (pull > 0) {
                        setState(pull >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                        header.setPadding(0, pull - headerHeight, 0, 0);
                        // Keeping row 0 selected holds the header at the top while its padding
                        // grows, and returning true stops the list from scrolling with the finger.
                        setSelection(0);
                        return true;
                    } else if (state != DONE) {
                        setState(DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Only a pull past the full height refreshes. A shorter pull snaps back to DONE,
                // and a release while refreshing changes nothing.
                if (state == RELEASE_TO_REFRESH) {
                    setState(REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else if (state == PULL_TO_REFRESH) {
                    setState(DONE);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The two pull states leave the padding to onTouchEvent; only REFRESHING and DONE set it here.
     */
    private void setState(int state) {
        this.state = state;
        arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
        progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        arrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
        if (state == RELEASE_TO_REFRESH) {
            tip.setText(R.string.ptr_release_to_refresh);
        } else if (state == REFRESHING) {
            tip.setText(R.string.ptr_refreshing);
            header.setPadding(0, 0, 0, 0);
        } else {
            tip.setText(R.string.ptr_pull_to_refresh);
        }
        if (state == DONE) {
            header.setPadding(0, -headerHeight, 0, 0);
        }
    }

    /**
     * Drags are ignored while refreshing and a release keeps that state, so the header stays open
     * until this is called.
     */
    public void onRefreshComplete() {
        setState(DONE);
    }

    /**
     * Shows the given time as the last update in the header.
     */
    public void putInventoryUpdateTime(String time) {
        lastUpdated.setText(getContext().getString(R.string.last_updated, time));
    }

    public String getNowDateTime() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * Needs an adapter to be set, since the group count is read from it on each turn of the loop.
     */
    public void collapseAllGroup() {
        for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
            collapseGroup(i);
        }
    }
}
