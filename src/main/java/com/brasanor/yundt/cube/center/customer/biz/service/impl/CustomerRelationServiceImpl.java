/*
 * Stores and reads customer relation records that link a parent third-party code to a child
 * third-party code, converting between request/response DTOs and relation entities. Batch add
 * works in one transaction: it deletes the existing relations under the incoming parent codes,
 * then fills names, codes and brand data from customer rows before a batch insert. Queries turn a
 * request DTO into an entity used as criteria for the relation DAS. Both paged queries pass
 * through one private helper that rebuilds the PageInfo with DTO rows. queryMiddleCustomerInfo
 * pairs a customer-service lookup with a relation query.
 */
package com.brasanor.yundt.cube.center.customer.biz.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.ExtQueryChainWrapper;
import com.brasanor.cube.commons.dto.DtoHelper;
import com.brasanor.cube.utils.bean.CubeBeanUtils;
import com.brasanor.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.brasanor.yundt.cube.center.customer.api.dto.request.CustomerRelationPageReqDto;
import com.brasanor.yundt.cube.center.customer.api.dto.request.CustomerRelationReqDto;
import com.brasanor.yundt.cube.center.customer.api.dto.response.CustomerRelationRespDto;
import com.brasanor.yundt.cube.center.customer.biz.customer.service.ICustomerService;
import com.brasanor.yundt.cube.center.customer.biz.service.ICustomerRelationService;
import com.brasanor.yundt.cube.center.customer.dao.customer.das.CustomerDas;
import com.brasanor.yundt.cube.center.customer.dao.das.CustomerRelationDas;
import com.brasanor.yundt.cube.center.customer.dao.eo.CustomerRelationEo;
import com.brasanor.yundt.cube.center.customer.dao.eo.customer.CustomerEo;
import com.brasanor.yundt.cube.center.customer.dao.stdeo.customer.StdCustomerEo;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 经销商关系 服务实现类
 * </p>
 *
 */
@Service
public class CustomerRelationServiceImpl implements ICustomerRelationService {
    private Logger logger = LoggerFactory.getLogger(ICustomerRelationService.class);

    @Resource
    private CustomerRelationDas customerRelationDas;
    @Autowired
    private ICustomerService customerService;
    @Autowired
    private CustomerDas customerDas;

    @Override
    public Long addCustomerRelation(CustomerRelationReqDto addReqDto) {
        CustomerRelationEo customerRelationEo = new CustomerRelationEo();
        DtoHelper.dto2Eo(addReqDto, customerRelationEo);
        this.customerRelationDas.insert(customerRelationEo);
        return customerRelationEo.getId();
    }
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addBatchCustomerRelation(List<CustomerRelationReqDto> dtoList) {
        // A null or empty list returns before the delete, so no existing relations are removed.
        if(CollectionUtil.isEmpty(dtoList)){
            return;
        }
        // Parent codes are not de-duplicated here; they only feed the IN filter of the delete.
        // Deleting inside the same transaction means a failure in the later insert also undoes the
        // delete.
        List<String> codes = dtoList.stream().map(CustomerRelationReqDto::getParentThirdCode).collect(Collectors.toList());

        // 先删除当前已经存在的数据
        this.removeCustomerRelationByParentCode(codes);
        List<CustomerRelationEo> customerRelationEos = new ArrayList<>();
        DtoHelper.dtoList2EoList(dtoList,customerRelationEos,CustomerRelationEo.class);

        // Enrichment runs only when the DTO copy produced entities.
        if(CollectionUtil.isNotEmpty(customerRelationEos)){
            // Parent and child codes go into one list so a single IN query fetches every customer
            // needed, e.g. relations (P1,C1) and (P1,C2) give [P1,C1,P1,C2].
            List<String> thirdPartyIds = dtoList.stream().flatMap(r -> Lists.newArrayList(r.getParentThirdCode(), r.getThirdCode()).stream()).collect(Collectors.toList());
            List<CustomerEo> customerEos = customerDas.filter().in("third_party_id", thirdPartyIds).list();
            // Keyed by third-party id; when two customers share an id, the merge function keeps
            // the first one.
            Map<String, CustomerEo> customerEoMap = customerEos.stream().collect(Collectors.toMap(StdCustomerEo::getThirdPartyId, Function.identity(), (o, o1) -> o));

            customerRelationEos.forEach(r ->{

                // A matching parent customer supplies org code and name, parent name and parent
                // code, and its merchant id becomes the brand id. With no match, these fields keep
                // what the DTO copy gave.
                Optional.ofNullable(customerEoMap.get(r.getParentThirdCode())).ifPresent(p->{
                    r.setOrgCode(p.getThirdPartyId());
                    r.setOrgName(p.getName());
                    r.setParentThirdName(p.getName());
                    r.setBrandId(p.getMerchantId());
                    r.setParentCode(p.getCode());
                });
                // A matching child customer supplies the child name and code.
                Optional.ofNullable(customerEoMap.get(r.getThirdCode())).ifPresent(p->{
                    r.setThirdName(p.getName());
                    r.setCode(p.getCode());
                });
            });
        }

        // 赋值品牌编码名称
        Optional.ofNullable(customerDas.filter().in("org_info_id", customerRelationEos.stream()
                        .map(CustomerRelationEo::getBrandId).distinct().collect(Collectors.toList())).list())
                .filter(CollectionUtils::isNotEmpty)
                .ifPresent(eos -> {
                    // Brand ids are matched against customers' org info id, with the first
                    // customer per id winning. Its name and code become the brand name and code;
                    // relations whose brand id has no match keep their brand fields unchanged.
                    Map<Long, CustomerEo> customerEoMap = eos.stream().collect(Collectors.toMap(StdCustomerEo::getOrgInfoId, Function.identity(), (o, o1) -> o));
                    customerRelationEos.forEach(r -> Optional.ofNullable(customerEoMap.get(r.getBrandId()))
                            .ifPresent(eo -> {
                                r.setBrandName(eo.getName());
                                r.setBrandCode(eo.getCode());
                            }));
                });

        // Inserts every converted entity, including those that found no customer or brand match.
        this.customerRelationDas.insertBatch(customerRelationEos);
    }

