/*
 * MyBatis-Plus mapper with the stock CRUD statements for the customer table.
 */
package com.brasanor.yundt.cube.center.customer.dao.customer.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brasanor.yundt.cube.center.customer.dao.eo.customer.CustomerEo;

public interface CustomerMapper extends BaseMapper<CustomerEo> {
}
