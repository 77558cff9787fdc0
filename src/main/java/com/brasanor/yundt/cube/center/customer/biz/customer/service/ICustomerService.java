package com.brasanor.yundt.cube.center.customer.biz.customer.service;

import com.brasanor.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;

/**
 * 客户 服务类
 */
public interface ICustomerService {

    /**
     * The customer, or null when there is none.
     */
    CustomerRespDto queryById(Long id);
}
