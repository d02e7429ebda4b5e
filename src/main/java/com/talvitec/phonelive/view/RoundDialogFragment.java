/*
 * Base class for plain rounded dialogs. onStart sizes the window to the screen width minus twice
 * dialog_fragment_margin, with wrap-content height, and onViewCreated applies the dialog_corner_bg
 * background.
 */
package com.talvitec.phonelive.view;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.utils.BaseUtil;

public class RoundDialogFragment extends BaseDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // A subclass that calls super first can then override this size, as LoginDialogFragment
        // does.
        setDialogAttr(BaseUtil.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.dialog_fragment_margin) * 2,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRoundStyle(view, R.drawable.dialog_corner_bg);
    }
}
