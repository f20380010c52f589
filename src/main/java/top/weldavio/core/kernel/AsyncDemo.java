/*
 * Spring bean whose two methods are marked @Async, so calls made through the Spring proxy with
 * async support enabled run on a task executor instead of the caller's thread.
 */
package top.weldavio.core.kernel;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncDemo {
    private static final Logger log = LoggerFactory.getLogger(AsyncDemo.class);


    @Async
    public void consume(Consumer<String> consumer) {
        consumer.accept("Async");
    }

    @Async
    public String produce(Supplier<String> supplier) {
        return supplier.get();
    }
}
