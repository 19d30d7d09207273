package com.ai.aif.csf.protocol.http.server.starter;

import static com.ai.aif.csf.protocol.http.server.TestSupport.get;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartFromFileTest
{
    @Test
    public void startWithoutParamsListensOnThePortOfTheShippedFile()
            throws Exception
    {
        HttpServerStarter.getServer().start(null);
        assertEquals("HTTP 404", get(37777, "/csf"));
        HttpServerStarter.getServer().stop();
    }
}
