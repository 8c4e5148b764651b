/*
 * One sys_api row per application, HTTP method and path, with its access settings.
 */
package shz.api.server.entity;

import lombok.Data;

@Data
public class SysApi {
    private Long id;
    private String appName, path, method, req, res;
    private Integer permission, qpsLimit, repeatedLimit;
    private Boolean login, enabled, reusable, record;
}
