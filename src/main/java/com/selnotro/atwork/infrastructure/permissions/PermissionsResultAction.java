package com.selnotro.atwork.infrastructure.permissions;

/**
 * What to do once the asked permissions are known: onGranted when all of them are, else onDenied
 * with the first one refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
