/*
 * Loads the HTTP server section of the CSF configuration once, lazily, and exposes its common
 * items, servlets and filters by category name. getInstance must be called before any accessor,
 * and all callers share the one parsed result.
 */
package com.ai.aif.csf.protocol.http.server.config;

import com.ai.aif.csf.common.config.parser.CsfConfigParser;
import com.ai.aif.csf.common.config.proxy.CsfConfigParserProxy;
import com.ai.aif.csf.common.exception.CsfException;

import java.util.HashMap;
import java.util.Map;

public class HttpServerConfig
{

    /**
     * volatile lets the double-checked lock publish INSTANCE to other threads only after init has
     * completed.
     */
    private static volatile HttpServerConfig INSTANCE = null;

    private static final Object LOCKER = new Object();

    private CsfConfigParser.Csf csf;

    public static HttpServerConfig getInstance()
            throws CsfException
    {
        if (INSTANCE == null)
        {
            synchronized (LOCKER)
            {
                if (INSTANCE == null)
                {
                    HttpServerConfig config = new HttpServerConfig();
                    config.init();
                    // Assigned only after init returns, so an init that throws leaves INSTANCE
                    // null and the next getInstance call tries again.
                    INSTANCE = config;
                }
            }
        }

        return INSTANCE;
    }

    private void init()
            throws CsfException
    {
        csf = CsfConfigParserProxy.getHttpServerConfig();
    }

    public Map getCommon()
    {
        CsfConfigParser.Category category = csf.getCategory("http.server.common");
        // A missing category gives an empty map, so the starter's putAll leaves its params as they
        // were; the servlet and filter accessors return null instead, and the starter checks for
        // it.
        return category != null ? category.getItems() : new HashMap();
    }

    public CsfConfigParser.Servlets getServlets()
    {
        CsfConfigParser.Category category = csf.getCategory("http.server.servlets");
        return category != null ? category.getServlets() : null;
    }

    public CsfConfigParser.Filters getFilters()
    {
        CsfConfigParser.Category category = csf.getCategory("http.server.filters");
        return category != null ? category.getFilters() : null;
    }

}
