/*
 * Row of customer_relation: a child customer (thirdCode) under a parent (parentThirdCode), with
 * copies of customer names, codes, organisation and brand that stay as written until a later
 * write, such as replenish, changes them.
 */
package com.brasanor.yundt.cube.center.customer.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.brasanor.cube.commons.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 经销商关系
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("customer_relation")
public class CustomerRelationEo extends BaseEo {
    private String parentThirdCode;
    private String parentThirdName;
    private String parentCode;
    private String thirdCode;
    private String thirdName;
    private String code;
    private String orgCode;
    private String orgName;
    private String orgLevel;
    private Long brandId;
    private String brandCode;
    private String brandName;
}
