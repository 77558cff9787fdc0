/*
 * Maps the relation endpoints under /v1/customer-relation onto ICustomerRelationService, one call
 * each with no logic of its own. A null result goes out as an empty body, which the tests check
 * for unknown customers and relations. Two endpoints answer /page: GET takes a JSON filter and
 * paging from the query, while POST takes a CustomerRelationPageReqDto body.
 */
package com.brasanor.yundt.cube.center.customer.rest;

import com.github.pagehelper.PageInfo;
import com.brasanor.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.brasanor.yundt.cube.center.customer.api.dto.request.CustomerRelationPageReqDto;
import com.brasanor.yundt.cube.center.customer.api.dto.request.CustomerRelationReqDto;
import com.brasanor.yundt.cube.center.customer.api.dto.response.CustomerRelationRespDto;
import com.brasanor.yundt.cube.center.customer.biz.service.ICustomerRelationService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 经销商关系
 */
@RestController
@RequestMapping("/v1/customer-relation")
public class CustomerRelationRest {

    @Resource
    private ICustomerRelationService customerRelationService;

    /**
     * Stores the fields as sent, without reading the customer table, and returns the new id.
     */
    @PostMapping
    public Long add(@RequestBody CustomerRelationReqDto addReqDto) {
        return customerRelationService.addCustomerRelation(addReqDto);
    }

    /**
     * Rows take their names, codes, organisation and brand from the customer table, and a parent's
     * earlier rows are replaced by the ones sent; an empty list changes nothing.
     */
    @PostMapping("/batch")
    public void addBatch(@RequestBody List<CustomerRelationReqDto> dtoList) {
        customerRelationService.addBatchCustomerRelation(dtoList);
    }

    /**
     * Only the fields present in the body change; the others keep their stored values.
     */
    @PutMapping
    public void modify(@RequestBody CustomerRelationReqDto modifyReqDto) {
        customerRelationService.modifyCustomerRelation(modifyReqDto);
    }

    /**
     * ids is comma-separated, and rows are marked removed rather than deleted; a single id that is
     * not a number fails the call and removes none.
     */
    @DeleteMapping("/{ids}")
    public void remove(@PathVariable String ids, @RequestParam(required = false) Long instanceId) {
        customerRelationService.removeCustomerRelation(ids, instanceId);
    }

    /**
     * Deletes every row of each parent code for good; codes that match nothing are ignored.
     */
    @DeleteMapping("/by-parent-code")
    public void removeByParentCode(@RequestParam List<String> codes) {
        customerRelationService.removeCustomerRelationByParentCode(codes);
    }

    @GetMapping("/{id}")
    public CustomerRelationRespDto queryById(@PathVariable Long id) {
        return customerRelationService.queryById(id);
    }

    /**
     * Without a filter every live row counts, paged from page 1 at 10 rows.
     */
    @GetMapping("/page")
    public PageInfo<CustomerRelationRespDto> queryByPage(@RequestParam(required = false) String filter,
            @RequestParam(defaultValue = "1") Integer pageNum, @RequestParam(defaultValue = "10") Integer pageSize) {
        return customerRelationService.queryByPage(filter, pageNum, pageSize);
    }

    @PostMapping("/page")
    public PageInfo<CustomerRelationRespDto> queryByPage(@RequestBody CustomerRelationPageReqDto pageReqDto) {
        return customerRelationService.queryByPage(pageReqDto);
    }

    /**
     * In the tests, a customer that is a child (smallCusId) or a parent (greatCusId) in some
     * relation comes back itself; any other case gets an empty body.
     */
    @GetMapping("/middle-customer")
    public CustomerRespDto queryMiddleCustomerInfo(@RequestParam(required = false) Long smallCusId,
            @RequestParam(required = false) Long greatCusId) {
        return customerRelationService.queryMiddleCustomerInfo(smallCusId, greatCusId);
    }

    /**
     * Each field set in the body must match, and {} lists all live rows.
     */
    @PostMapping("/list")
    public List<CustomerRelationRespDto> queryList(@RequestBody CustomerRelationReqDto reqDto) {
        return customerRelationService.queryList(reqDto);
    }

    /**
     * Re-reads customer values into live relations whose parent or child code is listed; values of
     * customers that are not found stay as stored.
     */
    @PostMapping("/replenish")
    public void replenish(@RequestBody List<String> codes) {
        customerRelationService.replenishCustomerRelation(codes);
    }

    /**
     * Finds the relation in which the customer is the child; a customer that is only a parent gets
     * an empty body.
     */
    @GetMapping("/customer/{customerId}")
    public CustomerRelationRespDto queryByCustomer(@PathVariable Long customerId) {
        return customerRelationService.queryByCustomer(customerId);
    }
}
