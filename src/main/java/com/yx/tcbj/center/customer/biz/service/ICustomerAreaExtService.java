/*
 * Sales-area operations behind CustomerAreaExtRest: add or update one area by code, read areas per
 * customer, store a chain of areas by name, and import a sheet of areas from a URL.
 */
package com.yx.tcbj.center.customer.biz.service;

import com.brasanor.yundt.cube.center.customer.api.customer.dto.response.CustomerAreaRespDto;
import com.brasanor.yundt.cube.center.customer.api.dto.response.CustomerAreaExtExportRespDto;
import com.yx.tcbj.center.customer.api.dto.request.CustomerAreaExtReqDto;

import java.util.List;
import java.util.Map;

/**
 * 销售区域 服务类
 */
public interface ICustomerAreaExtService {

    void addCustomerArea(CustomerAreaExtReqDto customerAreaExtReqDto);

    void updateCustomerArea(CustomerAreaExtReqDto customerAreaExtReqDto);

    Map<Long, List<CustomerAreaRespDto>> getCustomerAreaByCustomerIdMap(List<Long> customerIdList);

    void saveOrUpdateSaleArea(List<CustomerAreaExtReqDto> addAreaList);

    CustomerAreaExtExportRespDto importCustomerArea(String url);
}
