// Stand-in.
package shz.core;

import org.springframework.beans.BeanUtils;

public class AccessibleHelp {
    public static <T> T newInstance(Class<T> cls) {
        return BeanUtils.instantiateClass(cls);
    }
}
