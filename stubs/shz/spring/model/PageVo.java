// Stand-in.
package shz.spring.model;

import lombok.Data;
import shz.core.model.PageInfo;

@Data
public class PageVo<Q, T> {
    private int page, size;
    private Q data;

    public PageInfo<T> map() {
        return new PageInfo<>(page, size, 0, null);
    }
}
