/*
 * Checks that stop returns quietly with nothing started, after a start that failed to bind, and
 * when called twice. It also checks that a start after those stops leaves its port closed.
 */
package com.ai.aif.csf.protocol.http.server.starter;

import static com.ai.aif.csf.protocol.http.server.TestSupport.freePort;
import static com.ai.aif.csf.protocol.http.server.TestSupport.get;
import static org.junit.Assert.fail;

import java.net.BindException;
import java.net.ConnectException;
import java.net.ServerSocket;

import org.junit.Test;

public class StopTest
{
    @Test
    public void stopsAfterAFailedStartAndOnlyLogsOtherwise()
            throws Exception
    {
        HttpServerStarter starter = HttpServerStarter.getServer();
        starter.stop();

        // Holding this socket open keeps the port busy, so the start fails with BindException; the
        // port is freed when the block ends.
        try (ServerSocket taken = new ServerSocket(0))
        {
            try
            {
                starter.startCsf(false, String.valueOf(taken.getLocalPort()));
                fail("the port is taken");
            }
            catch (BindException expected)
            {
            }
            starter.stop();
            starter.stop();
        }

        int port = freePort();
        starter.startCsf(false, String.valueOf(port));
        try
        {
            get(port, "/csf");
            fail("started after stop");
        }
        catch (ConnectException expected)
        {
        }
    }
}
