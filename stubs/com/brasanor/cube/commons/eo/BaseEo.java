package com.brasanor.cube.commons.eo;

import lombok.Data;

/**
 * Stand-in for the framework's base entity: the columns every table has. dr is 0 for a live row
 * and 1 for a logically deleted one.
 */
@Data
public class BaseEo {
    private Long id;
    private Long tenantId;
    private Long instanceId;
    private Integer dr;
}
