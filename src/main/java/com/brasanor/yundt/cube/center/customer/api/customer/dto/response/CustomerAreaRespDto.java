/*
 * Sales area as returned by the area service; parentCode holds the parent area's code and topId
 * the id of its tree's top area.
 */
package com.brasanor.yundt.cube.center.customer.api.customer.dto.response;

import lombok.Data;

/**
 * 销售区域
 */
@Data
public class CustomerAreaRespDto {
    private Long id;
    private Long tenantId;
    private Long instanceId;
    private String code;
    private String name;
    private String parentCode;
    private Integer level;
    private Long topId;
    private Long orgInfoId;
    private Integer sort;
    private String extension;
}
