/*
 * Relation of a child customer to a parent, both named by third-party code, with the organisation
 * and brand values stored on the row; it also serves as the list query's filter.
 */
package com.brasanor.yundt.cube.center.customer.api.dto.request;

import lombok.Data;

/**
 * 经销商关系
 */
@Data
public class CustomerRelationReqDto {
    private Long id;
    private String parentThirdCode;
    private String parentThirdName;
    private String parentCode;
    private String thirdCode;
    private String thirdName;
    private String code;
    private String orgCode;
    private String orgName;
    private String orgLevel;
    private Long brandId;
    private String brandCode;
    private String brandName;
}
