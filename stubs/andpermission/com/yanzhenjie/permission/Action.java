// Stand-in for AndPermission's result callback (com.yanzhenjie.permission.Action).
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
