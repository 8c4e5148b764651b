/*
 * Holds one endpoint's runtime settings, with a RateLimiter where SysApi keeps qpsLimit.
 */
package shz.api.server;

import lombok.Data;
import shz.core.structure.RateLimiter;

@Data
public class ApiDetail {
    private Integer permission, repeatedLimit;
    private Boolean login, enabled, reusable, record;
    private RateLimiter rateLimiter;
}
