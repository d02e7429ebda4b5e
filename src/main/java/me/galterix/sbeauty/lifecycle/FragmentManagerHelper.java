/*
 * Reads private fields of a fragment manager through reflection to find the activity that hosts it
 * and the fragment that owns it. Field handles are looked up once and cached in static fields for
 * all later calls. Any reflection failure is printed and turned into a null result.
 */
package me.galterix.sbeauty.lifecycle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Field;

public class FragmentManagerHelper {
    /**
     * Resolved on the runtime class of the first manager passed in, or on the nearest superclass
     * that declares it.
     */
    private static Field sFragmentHostField = null;
    private static Field sActivityField = null;
    private static Field sParentField = null;

    public static FragmentActivity getActivity(FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        try {
            if (sFragmentHostField == null) {
                sFragmentHostField = findField(fm.getClass(), "mHost");
                sFragmentHostField.setAccessible(true);
            }
            if (sFragmentHostField != null) {
                // A null host callback falls through to the final null return.
                FragmentHostCallback hostCallback = (FragmentHostCallback) sFragmentHostField.get(fm);
                if (hostCallback != null) {
                    if (sActivityField == null) {
                        sActivityField = FragmentHostCallback.class.getDeclaredField("mActivity");
                        sActivityField.setAccessible(true);
                    }
                    if (sActivityField != null) {
                        return (FragmentActivity) sActivityField.get(hostCallback);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Fragment getParentFragment(Fragment f) {
        if (f == null) {
            return null;
        }
        // Prefers the public parent lookup; only when that returns null is the private parent
        // field of the fragment's own manager read.
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            return parent;
        }
        return getFragment(f.getFragmentManager());
    }

    public static Fragment getFragment(FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        try {
            if (sParentField == null) {
                sParentField = findField(fm.getClass(), "mParent");
                sParentField.setAccessible(true);
            }
            if (sParentField != null) {
                return (Fragment) sParentField.get(fm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Field findField(Class<?> c, String name) throws NoSuchFieldException {
        // A subclass of the manager inherits the field, so its superclasses are searched too.
        for (; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // not declared here
            }
        }
        throw new NoSuchFieldException(name);
    }
}
