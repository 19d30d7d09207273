/*
 * Stand-in for the framework's monitor of its executor thread pools, served at /threadPool.
 * It only answers each request with one line, see StandInServlet.
 */
package com.ai.aif.csf.executor.monitor;

import com.ai.aif.csf.stubs.StandInServlet;

public class ThreadPoolMonitorServlet extends StandInServlet
{
    private static final long serialVersionUID = 1L;
}
