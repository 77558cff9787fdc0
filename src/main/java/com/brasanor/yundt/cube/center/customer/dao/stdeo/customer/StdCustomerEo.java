/*
 * Customer columns; thirdPartyId is matched against relation codes, and merchantId against another
 * customer's orgInfoId to find the brand.
 */
package com.brasanor.yundt.cube.center.customer.dao.stdeo.customer;

import com.brasanor.cube.commons.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 客户
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StdCustomerEo extends BaseEo {
    private String code;
    private String name;
    private String thirdPartyId;
    private Long merchantId;
    private Long orgInfoId;
}
