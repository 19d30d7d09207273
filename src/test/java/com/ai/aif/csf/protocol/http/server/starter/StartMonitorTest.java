/*
 * Starts only the monitor servlets on a free port and expects each of their three paths to answer,
 * while /csf, left unmapped, comes back as HTTP 404.
 */
package com.ai.aif.csf.protocol.http.server.starter;

import static com.ai.aif.csf.protocol.http.server.TestSupport.freePort;
import static com.ai.aif.csf.protocol.http.server.TestSupport.get;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartMonitorTest
{
    @Test
    public void servesTheMonitorServletsOnly()
            throws Exception
    {
        int port = freePort();
        HttpServerStarter.getServer().startMonitor(String.valueOf(port));
        assertEquals("ApplicationCmdMonitorServlet GET /application.commands", get(port, "/application.commands"));
        assertEquals("ServiceCmdMonitorServlet GET /service.commands", get(port, "/service.commands"));
        assertEquals("ThreadPoolMonitorServlet GET /threadPool", get(port, "/threadPool"));
        // get turns the non-200 answer into text instead of throwing.
        assertEquals("HTTP 404", get(port, "/csf"));
        HttpServerStarter.getServer().stop();
    }
}
