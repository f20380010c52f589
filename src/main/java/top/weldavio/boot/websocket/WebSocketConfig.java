package top.weldavio.boot.websocket;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

/**
 * 加载ServerEndpointExporter 注入属性
 */
@Configuration
public class WebSocketConfig {

    /**
     * used to add endpoint who is a anno of @ServerEndpoint
     * 自带实现的时候 无需要再补充 @Bean
     * @return
     */
    @Bean
    public ServerEndpointExporter serverEndpointExporter() {
        return new ServerEndpointExporter();
    }

}
