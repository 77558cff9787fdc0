package com.brasanor.yundt.cube.center.customer.dao.das;

import com.brasanor.cube.commons.das.AbstractDas;
import com.brasanor.yundt.cube.center.customer.dao.eo.CustomerRelationEo;
import com.brasanor.yundt.cube.center.customer.dao.mapper.CustomerRelationMapper;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class CustomerRelationDas extends AbstractDas<CustomerRelationEo, CustomerRelationMapper> {

    /**
     * The live relation in which the customer is the child, or null.
     */
    public CustomerRelationEo queryByCustomer(Long customerId) {
        // A child with several relations yields the one with the lowest id.
        return getMapper().queryByCustomer(customerId);
    }

    /**
     * Each live relation whose parent or child third-party code is among the codes, with the
     * customer-derived fields re-read from the customer table.
     */
    public List<CustomerRelationEo> queryCurrentCustomerRelation(List<String> codes) {
        // Only id and the customer-derived fields are set; parentThirdCode, thirdCode, orgLevel
        // and the rest come back null.
        return getMapper().queryCurrentCustomerRelation(codes);
    }
}
