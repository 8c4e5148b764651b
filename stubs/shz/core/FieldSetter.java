// Stand-in.
package shz.core;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

public class FieldSetter {
    public static <T> T create(Object src, Class<T> cls) {
        return BeanUtil.copyProperties(src, cls);
    }

    public static <T> T copy(Object src, T target) {
        BeanUtil.copyProperties(src, target, CopyOptions.create().ignoreNullValue());
        return target;
    }
}
