/*
 * Spring repository for customer_area rows; its data access comes from AbstractDas, bound here to
 * CustomerAreaEo and its MyBatis-Plus mapper.
 */
package com.brasanor.yundt.cube.center.customer.dao.customer.das;

import com.brasanor.cube.commons.das.AbstractDas;
import com.brasanor.yundt.cube.center.customer.dao.customer.mapper.CustomerAreaMapper;
import com.brasanor.yundt.cube.center.customer.dao.eo.customer.CustomerAreaEo;
import org.springframework.stereotype.Repository;

@Repository
public class CustomerAreaDas extends AbstractDas<CustomerAreaEo, CustomerAreaMapper> {
}
