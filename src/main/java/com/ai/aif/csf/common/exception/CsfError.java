/*
 * Error codes, each with a MessageFormat pattern that CsfException fills in.
 */
package com.ai.aif.csf.common.exception;

/**
 * 错误码及其信息，信息中的{0}、{1}由CsfException的参数填充。
 */
public enum CsfError
{
    CLASS_NOT_IMPL_INTERFACE("类{0}没有实现接口{1}"),

    CONFIG_READ_FAILED("读取配置文件{0}失败:{1}");

    final String text;

    private CsfError(String text)
    {
        this.text = text;
    }
}
