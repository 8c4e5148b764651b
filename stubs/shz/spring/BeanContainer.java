// Stand-in.
package shz.spring;

import java.util.*;

import org.springframework.context.*;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class BeanContainer implements ApplicationListener<ContextRefreshedEvent> {
    private static ApplicationContext context;
    private static final List<Runnable> actions = new ArrayList<>();

    public void onApplicationEvent(ContextRefreshedEvent event) {
        context = event.getApplicationContext();
        actions.forEach(Runnable::run);
        actions.clear();
    }

    public static void set(Runnable action) {
        if (context == null) actions.add(action);
        else action.run();
    }

    public static String getProperty(String key) {
        return context.getEnvironment().getProperty(key);
    }

    public static <T> T getBean(Class<T> cls) {
        return context.getBean(cls);
    }
}
