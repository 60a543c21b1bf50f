/*
 * Builds a view from the interact layout and gives each of its three image views a fixed drawable.
 * No state is kept beyond the view that is returned.
 */
package others.brandapp.iit.com.brandappothers.view.interact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.view.ParentFragment;

/**
 * The drawer's interact page: the three floors of the interact art, one under the other.
 */
public class InteractFragment extends ParentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the layout_* attributes on the root of
        // interact_main are not resolved against the container.
        View view = inflater.inflate(R.layout.interact_main, null);
        ((ImageView) view.findViewById(R.id.iv_1f)).setImageResource(R.drawable.interact_1f);
        ((ImageView) view.findViewById(R.id.iv_2f)).setImageResource(R.drawable.interact_2f);
        ((ImageView) view.findViewById(R.id.iv_3f)).setImageResource(R.drawable.interact_3f);
        return view;
    }
}
