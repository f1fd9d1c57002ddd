/*
 * Gives subclasses one clearTask entry point: it asks the subclass for its model and clears that
 * model's tasks only when the model is non-null.
 */
package com.hihonor.calendar.subscription.presenter;

import com.hihonor.calendar.subscription.model.BaseModel;

/**
 * <p>
 *     基类，公共指令写到基类
 */
public abstract class BasePresenter {

    protected abstract BaseModel getBaseModel();

    /**
     * 获取基类,清空任务
     */
    public void clearTask() {
        BaseModel baseModel = getBaseModel();
        if (baseModel != null) {
            baseModel.clearTask();
        }
    }
}
