/*
 * Editable settings of one API row, found by id; null fields leave stored values unchanged.
 */
package shz.api.server.vo;

import lombok.Data;

@Data
public class UpdateApiVo {
    private Long id;
    private Integer permission, qpsLimit, repeatedLimit;
    private Boolean login, enabled, reusable, record;
}
