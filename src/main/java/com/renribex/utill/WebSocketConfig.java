/*
 * Provides the ServerEndpointExporter bean, which registers @ServerEndpoint classes when the app
 * runs in an embedded servlet container; a standalone server registers them by itself.
 */
package com.renribex.utill;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

/**
 * websocket 类
 */
@Configuration
public class WebSocketConfig {
    /**
     * 注入ServerEndpointExporter
     * 这个bean会自动注册使用@ServerEndpoint注解声明的websocket endpoint
     */
    @Bean
    public ServerEndpointExporter serverEndpointExporter() {
        return new ServerEndpointExporter();
    }
}
