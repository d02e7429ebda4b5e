/*
 * Privacy terms dialog whose text contains links that open a web page, and which reports accept or
 * decline to its caller through ResultDialogFragment. Accepting also saves a preference so the
 * dialog is not shown again.
 */
package com.talvitec.phonelive.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.utils.BaseUtil;
import com.talvitec.phonelive.utils.NavigationUtil;
import com.talvitec.phonelive.utils.SpannableContentParseUtil;

public class UserPrivacyDialog extends ResultRoundDialogFragment {

    @BindView(R.id.user_privacy_content)
    TextView mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_user_privacy, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Example: a width of 840 gives 840 * 377 / 295 - 100 = 1073 - 100 = 973 in integer math.
        // This size replaces the one set by super.onStart, which stays in place when there is no
        // context.
        int width = BaseUtil.getScreenWidth(context) - BaseUtil.dip2px(context, 80);
        int height = (width * 377 / 295) - 100;
        setDialogAttr(width,
                height);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRoundStyle(view, R.drawable.dialog_corner_bg);
        setCanceledOnTouchOutside(false);
        String content = view.getContext().getResources().getString(R.string.user_privacy_content);
        // LinkMovementMethod makes the parsed link spans clickable, and each click opens its url
        // through NavigationUtil while an activity is attached.
        mContentView.setMovementMethod(LinkMovementMethod.getInstance());
        mContentView.setText(SpannableContentParseUtil.parse(view.getContext(), content, url ->{
            if (getActivity() != null) {
                NavigationUtil.startWeb(getActivity() , url);
            }
        }));
    }

    @OnClick(R.id.ll_cancel)
    void onCancelClick() {
        // Each result must be set before dismiss(), because dismissal delivers whatever result is
        // stored at that moment.
        setResult(Activity.RESULT_CANCELED);
        dismiss();
    }

    @OnClick(R.id.ll_ok)
    void onOKClick() {
        setResult(Activity.RESULT_OK);
        dismiss();
        getActivity().getSharedPreferences("show_private" , Context.MODE_PRIVATE ).edit()
                .putBoolean("isShowPrivate" , false).apply();
    }

}
