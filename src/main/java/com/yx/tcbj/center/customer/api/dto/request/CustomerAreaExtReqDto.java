/*
 * Sales-area write request; sale-area calls send names without code and give a sellerId that
 * receives the resulting area levels.
 */
package com.yx.tcbj.center.customer.api.dto.request;

import lombok.Data;

/**
 * 销售区域
 */
@Data
public class CustomerAreaExtReqDto {
    private String code;
    private String parentCode;
    private String name;
    private Long orgInfoId;
    private Long instanceId;
    private Long tenantId;
    private Long sellerId;
}
