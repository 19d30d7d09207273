/*
 * Helpers for the server tests: a free port, a GET reduced to one line, and a per-thread redirect
 * of csf.http.server.xml to a test resource. The redirect replaces the thread's context class
 * loader, which the config reader and the class loading consult first.
 */
package com.ai.aif.csf.protocol.http.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

public final class TestSupport
{
    private TestSupport()
    {
    }

    public static int freePort()
            throws IOException
    {
        // The port is released on close, so another process could take it before the server binds.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /**
     * The first line of a GET's body, or "HTTP code" when the answer is not 200.
     */
    public static String get(int port, String path)
            throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        if (connection.getResponseCode() != 200)
        {
            // Reading the body of a non-200 answer would throw, so the code comes back as text,
            // e.g. HTTP 404.
            return "HTTP " + connection.getResponseCode();
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8")))
        {
            return reader.readLine();
        }
    }

    /**
     * Makes the test resource (null: none) the csf.http.server.xml that this thread's starts read.
     */
    public static void useConfig(final String resource)
    {
        final ClassLoader parent = TestSupport.class.getClassLoader();
        Thread.currentThread().setContextClassLoader(new ClassLoader(parent)
        {
            @Override
            public URL getResource(String name)
            {
                if (!"csf.http.server.xml".equals(name))
                {
                    return super.getResource(name);
                }
                // Returning null makes getResourceAsStream return null, which the config reader
                // reports as a missing file; all other names resolve as usual.
                return resource == null ? null : parent.getResource(resource);
            }
        });
    }
}
