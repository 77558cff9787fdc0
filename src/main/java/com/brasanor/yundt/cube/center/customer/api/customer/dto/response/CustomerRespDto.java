/*
 * Customer as returned to callers; thirdPartyId is the value that relation rows refer to by third
 * code.
 */
package com.brasanor.yundt.cube.center.customer.api.customer.dto.response;

import lombok.Data;

/**
 * 客户
 */
@Data
public class CustomerRespDto {
    private Long id;
    private Long tenantId;
    private Long instanceId;
    private String code;
    private String name;
    private String thirdPartyId;
    private Long merchantId;
    private Long orgInfoId;
}
