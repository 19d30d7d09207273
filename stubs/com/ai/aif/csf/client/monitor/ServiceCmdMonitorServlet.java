/*
 * Stand-in for the framework's monitor of service commands, served at /service.commands.
 * It only answers each request with one line, see StandInServlet.
 */
package com.ai.aif.csf.client.monitor;

import com.ai.aif.csf.stubs.StandInServlet;

public class ServiceCmdMonitorServlet extends StandInServlet
{
    private static final long serialVersionUID = 1L;
}