    @Override
    public void modifyCustomerRelation(CustomerRelationReqDto modifyReqDto) {
        // Builds an entity from the request and passes it to the DAS selective update without
        // reading the stored row first.
        CustomerRelationEo customerRelationEo = new CustomerRelationEo();
        DtoHelper.dto2Eo(modifyReqDto, customerRelationEo);
        this.customerRelationDas.updateSelective(customerRelationEo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeCustomerRelation(String ids, Long instanceId) {
        // Ids arrive comma-separated, e.g. "3,7". Each piece goes through Long.valueOf, so a blank
        // or non-numeric piece throws and rolls back the deletes already made in this transaction.
        String[] removeIds = ids.split(",");
        for (String id : removeIds) {
            this.customerRelationDas.logicDeleteById(Long.valueOf(id));
        }
    }

    @Override
    public void removeCustomerRelationByParentCode(List<String> codes) {
        // Unlike the per-id logical delete above, this deletes rows through the mapper with an IN
        // filter on parent_third_code.
        QueryWrapper<CustomerRelationEo> filter = new QueryWrapper<>();
        filter.in("parent_third_code", codes);
        this.customerRelationDas.getMapper().delete(filter);
    }

    @Override
    public CustomerRelationRespDto queryById(Long id) {
        // The looked-up entity is copied into a fresh DTO; no separate not-found branch exists
        // here.
        CustomerRelationEo customerRelationEo = this.customerRelationDas.selectByPrimaryKey(id);
        CustomerRelationRespDto customerRelationRespDto = new CustomerRelationRespDto();
        DtoHelper.eo2Dto(customerRelationEo, customerRelationRespDto);
        return customerRelationRespDto;
    }

    @Override
    public PageInfo<CustomerRelationRespDto> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        // The filter string is JSON of a relation request DTO. Its fields become the example
        // entity for the paged select.
        CustomerRelationReqDto customerRelationReqDto = JSON.parseObject(filter, CustomerRelationReqDto.class);
        CustomerRelationEo customerRelationEo = new CustomerRelationEo();
        DtoHelper.dto2Eo(customerRelationReqDto, customerRelationEo);
        PageInfo<CustomerRelationEo> eoPageInfo = this.customerRelationDas.selectPage(customerRelationEo,pageNum,pageSize);
        return getCustomerRelationRespDtoPageInfo(eoPageInfo);
    }

    @Override
    public CustomerRespDto queryMiddleCustomerInfo(Long smallCusId,Long greatCusId) {
        logger.info("根据大小B客户ID判断并查询中B信息：{}=={}", smallCusId,greatCusId);
        // Returns null when neither id is given. When both are given, the small id wins, both here
        // and when choosing the relation column below.
        if(ObjectUtils.isEmpty(smallCusId) && ObjectUtils.isEmpty(greatCusId)){//小B和大B客户ID均未传入
            return null;
        }
        Long cusId=null;
        if(ObjectUtils.isNotEmpty(smallCusId)){//小B客户ID
            cusId = smallCusId;
        }else{
            cusId = greatCusId;//大B客户ID
        }
        // A customer that is not found ends the lookup with null before any relation query.
        CustomerRespDto customerRespDto = this.customerService.queryById(cusId);
        if(ObjectUtils.isEmpty(customerRespDto)){
            return null;
        }
        CustomerRelationReqDto reqDto = new CustomerRelationReqDto();
        // A small id matches the customer's third-party id as a child code, otherwise as a parent
        // code. For example, smallCusId 5 with third-party id "T5" queries relations whose
        // thirdCode is "T5".
        if(ObjectUtils.isNotEmpty(smallCusId)){
            reqDto.setThirdCode(customerRespDto.getThirdPartyId());
        }else{
            reqDto.setParentThirdCode(customerRespDto.getThirdPartyId());
        }
        List<CustomerRelationRespDto> customerRelationRespList = this.queryList(reqDto);
        if(CollectionUtil.isNotEmpty(customerRelationRespList)){
            // Returns the customer that was looked up, not the related customer; the relation list
            // only decides between it and null.
            return customerRespDto;//查询到了关系记录，返回该客户信息
        }
        return null;
    }

    @Override
    public List<CustomerRelationRespDto> queryList(CustomerRelationReqDto reqDto) {
        CustomerRelationEo customerRelationEo = new CustomerRelationEo();
        DtoHelper.dto2Eo(reqDto, customerRelationEo);
        // The entity built from the request is the criteria for the DAS select; every matching row
        // is converted to a response DTO.
        List<CustomerRelationEo> customerRelationEos = customerRelationDas.select(customerRelationEo);
        List<CustomerRelationRespDto> dtoList = new ArrayList<>();
        DtoHelper.eoList2DtoList(customerRelationEos,dtoList,CustomerRelationRespDto.class);
        return dtoList;
    }

    @Override
    public void replenishCustomerRelation(List<String> codes) {
        // Null or empty codes return without touching the DAS.
        if(CollectionUtil.isEmpty(codes))
            return;

        // The DAS returns the relations for these codes, and each one is written back with its own
        // selective update call.
        List<CustomerRelationEo> customerRelationEos = this.customerRelationDas.queryCurrentCustomerRelation(codes);

        if(CollectionUtil.isNotEmpty(customerRelationEos)){
            customerRelationEos.forEach(eo->{
                customerRelationDas.updateSelective(eo);
            });
        }

    }

    @Override
    public CustomerRelationRespDto queryByCustomer(Long customerId) {
        CustomerRelationEo customerRelationEo = this.customerRelationDas.queryByCustomer(customerId);
        CustomerRelationRespDto relationRespDto = new CustomerRelationRespDto();
        DtoHelper.eo2Dto(customerRelationEo,relationRespDto);

        // A DTO without an id means no relation was copied in, so null is returned instead of an
        // empty DTO.
        if(ObjectUtils.isEmpty(relationRespDto.getId())){
            return null;
        }
        return relationRespDto;
    }

    @Override
    public PageInfo<CustomerRelationRespDto> queryByPage(CustomerRelationPageReqDto pageReqDto) {
        CustomerRelationEo customerRelationEo = new CustomerRelationEo();
        DtoHelper.dto2Eo(pageReqDto, customerRelationEo);

        // Each IN or LIKE condition is added only when its input is non-empty. For example, only
        // brands ["B1"] plus org name "north" gives brand_code IN ('B1') AND org_name LIKE
        // 'north'. Dealer codes filter parent_third_code, and dealer name filters third_name.
        PageInfo<CustomerRelationEo> eoPageInfo = customerRelationDas.filter()
                .in(CollectionUtils.isNotEmpty(pageReqDto.getThirdPartyCodes()), "third_code", pageReqDto.getThirdPartyCodes())
                .in(CollectionUtils.isNotEmpty(pageReqDto.getBrands()), "brand_code", pageReqDto.getBrands())
                .in(CollectionUtils.isNotEmpty(pageReqDto.getOrgCodes()), "org_code", pageReqDto.getOrgCodes())
                .in(CollectionUtils.isNotEmpty(pageReqDto.getOrgLevels()), "org_level", pageReqDto.getOrgLevels())
                .in(CollectionUtils.isNotEmpty(pageReqDto.getDealerCodes()), "parent_third_code", pageReqDto.getDealerCodes())
                .like(StringUtils.isNotEmpty(pageReqDto.getOrgName()) , "org_name", pageReqDto.getOrgName())
                .like(StringUtils.isNotEmpty(pageReqDto.getDealerName()), "third_name", pageReqDto.getDealerName())
                .page(pageReqDto.getPageNum(),pageReqDto.getPageSize());

        return getCustomerRelationRespDtoPageInfo(eoPageInfo);
    }

    @NotNull
    private PageInfo<CustomerRelationRespDto> getCustomerRelationRespDtoPageInfo(PageInfo<CustomerRelationEo> eoPageInfo) {
        PageInfo<CustomerRelationRespDto> dtoPageInfo = new PageInfo<>();
        // Copies paging metadata from the entity page but skips list and navigatepageNums. The
        // list is replaced next with converted DTOs.
        CubeBeanUtils.copyProperties(dtoPageInfo,eoPageInfo,"list","navigatepageNums");
        List<CustomerRelationRespDto> dtoList = new ArrayList<>();
        DtoHelper.eoList2DtoList(eoPageInfo.getList(),dtoList,CustomerRelationRespDto.class);
        dtoPageInfo.setList(dtoList);

        if(CollectionUtil.isNotEmpty(dtoList)){
            dtoList.forEach(r->{
                // Each row's parentOrgName is filled from its parentThirdName, since the
                // entity-to-DTO copy alone does not set it here.
                r.setParentOrgName(r.getParentThirdName());
            });
        }
        return dtoPageInfo;
    }
}
