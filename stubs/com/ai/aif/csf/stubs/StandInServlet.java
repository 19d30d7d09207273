/*
 * Stand-in: base of the plain servlets in stubs/ that stand in for the servlets of the framework
 * that embeds this starter. Each answers any request with one line computed from the request.
 */
package com.ai.aif.csf.stubs;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class StandInServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws IOException
    {
        String query = request.getQueryString();
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().print(getClass().getSimpleName() + " " + request.getMethod() + " "
                + request.getRequestURI() + (query != null ? " " + query : ""));
    }
}
