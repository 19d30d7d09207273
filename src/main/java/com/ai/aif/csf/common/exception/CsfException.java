/*
 * Checked exception whose message is the error's pattern with params filled in order, e.g. {0} by
 * params[0].
 */
package com.ai.aif.csf.common.exception;

import java.text.MessageFormat;

public class CsfException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CsfException(CsfError error, Object[] params)
    {
        super(MessageFormat.format(error.text, params));
    }
}
