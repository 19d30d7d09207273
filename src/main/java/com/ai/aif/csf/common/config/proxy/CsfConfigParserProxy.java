/*
 * Reads csf.http.server.xml from the classpath and parses it into a Csf, turning a missing file or
 * any parse failure into a CsfException with CONFIG_READ_FAILED.
 */
package com.ai.aif.csf.common.config.proxy;

import com.ai.aif.csf.common.config.parser.CsfConfigParser;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

import java.io.InputStream;

public final class CsfConfigParserProxy
{
    private static final String HTTP_SERVER_CONFIG = "csf.http.server.xml";

    private CsfConfigParserProxy()
    {
    }

    /**
     * 从classpath读取并解析csf.http.server.xml，文件不存在或无法解析时抛出CsfException。
     */
    public static CsfConfigParser.Csf getHttpServerConfig()
            throws CsfException
    {
        // The context loader comes first, so a thread that swaps it in, as the tests do, decides
        // which file is read.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
        {
            loader = CsfConfigParserProxy.class.getClassLoader();
        }
        InputStream in = loader.getResourceAsStream(HTTP_SERVER_CONFIG);
        if (in == null)
        {
            throw new CsfException(CsfError.CONFIG_READ_FAILED, new Object[] { HTTP_SERVER_CONFIG, "文件不存在" });
        }
        // The stream is closed whether parsing returns or throws.
        try (InputStream stream = in)
        {
            return CsfConfigParser.parse(stream);
        }
        catch (Exception e)
        {
            // A cause without a message shows as null in the text.
            throw new CsfException(CsfError.CONFIG_READ_FAILED, new Object[] { HTTP_SERVER_CONFIG, e.getMessage() });
        }
    }
}
