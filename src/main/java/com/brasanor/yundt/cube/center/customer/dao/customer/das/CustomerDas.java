/*
 * Spring repository for customer rows, which CustomerServiceImpl reads by primary key; its methods
 * are inherited from AbstractDas.
 */
package com.brasanor.yundt.cube.center.customer.dao.customer.das;

import com.brasanor.cube.commons.das.AbstractDas;
import com.brasanor.yundt.cube.center.customer.dao.customer.mapper.CustomerMapper;
import com.brasanor.yundt.cube.center.customer.dao.eo.customer.CustomerEo;
import org.springframework.stereotype.Repository;

@Repository
public class CustomerDas extends AbstractDas<CustomerEo, CustomerMapper> {
}
