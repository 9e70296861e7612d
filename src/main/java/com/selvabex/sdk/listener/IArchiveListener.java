/*
 * Callback interface that hands the user archive result over as a YFYResultInfo.
 */
package com.selvabex.sdk.listener;

import com.selvabex.sdk.YFYResultInfo;

/**
 * 用户存档结果监听
 */
public interface IArchiveListener {

    void onArchiveResult(YFYResultInfo resultInfo);
}
