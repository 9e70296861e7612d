/*
 * Analytics plugin contract covering login, logout, task, currency, item, level, payment,
 * role-entry and custom events and logs.
 */
package com.selvabex.sdk;

import java.util.Map;

/**
 * 统计插件接口
 */
public interface IAnalytics {

    /**
     * Answers by method name whether an implementation handles that call.
     */
    boolean isSupportMethod(String method);

    void login(String user);

    void loginChannel(String loginChannel);

    void logout();

    void startTask(String taskId, String organizationId);

    void bonus(String stype, int value, double amount, int vtype);

    void buy(String item, int itemNumber, double priceInVirtualCurrency);

    void use(String item, int itemNumber, double priceInVirtualCurrency);

    void levelup(int level);

    void pay(double cashAmount, int level);

    void enter(UserExtraData extraData);

    void customeEvent(String eventId, Map map);

    void customLog(Throwable tr, String type);

    void customLog(String log, String type);
}
