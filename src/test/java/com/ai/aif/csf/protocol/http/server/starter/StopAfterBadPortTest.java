/*
 * A port of 8o80 is expected to throw NumberFormatException before anything listens, and stop must
 * then return without throwing.
 */
package com.ai.aif.csf.protocol.http.server.starter;

import static org.junit.Assert.fail;

import org.junit.Test;

public class StopAfterBadPortTest
{
    @Test
    public void stopsAfterAStartThatThrewBeforeListening()
            throws Exception
    {
        HttpServerStarter starter = HttpServerStarter.getServer();
        try
        {
            starter.startCsf(false, "8o80");
            fail("the port is not a number");
        }
        catch (NumberFormatException expected)
        {
        }
        starter.stop();
    }
}
