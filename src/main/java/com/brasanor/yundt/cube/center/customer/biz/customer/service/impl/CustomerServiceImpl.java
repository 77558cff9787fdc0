/*
 * Reads one customer by primary key through CustomerDas and converts the entity to a
 * CustomerRespDto with DtoHelper, or returns null when no row has that id.
 */
package com.brasanor.yundt.cube.center.customer.biz.customer.service.impl;

import com.brasanor.cube.commons.dto.DtoHelper;
import com.brasanor.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.brasanor.yundt.cube.center.customer.biz.customer.service.ICustomerService;
import com.brasanor.yundt.cube.center.customer.dao.customer.das.CustomerDas;
import com.brasanor.yundt.cube.center.customer.dao.eo.customer.CustomerEo;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CustomerServiceImpl implements ICustomerService {

    @Resource
    private CustomerDas customerDas;

    @Override
    public CustomerRespDto queryById(Long id) {
        CustomerEo customerEo = customerDas.selectByPrimaryKey(id);
        // Returning before the conversion makes a missing id yield null rather than an empty DTO.
        if (customerEo == null) {
            return null;
        }
        CustomerRespDto customerRespDto = new CustomerRespDto();
        DtoHelper.eo2Dto(customerEo, customerRespDto);
        return customerRespDto;
    }
}
