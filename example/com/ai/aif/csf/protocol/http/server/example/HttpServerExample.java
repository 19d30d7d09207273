/*
 * Starts the server on the first argument's port, or passes null when there is none, and prints
 * the address, taking the port from the config's common items in that case. Once standard input
 * yields a byte or ends, it stops the server.
 */
package com.ai.aif.csf.protocol.http.server.example;

import com.ai.aif.csf.protocol.http.server.common.HttpServerConstants.ConfigItems;
import com.ai.aif.csf.protocol.http.server.config.HttpServerConfig;
import com.ai.aif.csf.protocol.http.server.starter.HttpServerStarter;

/**
 * 示例：启动csf及监控的http服务，回车后停止。第一个参数为端口，不传时使用csf.http.server.xml中的端口。
 */
public class HttpServerExample
{
    public static void main(String[] args)
            throws Exception
    {
        String port = args.length > 0 ? args[0] : null;
        HttpServerStarter.getServer().startCsf(true, port);

        Object listening = port != null ? port : HttpServerConfig.getInstance().getCommon().get(ConfigItems.PORT);
        System.out.println("Http Server已启动: http://localhost:" + listening + "/csf ，按回车停止");
        System.in.read();

        HttpServerStarter.getServer().stop();
    }
}
