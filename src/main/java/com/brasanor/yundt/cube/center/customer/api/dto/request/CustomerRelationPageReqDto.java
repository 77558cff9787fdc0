/*
 * Filters and paging for the POST page query of relations; each filter that is set narrows the
 * result, and paging defaults to page 1 of 10 rows.
 */
package com.brasanor.yundt.cube.center.customer.api.dto.request;

import java.util.List;

import lombok.Data;

/**
 * 经销商关系分页查询
 */
@Data
public class CustomerRelationPageReqDto {
    private List<String> thirdPartyCodes;
    private List<String> brands;
    private List<String> orgCodes;
    private List<String> orgLevels;
    private List<String> dealerCodes;
    private String orgName;
    private String dealerName;
    private Integer pageNum = 1;
    private Integer pageSize = 10;
}
