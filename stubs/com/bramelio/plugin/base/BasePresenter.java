/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.base;

import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.manager.route.dto.RequestParams;

public abstract class BasePresenter {
    public RequestParams requestParams;

    public abstract void modelCallBack(TaskMessage message);
}
