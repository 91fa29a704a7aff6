package com.selnotro.atwork.support;

/**
 * A single fragment screen that is never intercepted on its start: the lock and fallback login
 * screens, which must show while the program is locked.
 */
public abstract class NoFilterSingleFragmentActivity extends SingleFragmentActivity {

    @Override
    public boolean shouldInterceptOnStart() {
        return false;
    }

    @Override
    public boolean shouldCheckBioAuthSetting() {
        return false;
    }
}
