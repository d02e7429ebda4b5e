/*
 * Shows the user's money figures and two record pages. onCreate reads the cached user and closes
 * at once if none is stored. Otherwise it fills four amount fields and sets up a ViewPager with
 * the transaction and withdrawal record fragments. Each onResume fetches fresh user details,
 * stores them in LocalUserManager and refills the amounts. Tab views map to pages by their numeric
 * tag, and mLastView tracks the selected tab, which is kept disabled.
 */
package com.talvitec.phonelive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.MoneyPagerAdapter;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.fragment.TransactionRecordMagicFragment;
import com.talvitec.phonelive.fragment.WithdrawalsRecordMagicFragment;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class MoneyMagicActivity extends BaseMagicActivity {

    @BindView(R.id.money_viewpager)
    ViewPager mViewPager;
    /**
     * Fragment classes in page order: index 0 is the transaction records and index 1 the
     * withdrawals, matching the tab tags read in onTabItemClick.
     */
    private List<Class> classes=new ArrayList<Class>();
    @BindView(R.id.money_total_value)
    TextView mTotalView;
    @BindView(R.id.money_withdraw_value)
    TextView mWithdrawView;
    @BindView(R.id.money_yqr_value)
    TextView mYqrView;
    @BindView(R.id.money_wqr_value)
    TextView mWqrView;
    /**
     * Tab currently shown as selected; starts as the money_tab_jiaoyi view in onCreate.
     */
    private View mLastView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.MONEY);
        UserBean bean= LocalUserManager.get().getUser();
        if (bean == null) {
            finish();
            // Returning here stops the rest of setup, which needs the user's id and amounts.
            return;
        }

        bindTopData(bean);
        mLastView = findViewById(R.id.money_tab_jiaoyi);
        classes.add(TransactionRecordMagicFragment.class);
        classes.add(WithdrawalsRecordMagicFragment.class);


        mViewPager.setOffscreenPageLimit(3);
        // The adapter gets the page classes together with the user's id.
        MoneyPagerAdapter adapter=new MoneyPagerAdapter(getSupportFragmentManager(),classes,bean.getId());
        mViewPager.setAdapter(adapter);
    }

    private void bindTopData(UserBean bean) {
        // Amounts are divided by 100 and printed with Double's default formatting, e.g. 12345
        // becomes "123.45" and 12300 becomes "123.0".
        mTotalView.setText(String.format("%s", bean.getProfit_money() / 100d));
        mWithdrawView.setText(String.format("%s", bean.getBalance() / 100d));
        mYqrView.setText(String.format("%s", bean.getConfirm_money() / 100d));
        mWqrView.setText(String.format("%s", bean.getUn_confirm_money() / 100d));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so values changed elsewhere, such as after a withdrawal, show when
        // the user returns.
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, HttpUrlConfig.USER_DETAIL, null, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                // Skips the update when getView() returns null, so a late response does not touch
                // absent views.
                if (getView() == null) {
                    return;
                }
                UserBean bean = ParseUtil.buildGson().fromJson(response, UserBean.class);
                // The cache is replaced with the server copy before the amounts are redrawn.
                LocalUserManager.get().updateUser(bean);
                bindTopData(bean);
            }
        }, null, null, null, mOnInvalidTokenListener);

    }
    @OnClick(R.id.money_withdraw)
    void onWithdrawClick() {
        startActivity(new Intent(this, WithdrawMagicActivity.class));
    }
    @OnClick(R.id.title_left_image_view2)
    void onBackClick() {
        finish();
    }

    public static final String KEY_ID = "KEY_USER_ID";

    @OnClick({R.id.money_tab_jiaoyi, R.id.money_tab_tx})
    void onTabItemClick(TextView text) {
        // The tag must hold a page index string such as "0" or "1"; anything else throws
        // NumberFormatException.
        int index=Integer.parseInt((String) text.getTag());
        mViewPager.setCurrentItem(index,false);
        // Re-enables the previous tab and disables the clicked one, so a disabled tab marks the
        // selection and cannot be clicked again.
        mLastView.setEnabled(true);
        text.setEnabled(false);
        mLastView = text;
    }



}
