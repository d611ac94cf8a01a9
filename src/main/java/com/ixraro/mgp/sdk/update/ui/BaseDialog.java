/*
 * Subclasses set their content later, in onCreate. Requesting the no-title feature here in the
 * constructor keeps it ahead of setContentView, as the window requires.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 更新弹窗的基类: 无标题, 点击外部和返回键不关闭
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initEvent();
}
