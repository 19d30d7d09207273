package com.ai.aif.csf.protocol.http.server.starter;

import java.net.Socket;

import org.junit.Test;

public class StartFromFileTest
{
    @Test
    public void startWithoutParamsListensOnThePortOfTheShippedFile()
            throws Exception
    {
        // Null params: the port comes only from the csf.http.server.xml on the classpath, expected
        // to be 37777.
        HttpServerStarter.getServer().start(null);
        // The client closes first, so the fixed port is left free for the next start.
        new Socket("localhost", 37777).close();
        HttpServerStarter.getServer().stop();
    }
}
