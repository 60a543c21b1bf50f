/*
 * Shows a cancelable sort picker with four buttons. Each button's top icon is drawn in white, then
 * the icon of the button whose id was passed in as btnId is redrawn in the highlight color.
 * Tapping a sort button stores its view id in Constants.SORT_ID, passes the id to the
 * SortingInterface callback and closes the dialog. The cancel button, and touches that reach the
 * window's decor view, close it without a choice. Buttons are looked up and styled in onCreate, so
 * setBtn relies on the content view already being set.
 */
package others.brandapp.iit.com.brandappothers.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.view.product.SortingInterface;

public class SortDialog extends Dialog {

    private Button all_btn, vi_btn, eb_btn, sb_btn;

    private SortingInterface sortingInterface;
    /**
     * View id of the button to highlight. setBtn compares it with the four sort button ids and
     * also looks it up with findViewById, so it is expected to be one of R.id.all_btn, vi_btn,
     * eb_btn or sb_btn.
     */
    private int btnId;

    public SortDialog(Activity activity, SortingInterface sortingInterface, int btnId) {
        super(activity, R.style.ShareDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.sortingInterface = sortingInterface;
        this.btnId = btnId;
        // Any touch that reaches this listener dismisses the dialog. Returning false leaves the
        // event unconsumed, so normal dispatch continues.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_dialog_layout);

        all_btn = findViewById(R.id.all_btn);
        vi_btn = findViewById(R.id.vi_btn);
        eb_btn = findViewById(R.id.eb_btn);
        sb_btn = findViewById(R.id.sb_btn);

        findViewById(R.id.share_cancel_btn).setOnClickListener(v -> dismiss());

        // setBtn needs all four buttons found above, so it runs after the lookups.
        setBtn(all_btn, vi_btn, eb_btn, sb_btn);
        SortOnClick click = new SortOnClick();
        all_btn.setOnClickListener(click);
        vi_btn.setOnClickListener(click);
        eb_btn.setOnClickListener(click);
        sb_btn.setOnClickListener(click);
    }

    /**
     * Works in two passes. The loop picks each button's icon by its view id, sets it white, and
     * remembers in targetIconId the icon whose button id equals btnId. The block after the loop
     * then replaces that one button's icon with a highlighted copy. For example, with btnId =
     * R.id.eb_btn all four buttons get white icons, and eb_btn then gets sort_eb_icon tinted
     * colorStart.
     */
    private void setBtn(Button... btnList) {
        final int API = Build.VERSION.SDK_INT;
        Drawable icon;
        int iconId = 0;
        int targetIconId = 0;
        for (Button btn : btnList) {
            if (btn.getId() == R.id.all_btn) {
                iconId = R.drawable.sort_all_icon;
                if (btnId == R.id.all_btn)
                    targetIconId = R.drawable.sort_all_icon;
            } else if (btn.getId() == R.id.vi_btn) {
                iconId = R.drawable.sort_vi_icon;
                if (btnId == R.id.vi_btn)
                    targetIconId = R.drawable.sort_vi_icon;
            } else if (btn.getId() == R.id.eb_btn) {
                iconId = R.drawable.sort_eb_icon;
                if (btnId == R.id.eb_btn)
                    targetIconId = R.drawable.sort_eb_icon;
            } else if (btn.getId() == R.id.sb_btn) {
                iconId = R.drawable.sort_sb_icon;
                if (btnId == R.id.sb_btn)
                    targetIconId = R.drawable.sort_sb_icon;
            }

            // Above Lollipop the icon is tinted through DrawableCompat and set by resource id at
            // its intrinsic size. On older versions it is loaded, bounded to half its intrinsic
            // width and height, and color-filtered.
            if (API > Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(ContextCompat.getDrawable(getContext(), iconId),
                        ContextCompat.getColor(getContext(), R.color.white));
                btn.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
            } else {
                icon = ContextCompat.getDrawable(getContext(), iconId);
                icon.setBounds(0, 0, (int) (icon.getIntrinsicWidth() * 0.5),
                        (int) (icon.getIntrinsicHeight() * 0.5));
                icon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                ScaleDrawable scaleDrawable = new ScaleDrawable(icon, 0, 0, 0);
                // setCompoundDrawables uses the bounds set above, so a 96x96 icon is drawn at
                // 48x48.
                btn.setCompoundDrawables(null, scaleDrawable.getDrawable(), null, null);
            }
        }

        // Highlight the icon of the currently selected sort option
        if (API > Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(ContextCompat.getDrawable(getContext(), targetIconId),
                    ContextCompat.getColor(getContext(), R.color.colorStart));
            Button selectedBtn = findViewById(btnId);
            selectedBtn.setCompoundDrawablesWithIntrinsicBounds(0, targetIconId, 0, 0);
        } else {
            icon = ContextCompat.getDrawable(getContext(), targetIconId);
            icon.setBounds(0, 0, (int) (icon.getIntrinsicWidth() * 0.5),
                    (int) (icon.getIntrinsicHeight() * 0.5));
            icon.setColorFilter(Color.parseColor("#d4796c"), PorterDuff.Mode.MULTIPLY);
            ScaleDrawable scaleDrawable = new ScaleDrawable(icon, 0, 0, 0);
            Button selectedBtn = findViewById(btnId);
            selectedBtn.setCompoundDrawables(null, scaleDrawable.getDrawable(), null, null);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public class SortOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The id is written to the shared static field before the callback runs, so the
            // callback can already read it.
            Constants.SORT_ID = v.getId();
            sortingInterface.sortItemOnclick(v.getId());
            dismiss();
        }
    }
}
