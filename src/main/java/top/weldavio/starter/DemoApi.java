/*
 * Takes a JSON object posted to the root path, puts its JSON text in a Message on the shared
 * CoreServer4Mq queue, and returns the same map.
 */
package top.weldavio.starter;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import top.weldavio.core.base.Message;
import top.weldavio.core.base.utils.JsonUtils;
import top.weldavio.core.kernel.CoreServer4Mq;

@RestController
@RequestMapping
public class DemoApi {

	@PostMapping
	public Map<String, Object> demo(@RequestBody Map<String, Object> param) {
		Message message = new Message();
		message.setContent(JsonUtils.toJson(param));
		CoreServer4Mq.queue.add(message);
		// Echoes the parsed request map, not the serialized content string.
		return param;
	}
	
}
