/*
 * Builds and runs one embedded Jetty server per process, guarded by a LATENT, STARTED, STOPED
 * state that lets it start at most once and stop at most once. startMonitor and startCsf seed
 * default settings and a fixed servlet set, then hand them to start(Map), which merges in the XML
 * servlets, filters and common settings before the private start wires the connector, thread pool
 * and servlet context. stop has effect only after a start has claimed STARTED, and the state never
 * returns to LATENT, so a stopped server cannot be started again through this class.
 */
package com.ai.aif.csf.protocol.http.server.starter;

import com.ai.aif.csf.common.config.parser.CsfConfigParser;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.ClassTools;
import com.ai.aif.csf.protocol.http.server.common.HttpServerConstants;
import com.ai.aif.csf.protocol.http.server.common.HttpServerConstants.ConfigItems;
import com.ai.aif.csf.protocol.http.server.common.HttpServerConstants.DefaultConfig;
import com.ai.aif.csf.protocol.http.server.config.HttpServerConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.Filter;
import javax.servlet.Servlet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.FilterMapping;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

/**
 * http服务启动器，可通过startMonitor、startCsf或#start(Map)启动，只能启动一次。
 */
public class HttpServerStarter
{
    private final static transient Log LOGGER = LogFactory.getLog(HttpServerStarter.class);

    private final static HttpServerStarter INSTANCE = new HttpServerStarter();

    /**
     * Claimed with compareAndSet before any work, so among concurrent callers only one proceeds.
     */
    private final AtomicReference<State> curState = new AtomicReference<State>(State.LATENT);

    /**
     * Set by the private start and read by stop; null until the private start has run.
     */
    private Server server;

    private enum State
    {
        LATENT, STARTED, STOPED;
    }

    private HttpServerStarter()
    {
    }

    public static HttpServerStarter getServer()
    {
        return INSTANCE;
    }
    
    /**
     * Every key gets its string default; specificPort, servlets and filters stay unset and are
     * added by the callers.
     */
    private Map defaultCommonConfig(){
        Map params = new HashMap();
        
        params.put(ConfigItems.ACCEPT_QUEUE_SIZE, DefaultConfig.DEFAULT_ACCEPT_QUEUE_SIZE );
        
        params.put(ConfigItems.ACCEPTORS, DefaultConfig.DEFAULT_ACCEPTORS );
        
        params.put(ConfigItems.CONTEXT_PATH, DefaultConfig.DEFAULT_CONTEXT_PATH );
        
        params.put(ConfigItems.MAX_IDLE_TIME, DefaultConfig.DEFAULT_MAX_IDLE_TIME );
        
        params.put(ConfigItems.POOL_MAX_IDLE_TIME_MS, DefaultConfig.DEFAULT_POOL_MAX_IDLE_TIME_MS );
        
        params.put(ConfigItems.POOL_MAX_QUEUED, DefaultConfig.DEFAULT_POOL_MAX_QUEUED );
        
        params.put(ConfigItems.POOL_MAX_THREADS, DefaultConfig.DEFAULT_POOL_MAX_THREADS );
        
        params.put(ConfigItems.POOL_MIN_THREADS, DefaultConfig.DEFAULT_POOL_MIN_THREADS );
        
        params.put(ConfigItems.POOL_THREAD_NAME, DefaultConfig.DEFAULT_POOL_THREAD_NAME );
        
        params.put(ConfigItems.PORT, DefaultConfig.DEFAULT_PORT );
        
        return params;
    }

    /**
     * 启动监控的http服务，该服务默认监听端口37777，注册监控的上下文路径 <br/>
     * {@link HttpServerConstants.MonitorDefaultConfig#MONITOR_SERVLETS}
     * 
     * @param port 指定端口
     * @throws Exception
     */
    public void startMonitor(String port)
            throws Exception
    {
        Map params = defaultCommonConfig();
        Set<CsfConfigParser.Servlet> allServlets = new HashSet<CsfConfigParser.Servlet>();
        allServlets.addAll(HttpServerConstants.MonitorDefaultConfig.MONITOR_SERVLETS);
        params.put(ConfigItems.SERVLETS, allServlets);
        // A null port still puts the key, but the private start treats a null value like an absent
        // one and falls back to port.
        params.put(ConfigItems.SPECIFIC_PORT, port);

        start(params);
    }

