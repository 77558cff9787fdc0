/*
 * Exposes the sales-area service under /v1/customer-area-ext, handing each body straight to
 * ICustomerAreaExtService and returning its result. Exceptions thrown there reach the caller
 * unchanged, and the tests read their messages.
 */
package com.yx.tcbj.center.customer.rest;

import com.brasanor.yundt.cube.center.customer.api.customer.dto.response.CustomerAreaRespDto;
import com.brasanor.yundt.cube.center.customer.api.dto.response.CustomerAreaExtExportRespDto;
import com.yx.tcbj.center.customer.api.dto.request.CustomerAreaExtReqDto;
import com.yx.tcbj.center.customer.biz.service.ICustomerAreaExtService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 销售区域
 */
@RestController
@RequestMapping("/v1/customer-area-ext")
public class CustomerAreaExtRest {

    @Resource
    private ICustomerAreaExtService customerAreaExtService;

    @PostMapping
    public void add(@RequestBody CustomerAreaExtReqDto customerAreaExtReqDto) {
        customerAreaExtService.addCustomerArea(customerAreaExtReqDto);
    }

    @PutMapping
    public void update(@RequestBody CustomerAreaExtReqDto customerAreaExtReqDto) {
        customerAreaExtService.updateCustomerArea(customerAreaExtReqDto);
    }

    /**
     * Answers a map from customer id to the live areas bound to that customer; JSON turns the ids
     * into string keys, and an empty list gives {}.
     */
    @PostMapping("/by-customer-ids")
    public Map<Long, List<CustomerAreaRespDto>> getCustomerAreaByCustomerIdMap(@RequestBody List<Long> customerIdList) {
        return customerAreaExtService.getCustomerAreaByCustomerIdMap(customerIdList);
    }

    /**
     * The list is a path of names, each one a child of the one before and the first becoming a top
     * area; an empty list is refused.
     */
    @PostMapping("/sale-area")
    public void saveOrUpdateSaleArea(@RequestBody List<CustomerAreaExtReqDto> addAreaList) {
        customerAreaExtService.saveOrUpdateSaleArea(addAreaList);
    }

    /**
     * The caller sends its organisation in the header yes-req-cus-b2b-organizationId.
     */
    @PostMapping("/import")
    public CustomerAreaExtExportRespDto importCustomerArea(@RequestParam String url) {
        // The service fetches the sheet from url; an unreadable file or a refused host fails with
        // the import parse-failure message.
        return customerAreaExtService.importCustomerArea(url);
    }
}
