/*
 * Starts the access and monitor servlets on a free port, checks that each answers, and expects the
 * port to refuse connections once the server is stopped.
 */
package com.ai.aif.csf.protocol.http.server.starter;

import static com.ai.aif.csf.protocol.http.server.TestSupport.freePort;
import static com.ai.aif.csf.protocol.http.server.TestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.ConnectException;

import org.junit.Test;

public class StartCsfTest
{
    @Test
    public void servesAccessAndMonitorServletsUntilStopped()
            throws Exception
    {
        int port = freePort();
        HttpServerStarter.getServer().startCsf(true, String.valueOf(port));
        assertEquals("HttpAccessImpl GET /csf", get(port, "/csf"));
        // The query string is echoed after the path, so a=1 must reach the servlet.
        assertEquals("ThreadPoolMonitorServlet GET /threadPool a=1", get(port, "/threadPool?a=1"));

        HttpServerStarter.getServer().stop();
        // Only ConnectException counts as stopped; any other IOException fails the test.
        try
        {
            get(port, "/csf");
            fail("still serving after stop");
        }
        catch (ConnectException expected)
        {
        }
    }
}
