/*
 * Starts the server from caller params over merge.http.server.xml and checks the merged result.
 * Caller and file servlets and filters both serve on the specific port. Classes that are not
 * servlets or filters, or that cannot be found, are left unmapped, and the pool name comes from
 * the file, not the caller. A second start while the server runs is refused without disturbing the
 * first. Each servlet prints its class, the thread's name and the filter trail, so one response
 * shows all three.
 */
package com.ai.aif.csf.protocol.http.server.starter;

import static com.ai.aif.csf.protocol.http.server.TestSupport.freePort;
import static com.ai.aif.csf.protocol.http.server.TestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.aif.csf.common.config.parser.CsfConfigParser;
import com.ai.aif.csf.protocol.http.server.TestSupport;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class StartParamsTest
{
    public abstract static class EchoServlet extends HttpServlet
    {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response)
                throws IOException
        {
            // With no filter run, the attribute is null and prints as null.
            response.getWriter().print(getClass().getSimpleName() + " " + Thread.currentThread().getName() + " "
                    + request.getAttribute("filters"));
        }
    }

    public static class CallerServlet extends EchoServlet
    {
    }

    public static class XmlServlet extends EchoServlet
    {
    }

    public abstract static class MarkFilter implements Filter
    {
        public void init(FilterConfig config)
        {
        }

        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
                throws IOException, ServletException
        {
            // Appends to the trail, e.g. null becomes null CallerFilter; the order between the
            // filters is not asserted.
            request.setAttribute("filters", request.getAttribute("filters") + " " + getClass().getSimpleName());
            chain.doFilter(request, response);
        }

        public void destroy()
        {
        }
    }

    public static class CallerFilter extends MarkFilter
    {
    }

    public static class XmlFilter extends MarkFilter
    {
    }

    @Test
    public void mergesCallerParamsWithTheFileSkipsBadClassesAndRefusesASecondStart()
            throws Exception
    {
        final List<String> logged = new ArrayList<String>();
        // Collects the messages of exceptions logged through the starter's logger and ignores
        // records without one. The handler stays attached after the test.
        Logger.getLogger(HttpServerStarter.class.getName()).addHandler(new Handler()
        {
            public void publish(LogRecord record)
            {
                if (record.getThrown() != null)
                {
                    logged.add(record.getThrown().getMessage());
                }
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        });
        TestSupport.useConfig("merge.http.server.xml");
        int port = freePort();
        int specificPort = freePort();
        Map params = new HashMap();
        // Raw sets of Mapping objects; a String class and a missing class sit beside the valid
        // one.
        params.put("servlets", new HashSet(Arrays.asList(new CsfConfigParser.Servlet(CallerServlet.class.getName(), "/caller"),
                new CsfConfigParser.Servlet("java.lang.String", "/string"),
                new CsfConfigParser.Servlet("no.such.Servlet", "/missing"))));
        params.put("filters", new HashSet(Arrays.asList(new CsfConfigParser.Filter(CallerFilter.class.getName(), "/*"),
                new CsfConfigParser.Filter("java.lang.String", "/*"))));
        // The file's own pool name is expected to win, see the Xml-Pool check below.
        params.put("threadpool.name", "Caller-Pool");
        params.put("port", String.valueOf(port));
        // The servlets are expected on specificPort, and port is not expected to open, which the
        // refusal check below relies on.
        params.put("specificPort", String.valueOf(specificPort));
        HttpServerStarter.getServer().start(params);

        String caller = get(specificPort, "/caller");
        assertTrue(caller, caller.startsWith("CallerServlet Xml-Pool"));
        assertTrue(caller, caller.contains("CallerFilter") && caller.contains("XmlFilter"));
        assertTrue(get(specificPort, "/xml").startsWith("XmlServlet"));
        assertEquals("HTTP 404", get(specificPort, "/string"));
        assertEquals("HTTP 404", get(specificPort, "/missing"));
        // {0} is the class name and {1} the interface it lacks.
        assertTrue(logged.toString(), logged.contains("类java.lang.String没有实现接口javax.servlet.Servlet"));
        assertTrue(logged.toString(), logged.contains("类java.lang.String没有实现接口javax.servlet.Filter"));

        // The refusal shows as port still closed while specificPort keeps serving.
        HttpServerStarter.getServer().startCsf(false, String.valueOf(port));
        try
        {
            get(port, "/csf");
            fail("a second start was not refused");
        }
        catch (ConnectException expected)
        {
        }
        assertTrue(get(specificPort, "/caller").startsWith("CallerServlet"));
        HttpServerStarter.getServer().stop();
    }
}
