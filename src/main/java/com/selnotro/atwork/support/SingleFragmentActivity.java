package com.selnotro.atwork.support;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selnotro.atwork.R;

/**
 * A screen that hosts one fragment, made by createFragment, in R.id.fragmentContainer. A back press
 * goes to the fragment first when it is a BackHandledFragment. A fragment made without arguments gets
 * the intent's extras as its arguments, where the screens' fragments read them.
 */
public abstract class SingleFragmentActivity extends AtworkBaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        if (null == fragment) {
            fragment = createFragment();
            if (null == fragment.getArguments() && null != getIntent().getExtras()) {
                fragment.setArguments(getIntent().getExtras());
            }
            fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }

    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** the hosted fragment repaints what the skin colours too */
    @Override
    public void applySkin() {
        super.applySkin();
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BackHandledFragment && null != fragment.getView()) {
            ((BackHandledFragment) fragment).applySkin();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BackHandledFragment && ((BackHandledFragment) fragment).onBackPressed()) {
            return;
        }
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }
}
