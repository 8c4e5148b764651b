/*
 * Filter for API lists; the tests show the gather replaces appName with its own.
 */
package shz.api.server.vo;

import java.util.List;

import lombok.Data;

@Data
public class QueryApiVo {
    private String appName;
    private List<Integer> permission;
}
