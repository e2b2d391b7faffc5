/*
 * Activity base that registers each instance with App for its lifetime and fixes the setup order
 * in onCreate: content view first, then data, views and listeners.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalnoren.app.App;

/**
 * Activity基类：设置initContentView()的视图，再依次调用initData、initView、initListener；
 * 存在期间位于App的Activity栈中
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        setContentView(initContentView());
        // initData runs before initView so views can be filled from loaded data, and initListener
        // runs last, once the views exist.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract View initContentView();

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
