/*
 * Stand-in for the framework's monitor of application commands, served at /application.commands.
 * It only answers each request with one line, see StandInServlet.
 */
package com.ai.aif.csf.client.monitor;

import com.ai.aif.csf.stubs.StandInServlet;

public class ApplicationCmdMonitorServlet extends StandInServlet
{
    private static final long serialVersionUID = 1L;
}
