/*
 * Binds the customer-to-area binding fields to the r_customer_region table for MyBatis-Plus.
 */
package com.brasanor.yundt.cube.center.customer.dao.eo.customer;

import com.baomidou.mybatisplus.annotation.TableName;
import com.brasanor.yundt.cube.center.customer.dao.stdeo.customer.StdRCustomerRegionEo;

@TableName("r_customer_region")
public class RCustomerRegionEo extends StdRCustomerRegionEo {
}
