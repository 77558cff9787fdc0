/*
 * MyBatis-Plus mapper for r_customer_region, the rows that bind a customer to an area code.
 */
package com.brasanor.yundt.cube.center.customer.dao.customer.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brasanor.yundt.cube.center.customer.dao.eo.customer.RCustomerRegionEo;

public interface RCustomerRegionMapper extends BaseMapper<RCustomerRegionEo> {
}