    /**
     * 生产者的默认启动配置，默认监听端口37777,该处注册CsfAccess的上下文路径 <br/>
     * {@link HttpServerConstants.CsfDefaultConfig#CSF_SERVLETS}
     * 
     * @param startMonitor 是否启动监控
     * @throws Exception
     */
    public void startCsf(boolean startMonitor, String port)
            throws Exception
    {
        Map params = defaultCommonConfig();
        Set<CsfConfigParser.Servlet> allServlets = new HashSet<CsfConfigParser.Servlet>();
        // With startMonitor true the server carries the three monitor servlets plus the access
        // servlet at /csf; with false, only /csf.
        if (startMonitor)
        {
            allServlets.addAll(HttpServerConstants.MonitorDefaultConfig.MONITOR_SERVLETS);
        }
        allServlets.addAll(HttpServerConstants.CsfDefaultConfig.CSF_SERVLETS);
        params.put(ConfigItems.SERVLETS, allServlets);
        params.put(ConfigItems.SPECIFIC_PORT, port);

        start(params);
    }

    /**
     * 除了可以通过startMonitor和startCsf启动服务容器,也可以通过传入所需的参数来启动,该方式传入的servlet和filter
     * 将和csf.http.server.xml配置的servlet和filter合并,xml中的公共配置将覆盖params中的同名参数
     * 
     * @param params : servlets(Set) , filters(Set) , contextPath 等
     * @throws Exception
     */
    public void start(Map params)
            throws Exception
    {
        // A second call, or a call after stop, logs and returns without starting anything rather
        // than throwing.
        if (!curState.compareAndSet(State.LATENT, State.STARTED))
        {
            LOGGER.error("http server不能重复启动");
            return;
        }

        if (params == null)
        {
            // An empty map means every setting must come from the XML common category, since no
            // defaults are seeded here.
            params = new HashMap();
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("启动传入参数:\n" + params);
        }

        Set<CsfConfigParser.Servlet> finalServlets = new HashSet<CsfConfigParser.Servlet>();
        Set<CsfConfigParser.Filter> finalFilters = new HashSet<CsfConfigParser.Filter>();

        try
        {
            // Servlets and filters are taken out of params so that only scalar settings remain
            // when the XML common items are merged and read by key; the value is cast to Set.
            if (params.get(ConfigItems.SERVLETS) != null)
                finalServlets.addAll((Set<CsfConfigParser.Servlet>) params.remove(ConfigItems.SERVLETS));

            if (params.get(ConfigItems.FILTERS) != null)
                finalFilters.addAll((Set<CsfConfigParser.Filter>) params.remove(ConfigItems.FILTERS));

            // putAll lets XML common items override same-named entries, including the seeded
            // defaults; for example an XML port of 8080 replaces the default 37777, though a
            // non-null specificPort still wins over it.
            params.putAll(HttpServerConfig.getInstance().getCommon());
            
            CsfConfigParser.Servlets servlets = HttpServerConfig.getInstance().getServlets();
             if (servlets != null)
             {
                 finalServlets.addAll(servlets.getServlets());
             }
             CsfConfigParser.Filters filters = HttpServerConfig.getInstance().getFilters();
             if (filters != null)
             {
                 finalFilters.addAll(filters.getFilters());
             }
        }
        catch (CsfException e)
        {
            // A configuration failure is only logged, and startup goes on with the caller's params
            // and whatever was merged before the failure.
            LOGGER.error("获取csf.http.server.xml配置失败", e);
        }

        if (LOGGER.isDebugEnabled())
        {
            StringBuilder sb = new StringBuilder();
            sb.append("\n==============================").append("\n启动参数：\n" + params)
                    .append("\n启动过滤器:"
                            + finalFilters).append("\n启动Servlets:" + finalServlets).append("\n==============================");
            LOGGER.debug(sb.toString());
        }

        start(params, finalFilters, finalServlets);
    }

    private int toInt(Object o)
    {
        // Going through String.valueOf accepts both strings and numbers; Integer 5 and "5" both
        // give 5, while a null value becomes "null" and makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(String.valueOf(o));
    }

