/*
 * Binds the customer fields to the customer table for MyBatis-Plus.
 */
package com.brasanor.yundt.cube.center.customer.dao.eo.customer;

import com.baomidou.mybatisplus.annotation.TableName;
import com.brasanor.yundt.cube.center.customer.dao.stdeo.customer.StdCustomerEo;

@TableName("customer")
public class CustomerEo extends StdCustomerEo {
}
