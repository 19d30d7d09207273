/*
 * Holds the configuration keys, their string defaults and the fixed servlet groups that
 * HttpServerStarter reads when it builds its embedded Jetty server. ConfigItems names the keys of
 * the parameter map, DefaultConfig supplies the value seeded for every key except specificPort,
 * servlets and filters, and the two servlet groups pair a servlet class name with its URL mapping.
 */
package com.ai.aif.csf.protocol.http.server.common;

import com.ai.aif.csf.common.config.parser.CsfConfigParser.Servlet;

import java.util.Arrays;
import java.util.List;

public interface HttpServerConstants
{
    public interface ConfigItems    
    {
        /**
         * Key for a port given by the caller; when its value is non-null it takes precedence over
         * port, which may also come from the XML common category.
         */
        String SPECIFIC_PORT = "specificPort";
        
        String PORT = "port";
        
        String CONTEXT_PATH = "contextPath";
        
        String MAX_IDLE_TIME = "maxIdleTime";
        
        String ACCEPTORS = "acceptors";
        
        String ACCEPT_QUEUE_SIZE = "acceptQueueSize";
        
        /**
         * Keys with the threadpool. prefix configure the Jetty QueuedThreadPool rather than the
         * connector.
         */
        String POOL_MIN_THREADS = "threadpool.minThreads";
        
        String POOL_MAX_THREADS = "threadpool.maxThreads";
        
        String POOL_THREAD_NAME = "threadpool.name";
        
        String POOL_MAX_QUEUED = "threadpool.maxQueued";
        
        String POOL_MAX_IDLE_TIME_MS = "threadpool.maxIdleTimeMs";
        
        /**
         * Values under this key and FILTERS are Sets of definitions, not strings; the starter
         * removes them from the map before merging the XML settings.
         */
        String SERVLETS = "servlets";
        
        String FILTERS = "filters";
    }

    public interface DefaultConfig
    {
        /**
         * Defaults are strings because the starter reads every numeric value through
         * String.valueOf and Integer.valueOf, so these and XML values are parsed alike.
         */
        String DEFAULT_PORT = "37777";
        
        String DEFAULT_CONTEXT_PATH = "/";
        
        String DEFAULT_MAX_IDLE_TIME = "60000";
        
        String DEFAULT_ACCEPTORS = "1";
        
        String DEFAULT_ACCEPT_QUEUE_SIZE = "5";
        
        String DEFAULT_POOL_MIN_THREADS = "0";
        
        String DEFAULT_POOL_MAX_THREADS = "5";
        
        String DEFAULT_POOL_THREAD_NAME = "Http-Server";
        
        String DEFAULT_POOL_MAX_QUEUED = "5";
        
        String DEFAULT_POOL_MAX_IDLE_TIME_MS = "30000";
    }
    
    public interface CsfDefaultConfig
    {
        Servlet CSF_SERVLET = new Servlet("com.ai.aif.csf.protocol.http.server.access.HttpAccessImpl", "/csf");
        List<Servlet> CSF_SERVLETS = Arrays.asList(CSF_SERVLET);
    }
    
    public interface MonitorDefaultConfig
    {
        Servlet APPLICATION_CMD_SERVLET = new Servlet("com.ai.aif.csf.client.monitor.ApplicationCmdMonitorServlet", "/application.commands");
        Servlet SERVICE_CMD_SERVLET = new Servlet("com.ai.aif.csf.client.monitor.ServiceCmdMonitorServlet", "/service.commands");
        Servlet THREAD_POOL_SERVLET = new Servlet("com.ai.aif.csf.executor.monitor.ThreadPoolMonitorServlet", "/threadPool");
        
        /**
         * Arrays.asList gives a fixed-size list, so the starter copies this into its own HashSet
         * instead of adding to it.
         */
        List<Servlet> MONITOR_SERVLETS = Arrays.asList(APPLICATION_CMD_SERVLET,
                SERVICE_CMD_SERVLET,
                THREAD_POOL_SERVLET);
    }
}
