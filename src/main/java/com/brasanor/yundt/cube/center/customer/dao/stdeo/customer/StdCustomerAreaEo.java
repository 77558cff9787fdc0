/*
 * Sales-area columns; parentCode is another area's code, and the tests store 0 for top areas.
 * topId is the id of the tree's top area.
 */
package com.brasanor.yundt.cube.center.customer.dao.stdeo.customer;

import com.brasanor.cube.commons.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 销售区域
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StdCustomerAreaEo extends BaseEo {
    private String code;
    private String name;
    private String parentCode;
    private Integer level;
    private Long topId;
    private Long orgInfoId;
    private Integer sort;
    private String extension;
}
