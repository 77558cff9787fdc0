/*
 * Relation operations behind the REST controller: single, batch and replenishing writes, logical
 * and physical removal, and lookups by id, page, list, customer and middle customer.
 */
package com.brasanor.yundt.cube.center.customer.biz.service;

import com.github.pagehelper.PageInfo;
import com.brasanor.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.brasanor.yundt.cube.center.customer.api.dto.request.CustomerRelationPageReqDto;
import com.brasanor.yundt.cube.center.customer.api.dto.request.CustomerRelationReqDto;
import com.brasanor.yundt.cube.center.customer.api.dto.response.CustomerRelationRespDto;

import java.util.List;

/**
 * 经销商关系 服务类
 */
public interface ICustomerRelationService {

    Long addCustomerRelation(CustomerRelationReqDto addReqDto);

    void addBatchCustomerRelation(List<CustomerRelationReqDto> dtoList);

    void modifyCustomerRelation(CustomerRelationReqDto modifyReqDto);

    /**
     * ids is a comma-separated list of ids taken from the URL path; instanceId may be null because
     * the endpoint does not require it.
     */
    void removeCustomerRelation(String ids, Long instanceId);

    void removeCustomerRelationByParentCode(List<String> codes);

    CustomerRelationRespDto queryById(Long id);

    /**
     * filter is a JSON object of relation fields; when it is absent, every live row is counted.
     */
    PageInfo<CustomerRelationRespDto> queryByPage(String filter, Integer pageNum, Integer pageSize);

    CustomerRespDto queryMiddleCustomerInfo(Long smallCusId, Long greatCusId);

    List<CustomerRelationRespDto> queryList(CustomerRelationReqDto reqDto);

    void replenishCustomerRelation(List<String> codes);

    CustomerRelationRespDto queryByCustomer(Long customerId);

    PageInfo<CustomerRelationRespDto> queryByPage(CustomerRelationPageReqDto pageReqDto);
}
