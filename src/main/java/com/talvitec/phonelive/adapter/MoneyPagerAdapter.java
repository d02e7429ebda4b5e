/*
 * Supplies one pager page per fragment class in the given list and gives every page the same user
 * id as an argument. getItem reuses a fragment already registered under the class's simple name,
 * or else creates one by reflection.
 */
package com.talvitec.phonelive.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MoneyPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;

    private List<Class> classes;

    private long userId;

    public MoneyPagerAdapter(FragmentManager fm, List<Class> classes, long userId) {
        super(fm);
        this.fm = fm;
        this.classes = classes;
        this.userId = userId;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Class clazz = classes.get(position);
        String clazzName = clazz.getSimpleName();
        Fragment fragment = findOrCreateFragment(clazzName, clazz);
        Bundle bundle = new Bundle();
        // A fresh Bundle is set on each call, replacing any arguments the fragment held; pages
        // read the id under the key KEY_USER_ID.
        bundle.putLong("KEY_USER_ID", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    private <T extends Fragment> T findOrCreateFragment(String tag, Class<T> clazz) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f != null && clazz.isInstance(f)) {
            return (T) f;
        } else {
            try {
                // This needs a public no-argument constructor; any reflection failure is rethrown
                // as an unchecked exception.
                return clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
