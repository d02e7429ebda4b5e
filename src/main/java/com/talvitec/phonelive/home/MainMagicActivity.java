package com.talvitec.phonelive.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.NavigationUtil;
import com.talvitec.phonelive.utils.RequestCode;
import com.talvitec.phonelive.view.ResultDialogFragment;
import com.talvitec.phonelive.view.UserPrivacyDialog;

import org.json.JSONObject;

/**
 * The start screen: a tab bar over four fragments (home, recommend, message, me), each added the
 * first time its tab is chosen and then only shown or hidden, so each keeps its state and applies
 * its own toolbar style when shown (onHiddenChanged). The message and me tabs and the upload
 * button need a login. Also opens what a tapped push message ("push" extra) points at, and asks
 * for the privacy terms until they are accepted.
 */
public class MainMagicActivity extends BaseMagicActivity implements ResultDialogFragment.Callback {

    private static final String STATE_TAB = "main_tab";

    public static final int TAB_HOME = 0;
    public static final int TAB_RECOMMEND = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_ME = 3;

    private static final Class<?>[] TAB_FRAGMENTS = {HomeMagicFragment.class,
            RecommendMagicFragment.class, MessageMagicFragment.class, MeMagicFragment.class};

    private View[] mTabViews;
    private int mCurrentTab = -1;
    private StartMeReceiver mStartMeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabViews = new View[]{findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_recommend),
                findViewById(R.id.main_tab_message), findViewById(R.id.main_tab_me)};
        for (int i = 0; i < mTabViews.length; i++) {
            final int tab = i;
            mTabViews[i].setOnClickListener(v -> selectTab(tab));
        }
        findViewById(R.id.main_tab_upload).setOnClickListener(v -> onUploadClick());

        // After a recreation the fragments come back with their shown/hidden state; only the tab
        // views need the selection again.
        selectTab(savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt(STATE_TAB, TAB_HOME));

        mStartMeReceiver = new StartMeReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mStartMeReceiver, new IntentFilter("startMeFragment"));

        if (savedInstanceState == null && getSharedPreferences("show_private", Context.MODE_PRIVATE)
                .getBoolean("isShowPrivate", true)) {
            new UserPrivacyDialog().showForResult(this, RequestCode.REQUEST_USER_PRIVACY);
        }

        if (savedInstanceState == null) {
            handlePush(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePush(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, mCurrentTab);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mStartMeReceiver);
        super.onDestroy();
    }

    public void selectHomePage() {
        selectTab(TAB_HOME);
    }

    /**
     * Shows the tab's fragment and hides the others. The message and me tabs open the login
     * dialog instead while nobody is logged in.
     */
    private void selectTab(int tab) {
        if ((tab == TAB_MESSAGE || tab == TAB_ME) && !LocalUserManager.get().isLogin()) {
            NavigationUtil.login(this);
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(tabTag(i));
            if (i == tab) {
                if (fragment == null) {
                    fragment = ui.findOrCreateFragment(tabTag(i), TAB_FRAGMENTS[i].asSubclass(Fragment.class));
                    transaction.add(R.id.main_content, fragment, tabTag(i));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            mTabViews[i].setSelected(i == tab);
        }
        // A broadcast or push can arrive while this screen is stopped, after its state was saved.
        transaction.commitAllowingStateLoss();
        mCurrentTab = tab;
    }

    private static String tabTag(int tab) {
        return TAB_FRAGMENTS[tab].getSimpleName();
    }

    private void onUploadClick() {
        if (!LocalUserManager.get().isLogin()) {
            NavigationUtil.login(this);
            return;
        }
        startActivity(new Intent(this, UploadFormMagicActivity.class));
    }

    /**
     * Opens what a tapped push message points at: {"type":..,"param":{"title","content","target"}}
     * where type video and user take the id in target, message shows the message tab and app only
     * brings the app up. A message that does not parse opens nothing.
     */
    private void handlePush(Intent intent) {
        String push = intent.getStringExtra("push");
        if (push == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(push);
            JSONObject param = obj.optJSONObject("param");
            String target = param == null ? "" : param.optString("target");
            switch (obj.optString("type")) {
                case "video":
                    NavigationUtil.startVideoDetail(this, target, null, null, null);
                    break;
                case "user":
                    NavigationUtil.startUserPage(this, target, null);
                    break;
                case "message":
                    selectTab(TAB_MESSAGE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        // Declining the privacy terms closes the app.
        if (requestCode == RequestCode.REQUEST_USER_PRIVACY && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * An upload finished: its video is on the user's own page, so show the me tab.
     */
    private class StartMeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectTab(TAB_ME);
        }
    }
}