    private void start(Map params, Set<CsfConfigParser.Filter> filters, Set<CsfConfigParser.Servlet> servlets)
            throws Exception
    {
        Server server = new Server();

        // Stored at once, so a stop after a start that threw, here or in server.start, finds it.
        this.server = server;

        SelectChannelConnector connector = new SelectChannelConnector();

        // For startMonitor("8081") the connector listens on 8081 whatever the port entry holds.
        if (params.get(ConfigItems.SPECIFIC_PORT) != null) connector.setPort(toInt(params.get(ConfigItems.SPECIFIC_PORT)));
        else
            connector.setPort(toInt(params.get(ConfigItems.PORT)));

        connector.setMaxIdleTime(toInt(params.get(ConfigItems.MAX_IDLE_TIME)));
        connector.setAcceptors(toInt(params.get(ConfigItems.ACCEPTORS)));
        connector.setAcceptQueueSize(toInt(params.get(ConfigItems.ACCEPT_QUEUE_SIZE)));
        connector.setStatsOn(false);
        connector.setResolveNames(false);
        connector.setForwarded(false);
        connector.setReuseAddress(false);

        QueuedThreadPool threadPool = new QueuedThreadPool();
        // Daemon threads do not keep the JVM alive once all non-daemon threads have ended.
        threadPool.setDaemon(true);
        threadPool.setMinThreads(toInt(params.get(ConfigItems.POOL_MIN_THREADS)));
        threadPool.setMaxThreads(toInt(params.get(ConfigItems.POOL_MAX_THREADS)));
        threadPool.setName(String.valueOf(params.get(ConfigItems.POOL_THREAD_NAME)));
        threadPool.setMaxQueued(toInt(params.get(ConfigItems.POOL_MAX_QUEUED)));
        threadPool.setMaxIdleTimeMs(toInt(params.get(ConfigItems.POOL_MAX_IDLE_TIME_MS)));
        connector.setThreadPool(threadPool);

        // Without session and security handlers the context only routes requests by path to
        // filters and servlets.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS
                | ServletContextHandler.NO_SECURITY);
        context.setContextPath(String.valueOf(params.get(ConfigItems.CONTEXT_PATH)));

        // Each filter gets its own try, so one class that fails to load or does not implement
        // Filter is logged and skipped while the rest and the server still start.
        for (CsfConfigParser.Filter filter : filters)
        {
            try
            {
                // FilterMapping.REQUEST applies the filter to direct client requests only, not to
                // forwards or includes.
                context.addFilter(loadFilterClass(filter.getFilterClass()),
                        filter.getFilterMapping(),
                        FilterMapping.REQUEST);
            }
            catch (Throwable e)
            {
                LOGGER.error("加载过滤器:" + filter + "失败,将不生效", e);
            }
        }

        // Same per-item handling as filters: a failing servlet is logged and left out.
        for (CsfConfigParser.Servlet servlet : servlets)
        {
            try
            {
                context.addServlet(loadServletClass(servlet.getServletClass()), servlet.getServletMapping());
            }
            catch (Throwable e)
            {
                LOGGER.error("加载Servlet:" + servlet + "失败,将不生效", e);
            }
        }

        server.setHandler(context);

        server.setConnectors(new Connector[] { connector });

        try
        {
            server.start();
        }
        catch (Exception e)
        {
            // What started before the failure (threads, handlers) is stopped, so nothing stays held.
            server.stop();
            throw e;
        }

        // Logged at error level so it appears under any log threshold.
        LOGGER.error("Http Server启动成功,端口号:" + connector.getPort());
    }

    /**
     * ClassTools.loadClass resolves the name, and the isAssignableFrom check turns a class of the
     * wrong type into a CsfException naming both classes, which the caller's loop logs.
     */
    private Class<Filter> loadFilterClass(String filterClass)
            throws ClassNotFoundException, CsfException
    {
        Class clazz = ClassTools.loadClass(filterClass);
        // check instanceof Filter
        if (Filter.class.isAssignableFrom(clazz))
            return clazz;
        else
            throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE, new Object[] { filterClass, Filter.class.getName() });
    }

    private Class<Servlet> loadServletClass(String servletClass)
            throws ClassNotFoundException, CsfException
    {
        Class clazz = ClassTools.loadClass(servletClass);
        if (Servlet.class.isAssignableFrom(clazz))
            return clazz;
        else
            throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE, new Object[] { servletClass, Servlet.class.getName() });
    }

    public void stop()
            throws Exception
    {
        // Only the STARTED to STOPED transition proceeds, so a second stop or a stop before any
        // start logs and returns.
        if (!curState.compareAndSet(State.STARTED, State.STOPED))
        {
            LOGGER.error("http server已经被停止");
            return;
        }
        server.stop();
    }

}
