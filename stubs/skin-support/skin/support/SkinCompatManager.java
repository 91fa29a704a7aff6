// Stand-in for ximsfei's Android-skin-support 4 (skin.support): the skin manager. withoutActivity
// follows the app's activities and puts a view factory in front of each one's layout inflater: the
// added inflaters make the skin-aware views, which are kept (weakly) and dressed again on
// notifyUpdateSkin, with the live activities that are skin-aware themselves. loadSkin runs the
// loader strategy of the type given (on the calling thread here), then dresses the views. One
// manager an application: a new application (a new process) gets a new one.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {

    public interface SkinLoaderStrategy {
        /** sets the skin up; the skin's name, or null when it could not be loaded */
        String loadSkinInBackground(Context context, String skinName);

        ColorStateList getColor(Context context, String skinName, int resId);

        ColorStateList getColorStateList(Context context, String skinName, int resId);

        Drawable getDrawable(Context context, String skinName, int resId);

        String getTargetResourceEntryName(Context context, String skinName, int resId);

        int getType();
    }

    private static volatile SkinCompatManager sInstance;

    private final Application mApplication;
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private final SparseArray<SkinLoaderStrategy> mStrategies = new SparseArray<>();
    private final List<WeakReference<SkinCompatSupportable>> mSkinViews = new ArrayList<>();
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    private SkinCompatManager(Application application) {
        mApplication = application;
    }

    public static SkinCompatManager init(Context context) {
        if (null == sInstance || sInstance.mApplication != context.getApplicationContext()) {
            synchronized (SkinCompatManager.class) {
                if (null == sInstance || sInstance.mApplication != context.getApplicationContext()) {
                    sInstance = new SkinCompatManager((Application) context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public static SkinCompatManager withoutActivity(Application application) {
        SkinCompatManager manager = init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                manager.installViewFactory(activity.getLayoutInflater());
                synchronized (manager.mActivities) {
                    manager.mActivities.add(new WeakReference<>(activity));
                }
            }
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {
                synchronized (manager.mActivities) {
                    Iterator<WeakReference<Activity>> it = manager.mActivities.iterator();
                    while (it.hasNext()) {
                        Activity live = it.next().get();
                        if (null == live || live == activity) {
                            it.remove();
                        }
                    }
                }
            }
        });
        return manager;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        mStrategies.put(strategy.getType(), strategy);
        return this;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return mInflaters;
    }

    /** the skin's name, or null when no strategy of the type is added or it could not load */
    public String loadSkin(String skinName, int strategyType) {
        SkinLoaderStrategy strategy = mStrategies.get(strategyType);
        if (null == strategy) {
            return null;
        }
        String loaded = strategy.loadSkinInBackground(mApplication, skinName);
        if (null == loaded) {
            SkinCompatResources.getInstance().reset();
        }
        notifyUpdateSkin();
        return loaded;
    }

    /** dresses every skin-aware view still alive again, then the skin-aware activities */
    public void notifyUpdateSkin() {
        List<SkinCompatSupportable> views = new ArrayList<>();
        synchronized (mSkinViews) {
            Iterator<WeakReference<SkinCompatSupportable>> it = mSkinViews.iterator();
            while (it.hasNext()) {
                SkinCompatSupportable view = it.next().get();
                if (null == view) {
                    it.remove();
                } else {
                    views.add(view);
                }
            }
        }
        for (SkinCompatSupportable view : views) {
            view.applySkin();
        }
        List<Activity> activities = new ArrayList<>();
        synchronized (mActivities) {
            for (WeakReference<Activity> ref : mActivities) {
                Activity activity = ref.get();
                if (activity instanceof SkinCompatSupportable && !activity.isFinishing()) {
                    activities.add(activity);
                }
            }
        }
        for (Activity activity : activities) {
            ((SkinCompatSupportable) activity).applySkin();
        }
    }

    private View createView(View parent, String name, Context context, AttributeSet attrs, LayoutInflater.Factory2 next) {
        View view = null;
        for (SkinLayoutInflater inflater : mInflaters) {
            view = inflater.createView(context, name, attrs);
            if (null != view) {
                break;
            }
        }
        if (null == view && null != next) {
            view = next.onCreateView(parent, name, context, attrs);
        }
        if (null == view && name.contains(".")) {
            view = createSkinAwareView(name, context, attrs);
        }
        if (view instanceof SkinCompatSupportable) {
            synchronized (mSkinViews) {
                mSkinViews.add(new WeakReference<>((SkinCompatSupportable) view));
            }
        }
        return view;
    }

    /** a view class of the app's own that is skin-aware (SkinCompatSupportable), made here so it is dressed again */
    private static View createSkinAwareView(String name, Context context, AttributeSet attrs) {
        try {
            Class<?> type = Class.forName(name, false, context.getClassLoader());
            if (View.class.isAssignableFrom(type) && SkinCompatSupportable.class.isAssignableFrom(type)) {
                return (View) type.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
            }
        } catch (ReflectiveOperationException e) {
            // left to the inflater
        }
        return null;
    }

    /** puts the skin factory in front of the inflater's own (AppCompat's, when it set one already) */
    void installViewFactory(LayoutInflater layoutInflater) {
        LayoutInflater.Factory2 next = layoutInflater.getFactory2();
        LayoutInflater.Factory2 factory = new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return createView(parent, name, context, attrs, next);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return createView(null, name, context, attrs, next);
            }
        };
        if (null == next && null == layoutInflater.getFactory()) {
            layoutInflater.setFactory2(factory);
            return;
        }
        try {
            for (String fieldName : new String[]{"mFactory", "mFactory2"}) {
                Field field = LayoutInflater.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(layoutInflater, factory);
            }
        } catch (ReflectiveOperationException e) {
            // the inflater keeps its own factory: views are not skin-aware on this screen
        }
    }
}
