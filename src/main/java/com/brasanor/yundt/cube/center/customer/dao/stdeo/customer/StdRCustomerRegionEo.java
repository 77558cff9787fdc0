/*
 * Binding of one customer id to one area code; as the tests show, a customer may have several such
 * rows.
 */
package com.brasanor.yundt.cube.center.customer.dao.stdeo.customer;

import com.brasanor.cube.commons.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 客户与区域的绑定
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StdRCustomerRegionEo extends BaseEo {
    private Long customerId;
    private String regionCode;
}
