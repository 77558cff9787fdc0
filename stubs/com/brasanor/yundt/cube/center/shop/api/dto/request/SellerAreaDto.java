package com.brasanor.yundt.cube.center.shop.api.dto.request;

import lombok.Data;

/**
 * Stand-in for the shop centre's (another service's) request: a seller's sales area.
 */
@Data
public class SellerAreaDto {
    private Long sellerId;
    private String areaCode;
    private String areaLevel;
    private Long instanceId;
    private Long tenantId;
}
