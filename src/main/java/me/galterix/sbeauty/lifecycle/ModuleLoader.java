/*
 * Caches at most one instance of each module class per fragment manager and creates it on the
 * first request. Creation picks the manager and lifecycle the same way LifeCycleFactory does. It
 * then builds the module reflectively, runs its onCreate with the saved state and registers it as
 * a strong lifecycle listener. Lookups without a saved state pass null through to onCreate.
 */
package me.galterix.sbeauty.lifecycle;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import me.galterix.sbeauty.utils.Util;

/**
 * 此类管理模块
 * 模块有自己独立的生命周期依赖于{@link FragmentManager}，并需要在{@link LifeCycleModule#onCreate(Bundle)}中手动调用super
 */
public class ModuleLoader {
    /**
     * The outer map is weakly keyed by manager; the inner map links each module class to its
     * single instance.
     */
    static Map<FragmentManager, Map<Class<? extends LifeCycleModule>, LifeCycleModule>> MODULES = new WeakHashMap<>();

    private ModuleLoader() {
        throw new RuntimeException("ModuleLoader is non-instanced class");
    }

    public static <T extends LifeCycleModule> T get(Object object, Class<T> model) {
        return get(object, null, model);
    }

    public static <T extends LifeCycleModule> T get(FragmentActivity activity, Class<T> model) {
        return get(activity, null, model);
    }

    public static <T extends LifeCycleModule> T get(Fragment fragment, Class<T> model) {
        return get(fragment, null, model);
    }

    /**
     * savedState matters only when this call creates the module; an existing instance is returned
     * unchanged.
     */
    public static <T extends LifeCycleModule> T get(Object object, Bundle savedState, Class<T> model) {
        if (object instanceof FragmentActivity) {
            return get((FragmentActivity) object, savedState, model);
        }
        if (object instanceof Fragment) {
            return get((Fragment) object, savedState, model);
        }
        throw LifeCycleFactory.exception();
    }


    public static <T extends LifeCycleModule> T get(FragmentActivity activity,
                                                    Bundle savedState,
                                                    Class<T> model) {
        Util.assertNotDestroyed(activity);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Fetching the lifecycle here also attaches the lifecycle fragment on first use, before
        // any module exists.
        LifeCycle lifeCycle = LifeCycleFactory.get(activity);
        return getModule(fm, model, lifeCycle, savedState);
    }

    public static <T extends LifeCycleModule> T get(Fragment fragment,
                                                    Bundle savedState,
                                                    Class<T> model) {
        Util.assertFragmentAttached(fragment);
        FragmentManager fm = fragment.getChildFragmentManager();
        LifeCycle lifeCycle = LifeCycleFactory.get(fragment);
        return getModule(fm, model, lifeCycle, savedState);
    }

    private static <T extends LifeCycleModule> T getModule(FragmentManager fm,
                                                           Class<T> model, LifeCycle lifeCycle, Bundle saveState) {
        Map<Class<? extends LifeCycleModule>, LifeCycleModule> m = MODULES.get(fm);
        if (m == null) {
            m = new HashMap<>();
            MODULES.put(fm, m);
        }
        // The unchecked cast holds because each value is stored under its own class.
        T t = (T) m.get(model);
        if (t == null) {
            try {
                // 反射拿到私有的构造函数
                Constructor<T> constructor = model.getDeclaredConstructor(FragmentManager.class);
                // Lets the loader call a protected or private constructor from outside the
                // subclass.
                constructor.setAccessible(true);
                // 反射创建对应的实例对象
                t = constructor.newInstance(fm);
                t.onCreate(saveState);
                if (t.getApplicationContext() == null) {
                    // This exception is caught below like any other creation failure, so the
                    // caller receives null and nothing is cached.
                    throw new RuntimeException("You should call super.onCreate in model " + t.getModuleName());
                }
                // Registering after onCreate means the replay in addListener hands a fully created
                // module onStart and onResume at once if the component is already running. The
                // strong hold lasts until the lifecycle is destroyed.
                lifeCycle.addListener(t);
                // Stored only after every step has succeeded, so a failed creation is retried on
                // the next request.
                m.put(model, t);
            } catch (Exception e) {
                // Any failure, including a subclass without a FragmentManager constructor, is
                // printed, and the method returns null.
                e.printStackTrace();
                t = null;
            }
        }
        return t;
    }

    /**
     * Only checks the cache; it never creates a module.
     */
    public static <T extends LifeCycleModule> boolean hasModule(FragmentManager fm, Class<T> model) {
        Map<Class<? extends LifeCycleModule>, LifeCycleModule> m = MODULES.get(fm);
        if (m != null) {
            return m.get(model) != null;
        }
        return false;
    }

    /**
     * 获取{@link FragmentManager}模块。注意：该函数内部使用了新的集合。
     */
    public static Set<LifeCycleModule> getModuleSet(FragmentManager fragmentManager) {
        Map<Class<? extends LifeCycleModule>, LifeCycleModule> m = MODULES.get(fragmentManager);
        if (m != null) {
            // Returns a copy, so callers may modify it without affecting the registry; an unknown
            // manager yields an empty set.
            return new HashSet<>(m.values());
        }
        return new HashSet<>();
    }
}
