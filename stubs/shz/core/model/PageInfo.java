// Stand-in.
package shz.core.model;

import java.util.List;

import lombok.*;

@Data
@AllArgsConstructor
public class PageInfo<T> {
    private int page, size;
    private long total;
    private List<T> data;
}
