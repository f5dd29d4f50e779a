/*
 * Fragment base that defers loading: lazyLoad runs each time the fragment is reported visible to
 * the user, not when it is created, and isVisible mirrors that state. isReqIng is a guard that
 * subclasses set while a request runs and clear through resetIsReqIng.
 */
package com.lanvotor.merchantyouc.base;

import android.os.Handler;

import com.lanvotor.merchantyouc.util.ToastUtils;

public abstract class LazyFragment extends BaseFragment {
    //是否正在请求中，用于防止重复请求
    protected boolean isReqIng;
    //标志位，标志页面已经可见过
    private boolean hasStarted = false;
    protected boolean isVisible;

    //重写该方法达到懒加载的效果
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hasStarted = true;
            isVisible = true;
            onVisible();
        } else if (hasStarted) {
            hasStarted = false;
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {

    }

    protected abstract void lazyLoad();

    @Override
    protected void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    protected void showToast(int msgRes) {
        ToastUtils.showToast(msgRes);
    }

    protected void resetIsReqIng() {
        // 延迟500毫秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isReqIng = false;
            }
        }, 500);
    }
}
