package com.rennotec.interfaces;

/**
 * 历史轨迹接口功能
 *
 */
public interface HistoryImpl {

    /**
     * 历史轨迹
     */
    void historyBtnClick();

    /**
     * 取消报警
     */
    void cancelAlarmBtnClick();

}
