// Stand-in.
package shz.core;

import java.util.Arrays;

import org.springframework.core.ResolvableType;

public class TypeHelp {
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getParameterizedType(Class<?> cls, Class<?> base, String typeVariableName) {
        int i = Arrays.stream(base.getTypeParameters()).map(v -> v.getName()).toList().indexOf(typeVariableName);
        return (Class<T>) ResolvableType.forClass(cls).as(base).getGeneric(i).resolve();
    }
}
