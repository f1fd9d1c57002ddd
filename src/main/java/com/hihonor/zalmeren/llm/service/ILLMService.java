package com.hihonor.zalmeren.llm.service;

import android.os.IInterface;

/**
 * 功能描述：LLMService的接口定义
 *
 */
public interface ILLMService extends IInterface {
}
