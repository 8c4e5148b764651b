// Stand-in: holds the permits only.
package shz.core.structure;

import lombok.Data;

@Data
public class RateLimiter {
    private int permits;
}
