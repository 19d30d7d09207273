/*
 * Checks reading csf.http.server.xml through HttpServerConfig. An absent or malformed file must
 * surface as CsfException, and the monitor must still start on an explicit port afterwards. A file
 * with only servlets must give an empty common map, null filters and exactly its one servlet.
 */
package com.ai.aif.csf.protocol.http.server.config;

import static com.ai.aif.csf.protocol.http.server.TestSupport.freePort;
import static com.ai.aif.csf.protocol.http.server.TestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.aif.csf.common.config.parser.CsfConfigParser;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.protocol.http.server.TestSupport;
import com.ai.aif.csf.protocol.http.server.starter.HttpServerStarter;

import java.util.Arrays;

import org.junit.Test;

public class HttpServerConfigTest
{
    /**
     * Points this thread at the resource, then expects getInstance to throw instead of returning.
     */
    private static void assertUnreadable(String resource)
    {
        TestSupport.useConfig(resource);
        try
        {
            HttpServerConfig.getInstance();
            fail("read " + resource);
        }
        catch (CsfException expected)
        {
            // Only the prefix from CONFIG_READ_FAILED is checked, because the text after the colon
            // is the cause, such as a parser message.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("读取配置文件csf.http.server.xml失败"));
        }
    }

    @Test
    public void unreadableFileGivesCsfExceptionAndAbsentCategoriesAreEmpty()
            throws Exception
    {
        assertUnreadable(null);
        assertUnreadable("malformed.http.server.xml");

        int port = freePort();
        // The context loader still points at the malformed file here.
        HttpServerStarter.getServer().startMonitor(String.valueOf(port));
        assertEquals("ThreadPoolMonitorServlet GET /threadPool", get(port, "/threadPool"));
        HttpServerStarter.getServer().stop();

        TestSupport.useConfig("servlets-only.http.server.xml");
        HttpServerConfig config = HttpServerConfig.getInstance();
        assertTrue(config.getCommon().isEmpty());
        assertNull(config.getFilters());
        // List equality goes through Mapping.equals, which compares class name and mapping.
        assertEquals(Arrays.asList(new CsfConfigParser.Servlet("a.b.SomeServlet", "/some")),
                config.getServlets().getServlets());
    }
}
