/*
 * Result-reporting dialog with the same rounded background and sizing as RoundDialogFragment:
 * screen width minus dialog_fragment_margin on each side, and wrap-content height.
 */
package com.talvitec.phonelive.view;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.utils.BaseUtil;

public class ResultRoundDialogFragment extends ResultDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Example: a 1080 px screen with a 48 px margin gives a width of 1080 - 96 = 984.
        setDialogAttr(BaseUtil.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.dialog_fragment_margin) * 2,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRoundStyle(view, R.drawable.dialog_corner_bg);
    }

}
