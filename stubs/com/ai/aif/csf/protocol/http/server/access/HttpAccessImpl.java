/*
 * Stand-in for the framework's access servlet, which hands a request at /csf to its service runtime.
 * It only answers each request with one line, see StandInServlet.
 */
package com.ai.aif.csf.protocol.http.server.access;

import com.ai.aif.csf.stubs.StandInServlet;

public class HttpAccessImpl extends StandInServlet
{
    private static final long serialVersionUID = 1L;
}
