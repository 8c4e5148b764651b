// Stand-in.
package shz.spring.api;

import java.util.*;
import java.util.function.Function;

import lombok.*;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import shz.spring.BeanContainer;

public class ApiInfo<D> {
    private final Map<String, D> details = new HashMap<>();

    public static <D> ApiInfo<D> of() {
        return new ApiInfo<>();
    }

    public void put(String method, String path, D detail) {
        details.put(method + " " + path, detail);
    }

    public D get(String method, String path) {
        return details.get(method + " " + path);
    }

    public static <T> List<T> generate(Function<Dto, T> func) {
        List<T> result = new ArrayList<>();
        BeanContainer.getBean(RequestMappingHandlerMapping.class).getHandlerMethods().forEach((info, handler) -> {
            for (String path : info.getPatternValues())
                info.getMethodsCondition().getMethods().forEach(method -> result.add(func.apply(
                        new Dto(path, method.name(), handler.getMethod().getParameterTypes(), handler.getMethod().getReturnType()))));
        });
        return result;
    }

    @Data
    @AllArgsConstructor
    public static class Dto {
        private String path, method;
        private Object reqVo, resVo;
    }
}
