/*
 * MyBatis-Plus mapper for customer_relation that adds two joined reads to the stock CRUD
 * statements. The refresh query pairs each live relation with three rows: its parent customer,
 * found by parent third code; its child customer, found by third code; and the brand customer,
 * whose org_info_id equals the parent's merchant_id. The LEFT JOINs keep relations whose customers
 * are missing, leaving nulls in those columns.
 */
package com.brasanor.yundt.cube.center.customer.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brasanor.yundt.cube.center.customer.dao.eo.CustomerRelationEo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface CustomerRelationMapper extends BaseMapper<CustomerRelationEo> {

    /**
     * When a customer's third_party_id is the third_code of several live relations, only the one
     * with the lowest id is returned; a missing or removed customer gives null.
     */
    @Select("SELECT r.* FROM customer_relation r JOIN customer c ON c.third_party_id = r.third_code"
            + " WHERE c.id = #{customerId} AND c.dr = 0 AND r.dr = 0 ORDER BY r.id LIMIT 1")
    CustomerRelationEo queryByCustomer(@Param("customerId") Long customerId);

    /**
     * The values that addBatchCustomerRelation derives from the customer table, read as they are now.
     */
    @Select("<script>SELECT r.id, p.third_party_id AS org_code, p.name AS org_name, p.name AS parent_third_name,"
            + " p.code AS parent_code, p.merchant_id AS brand_id, c.name AS third_name, c.code AS code,"
            + " b.name AS brand_name, b.code AS brand_code"
            + " FROM customer_relation r"
            + " LEFT JOIN customer p ON p.third_party_id = r.parent_third_code AND p.dr = 0"
            + " LEFT JOIN customer c ON c.third_party_id = r.third_code AND c.dr = 0"
            + " LEFT JOIN customer b ON b.org_info_id = p.merchant_id AND b.dr = 0"
            + " WHERE r.dr = 0 AND (r.parent_third_code IN"
            + " <foreach collection='codes' item='code' open='(' separator=',' close=')'>#{code}</foreach>"
            + " OR r.third_code IN"
            + " <foreach collection='codes' item='code' open='(' separator=',' close=')'>#{code}</foreach>)</script>")
    List<CustomerRelationEo> queryCurrentCustomerRelation(@Param("codes") List<String> codes);
}
