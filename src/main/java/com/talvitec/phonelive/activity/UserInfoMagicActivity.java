/*
 * Shows another user's profile page by hosting a MeMagicFragment inside this activity. onCreate
 * reads the user id and title from the launching intent and puts the title on the toolbar. It
 * hands the id to the fragment with the is-me flag set to false. The toolbar's left image closes
 * the activity.
 */
package com.talvitec.phonelive.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.home.MeMagicFragment;

public class UserInfoMagicActivity extends BaseMagicActivity {

    public static final String KEY_ID = "key_id";
    public static final String KEY_IS_ME = "is_me";
    public static final String KEY_TITLE = "key_title";

    private String mUserId;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.USER_INFO);
        findViewById(R.id.title_left_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Either extra is null when the caller did not set it: a null title leaves the toolbar
        // text empty, and a null id is passed to the fragment as it is.
        mUserId = getIntent().getStringExtra(KEY_ID);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        mToolbarTitle.setText(mTitle);
        Fragment meFragment = new MeMagicFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, mUserId);
        bundle.putBoolean(KEY_IS_ME, false);
        meFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment's simple class name is used as its tag, so it can be looked up by that
        // name.
        fragmentTransaction.add(R.id.user_page_content, meFragment, meFragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }
}
