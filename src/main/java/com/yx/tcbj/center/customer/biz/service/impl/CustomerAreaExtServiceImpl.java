/*
 * Keeps a tree of sales areas in the database and keeps a seller service in step with it. Each
 * area has a code, a parent code ("0" at the root), a top id that points to its root and a level
 * counted from 0. Single areas are added or updated by code, and areas are read back per customer
 * through the customer-region link table. A batch call saves one root-to-leaf path whose list
 * order gives the depth, and an import call reads a spreadsheet of up to three levels from a
 * remote URL. The methods share no fields beyond injected collaborators, so they meet only through
 * the stored rows.
 */
package com.yx.tcbj.center.customer.biz.service.impl;

import cn.afterturn.easypoi.excel.entity.result.ExcelImportResult;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.lang.UUID;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.csp.sentinel.util.AssertUtil;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.brasanor.cube.commons.dto.DtoHelper;
import com.brasanor.exceptions.BizException;
import com.brasanor.util.IdGenrator;
import com.brasanor.yundt.cube.center.customer.api.customer.dto.response.CustomerAreaRespDto;
import com.brasanor.yundt.cube.center.customer.api.dto.response.CustomerAreaExtExportRespDto;
import com.brasanor.yundt.cube.center.customer.api.dto.response.CustomerAreaImportDto;
import com.brasanor.yundt.cube.center.customer.biz.utils.EasyPoiExportUtil;
import com.brasanor.yundt.cube.center.customer.dao.customer.das.CustomerAreaDas;
import com.brasanor.yundt.cube.center.customer.dao.customer.mapper.CustomerAreaMapper;
import com.brasanor.yundt.cube.center.customer.dao.customer.mapper.RCustomerRegionMapper;
import com.brasanor.yundt.cube.center.customer.dao.eo.customer.CustomerAreaEo;
import com.brasanor.yundt.cube.center.customer.dao.eo.customer.RCustomerRegionEo;
import com.brasanor.yundt.cube.center.customer.dao.stdeo.customer.StdCustomerAreaEo;
import com.brasanor.yundt.cube.center.customer.dao.stdeo.customer.StdRCustomerRegionEo;
import com.brasanor.yundt.cube.center.shop.api.dto.request.SellerAreaDto;
import com.brasanor.yundt.cube.center.user.api.util.BeanPropertyNullUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.yx.tcbj.center.customer.api.dto.request.CustomerAreaExtReqDto;
import com.yx.tcbj.center.customer.biz.service.ICustomerAreaExtService;
import com.yx.tcbj.center.shop.api.ISellerExpandApi;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under an explicit bean name. It holds no per-call state of its own: every method
 * reads and writes through the injected DAS, mappers and seller API, and import also reads the
 * current request.
 */
@Service("customerAreaExtServiceImpl")
public class CustomerAreaExtServiceImpl implements ICustomerAreaExtService {

    Logger logger = LoggerFactory.getLogger( CustomerAreaExtServiceImpl.class );

    @Resource
    private CustomerAreaDas customerAreaDas;
    @Resource
    private RCustomerRegionMapper rCustomerRegionMapper;
    @Resource
    private CustomerAreaMapper customerAreaMapper;
    @Resource
    private ISellerExpandApi sellerExpandApi;
    /**
     * Used only by importCustomerArea, to read the organization id header of the call being
     * served.
     */
    @Resource
    private HttpServletRequest request;
    /**
     * Bound from the customer.area.import-hosts property. importCustomerArea compares a URL's host
     * against it with List.contains, an exact, case-sensitive string match, so an empty list
     * rejects every URL.
     */
    @Value("${customer.area.import-hosts}")
    private List<String> importHosts;

    /**
     * Acts as an upsert keyed by code. If a row with the code exists, the work is handed to
     * updateCustomerArea, which validates again and demands exactly one match. Otherwise a new row
     * is inserted with extension "1", while updates write "2".
     */
    @Override
    public void addCustomerArea(CustomerAreaExtReqDto customerAreaExtReqDto) {
        logger.info("新增销售区域数据:{}" , JSONObject.toJSONString(customerAreaExtReqDto)  );
        // Validation runs before the lookup because the lookup needs a non-null code.
        validateData( customerAreaExtReqDto );

        CustomerAreaEo queryCustomerAreaEo = new CustomerAreaEo();
        queryCustomerAreaEo.setCode( customerAreaExtReqDto.getCode());
        CustomerAreaEo existAreaEo = customerAreaDas.selectOne( queryCustomerAreaEo );
        if (existAreaEo != null){
            //已经存在，则进行修改
            updateCustomerArea( customerAreaExtReqDto );
            return;
        }
        CustomerAreaEo customerAreaEo = new CustomerAreaEo();
        customerAreaEo.setExtension( "1" );
        DtoHelper.dto2Eo( customerAreaExtReqDto , customerAreaEo );
        int count = customerAreaDas.insert( customerAreaEo );
        // A write count other than one is turned into a BizException, so callers never see a
        // silent no-op.
        if (count != NumberUtils.INTEGER_ONE){
            throw new BizException( "新增销售区域数据失败，插入数据异常" );
        }
    }

    /**
     * Finds rows by code and fails when there are none (the message names the code) or when there
     * are several. It then builds a fresh entity from the DTO and updates the single matched row.
     */
    @Override
    public void updateCustomerArea(CustomerAreaExtReqDto customerAreaExtReqDto) {
        logger.info("更新销售区域数据:{}" , JSONObject.toJSONString(customerAreaExtReqDto)  );
        validateData( customerAreaExtReqDto );

        CustomerAreaEo areaQueryEo = new CustomerAreaEo();
        areaQueryEo.setCode( customerAreaExtReqDto.getCode() );
        List<CustomerAreaEo> customerAreaEos = customerAreaDas.select(areaQueryEo);

        if (CollectionUtils.isEmpty( customerAreaEos )){
            throw new BizException( "更新销售区域数据失败，该编码对应区域不存在:" + customerAreaExtReqDto.getCode() );
        }
        if (customerAreaEos.size() > NumberUtils.INTEGER_ONE){
            throw new BizException( "更新销售区域数据失败，该编码对应多个区域" );
        }
        CustomerAreaEo customerAreaEo = new CustomerAreaEo();
        DtoHelper.dto2Eo( customerAreaExtReqDto , customerAreaEo );
        // The id is set after dto2Eo, so the target row always comes from the stored match,
        // whatever id the DTO carries.
        customerAreaEo.setId( customerAreaEos.get( 0 ).getId() );
        customerAreaEo.setExtension( "2" );
        int count = customerAreaDas.update( customerAreaEo );

        if (count != NumberUtils.INTEGER_ONE){
            throw new BizException( "更新销售区域数据失败, 更新数据异常" );
        }
    }

    /**
     * A null DTO raises BizException. A null code, parent code or name makes hutool's
     * Assert.notNull throw IllegalArgumentException. Only null is checked, so empty strings pass.
     */
    private void validateData(CustomerAreaExtReqDto customerAreaExtReqDto) {
        if (customerAreaExtReqDto == null){
            throw new BizException( "销售区域入参不能为空" );
        }
        Assert.notNull( customerAreaExtReqDto.getCode() , "编码不能为空" );
        Assert.notNull( customerAreaExtReqDto.getParentCode() , "父编码不能为空" );
        Assert.notNull( customerAreaExtReqDto.getName() , "区域名称不能为空" );
    }

    /**
     * Joins in memory across two queries: the customer links, then the areas for the distinct
     * region codes found. Empty input, no links or no matching areas each return an empty map.
     * Example: customer 7 linked to codes A and B, where only A exists as an area, gives {7: [A]}.
     */
    @Override
    public Map<Long, List<CustomerAreaRespDto>> getCustomerAreaByCustomerIdMap(List<Long> customerIdList) {
        Map<Long, List<CustomerAreaRespDto>> resultMap = new HashMap<>();
        if (CollectionUtils.isEmpty( customerIdList )){
            return resultMap;
        }
        //查询客户绑定的区域List
        QueryWrapper<RCustomerRegionEo> queryEo = new QueryWrapper<>(  );
        // Only link rows whose dr column is 0 are read. The area query applies the same filter.
        queryEo.eq( "dr" , 0 );
        queryEo.in( "customer_id" , customerIdList );
        List<RCustomerRegionEo> customerRegionEos = rCustomerRegionMapper.selectList( queryEo );
        if (CollectionUtils.isEmpty( customerRegionEos )){
            return resultMap;
        }
        // Codes are made distinct so each code appears once in the IN list, even when many
        // customers share a region.
        List<String> regionCodeList = customerRegionEos.stream().map( StdRCustomerRegionEo::getRegionCode ).distinct().collect( Collectors.toList() );
        //查询对应区域的信息
        QueryWrapper<CustomerAreaEo> areaEo = new QueryWrapper<>(  );
        areaEo.eq( "dr" , 0 );
        areaEo.in( "code" , regionCodeList );
        List<CustomerAreaEo> customerAreaEos = customerAreaMapper.selectList( areaEo );
        if (CollectionUtils.isEmpty( customerAreaEos )){
            return resultMap;
        }
        //组装数据
        Map<Long, List<RCustomerRegionEo>> customerRegionMap = customerRegionEos.stream().collect( Collectors.groupingBy( StdRCustomerRegionEo::getCustomerId ) );
        // If two area rows share a code, the merge keeps the first one returned.
        Map<String, CustomerAreaEo> customerAreaEoMap = customerAreaEos.stream().collect( Collectors.toMap(StdCustomerAreaEo::getCode, Function.identity(),
                (k1, k2) -> k1) );

        for (Long customerId : customerRegionMap.keySet()){
            List<CustomerAreaRespDto> list = Lists.newArrayList();
            for (RCustomerRegionEo regionEo : customerRegionMap.get( customerId )){
                if (customerAreaEoMap.containsKey( regionEo.getRegionCode() )){
                    CustomerAreaEo customerAreaEo = customerAreaEoMap.get( regionEo.getRegionCode() );
                    CustomerAreaRespDto respDto = new CustomerAreaRespDto();
                    DtoHelper.eo2Dto( customerAreaEo , respDto );
                    list.add(respDto);
                }
            }
            // A customer is put in the map even when none of its codes matched an area, so it maps
            // to an empty list rather than being absent.
            resultMap.put( customerId , list );
        }
        return resultMap;
    }

    /**
     * Treats the list as one path: index 0 is the root and each later element is the child of the
     * one before it, at level equal to its index. Elements are matched to stored areas by name
     * within the organization. Matched ones are moved and their subtrees re-levelled; unmatched
     * ones are created. Every write, plus the final seller call, runs in one transaction, so an
     * exception from the seller update rolls back the area writes.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrUpdateSaleArea(List<CustomerAreaExtReqDto> addAreaList) {
        AssertUtil.assertNotEmpty( addAreaList , "必传参数为空" );
        // The organization id of the first element alone is used, both for the lookup and for new
        // rows.
        Long orgInfoId = addAreaList.get( 0 ).getOrgInfoId();
        List<String> areaNameList = addAreaList.stream().map( CustomerAreaExtReqDto::getName ).distinct().collect( Collectors.toList() );
        QueryWrapper<CustomerAreaEo> queryWrapper = new QueryWrapper<>(  );
        queryWrapper.eq( "org_info_id" , orgInfoId );
        queryWrapper.in( "name" , areaNameList );
        //查询数据库是否存在区域
        List<CustomerAreaEo> customerAreaEos = customerAreaMapper.selectList( queryWrapper );
        Map<String, CustomerAreaEo> customerAreaEoMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty( customerAreaEos )){
            // If two stored areas in the organization share a name, the first one returned wins.
            customerAreaEoMap = customerAreaEos.stream().collect( Collectors.toMap(StdCustomerAreaEo::getName, Function.identity(),
                    (k1, k2) -> k1) );
        }

        //需要更新的客户路线List，需要批量更新客户路线
        List<SellerAreaDto> sellerAreaDtoList = Lists.newArrayList();
        //1 判断是否存在，存在走编辑逻辑，不存在这是新增逻辑
        int i = 0;
        // parentCode and topId carry from one element to the next. Example: [North, East, City]
        // gives North level 0 with parent "0", East level 1 under North, City level 2 under East,
        // and all three take North's id as top id.
        String parentCode = "";
        Long topId = null;
        for (CustomerAreaExtReqDto areaExtReqDto : addAreaList){
            //存在，编辑逻辑，不存在新增逻辑，需要层级的新增
            String name = areaExtReqDto.getName();
            if (!customerAreaEoMap.isEmpty() && customerAreaEoMap.containsKey( name )){
                //编辑逻辑
                CustomerAreaEo editAreaEo = customerAreaEoMap.get( name );
                // The old top id and level are saved before they are overwritten, because both are
                // needed to find and re-level the old subtree.
                Long oldTopId = editAreaEo.getTopId();
                Integer oldLevel = editAreaEo.getLevel();
                editAreaEo.setInstanceId(areaExtReqDto.getInstanceId());
                editAreaEo.setTenantId(areaExtReqDto.getTenantId());
                if (i == 0){
                    editAreaEo.setLevel( i );
                    editAreaEo.setParentCode( "0" );
                    // A moved root becomes its own top, so its top id is its own id.
                    editAreaEo.setTopId(editAreaEo.getId());
                    parentCode = editAreaEo.getCode();
                    topId = editAreaEo.getId();
                }else {
                    editAreaEo.setLevel( i );
                    editAreaEo.setParentCode( parentCode );
                    editAreaEo.setTopId( topId );
                    parentCode = editAreaEo.getCode();
                }
                SellerAreaDto areaDto = new SellerAreaDto();
                areaDto.setSellerId( areaExtReqDto.getSellerId() );
                areaDto.setAreaCode( editAreaEo.getCode() );
                areaDto.setAreaLevel( editAreaEo.getLevel() + "" );
                sellerAreaDtoList.add(areaDto);

                //编辑当前还需要更新底下的子集
                CustomerAreaEo areaQueryEo = new CustomerAreaEo();
                areaQueryEo.setTopId( oldTopId );
                areaQueryEo.setOrgInfoId(editAreaEo.getOrgInfoId());
                List<CustomerAreaEo> topIdAreaList = customerAreaDas.select(areaQueryEo);
                topIdAreaList = topIdAreaList.stream().sorted(Comparator.comparing(StdCustomerAreaEo::getLevel)).collect(Collectors.toList());
                //递归所有子节点
                List<CustomerAreaEo> childAllList = Lists.newArrayList();
                doChildAreaList( topIdAreaList, childAllList, editAreaEo.getCode() );
                //根据父级编码分组list
                Map<String, List<CustomerAreaEo>> childAreaGroupMap = childAllList.stream().collect(Collectors.groupingBy(StdCustomerAreaEo::getParentCode));
                for (List<CustomerAreaEo> areaEos : childAreaGroupMap.values()){
                    // 子区域层级随其相对当前区域的深度变化
                    int level = i + areaEos.get( 0 ).getLevel() - oldLevel;
                    // 更新子区域数据
                    for (CustomerAreaEo customerAreaEo : areaEos) {
                        // Descendants take the new top id, which for index 0 is the moved area's
                        // own id.
                        customerAreaEo.setTopId( topId );
                        customerAreaEo.setLevel( level );
                        // Each descendant is written one by one. Its seller entry also carries its
                        // instance and tenant ids.
                        customerAreaDas.update( customerAreaEo );

                        SellerAreaDto childAreaDto = new SellerAreaDto();
                        childAreaDto.setSellerId( areaExtReqDto.getSellerId() );
                        childAreaDto.setAreaCode( customerAreaEo.getCode() );
                        childAreaDto.setAreaLevel( customerAreaEo.getLevel() + "" );
                        childAreaDto.setInstanceId( customerAreaEo.getInstanceId() );
                        childAreaDto.setTenantId( customerAreaEo.getTenantId() );
                        sellerAreaDtoList.add(childAreaDto);
                        // TODO 是否需要同步更新用户关系数据
                    }
                }
                // The moved area itself is written after its descendants.
                customerAreaDas.update( editAreaEo );
            }else {
                //新增逻辑
                CustomerAreaEo addAreaEo = new CustomerAreaEo();
                // New codes are hutool simple UUIDs: 32 hex characters with no dashes.
                String code = IdUtil.fastSimpleUUID();
                addAreaEo.setCode( code );
                addAreaEo.setName( name );
                addAreaEo.setOrgInfoId( orgInfoId );
                addAreaEo.setSort( 1 );
                addAreaEo.setInstanceId(areaExtReqDto.getInstanceId());
                addAreaEo.setTenantId(areaExtReqDto.getTenantId());

                if (i == 0){
                    //第一层级，则顶层级是自己，父级编码是0
                    addAreaEo.setLevel( i );
                    addAreaEo.setParentCode( "0" );
                    // The root's id is set here so its top id and the carried topId can point to
                    // it before the insert. Deeper new rows get no explicit id at this point.
                    addAreaEo.setId( IdGenrator.getDistributedId());
                    addAreaEo.setTopId( addAreaEo.getId() );
                    parentCode = code;
                    topId = addAreaEo.getId();
                }else {
                    addAreaEo.setLevel( i );
                    addAreaEo.setParentCode( parentCode );
                    addAreaEo.setTopId( topId );
                    parentCode = code;
                }
                customerAreaDas.insert(addAreaEo);

                SellerAreaDto areaDto = new SellerAreaDto();
                areaDto.setSellerId( areaExtReqDto.getSellerId() );
                areaDto.setAreaCode( addAreaEo.getCode() );
                areaDto.setAreaLevel( addAreaEo.getLevel() + "" );
                sellerAreaDtoList.add(areaDto);
            }
            i++;
        }
        //同步更新客户路线
        if (CollectionUtils.isNotEmpty( sellerAreaDtoList )){
            // One batch call sends every touched area, new, moved and re-levelled, to the seller
            // service.
            sellerExpandApi.updateSellerAreaBatch( sellerAreaDtoList );
        }
    }

    //递归所有的子节点
    private boolean doChildAreaList(List<CustomerAreaEo> topIdAreaList, List<CustomerAreaEo> childAllList, String code){
        List<CustomerAreaEo> childList = topIdAreaList.stream().filter( dto -> dto.getParentCode().equals(code) ).collect(Collectors.toList());
        if (CollectionUtils.isEmpty( childList )){
            return true;
        }
        childAllList.addAll( childList );
        for (CustomerAreaEo customerAreaEo : childList){
            doChildAreaList( topIdAreaList, childAllList, customerAreaEo.getCode() );
        }
        return false;
    }

    /**
     * Downloads a spreadsheet, turns each row of one/two/three area names into new areas, inserts
     * them all in one batch and reports counts. Rows that are rejected are written to an error
     * spreadsheet whose URL is returned. Names are matched against stored areas of the header's
     * organization and against areas created by earlier rows in the same file.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public CustomerAreaExtExportRespDto importCustomerArea(String url) {
        CustomerAreaExtExportRespDto exportRespDto = new CustomerAreaExtExportRespDto();
        // The header must hold a number: Long.valueOf runs on it whenever a row is created, and it
        // throws there otherwise.
        String organizationId = request.getHeader("yes-req-cus-b2b-organizationId");
        List<CustomerAreaImportDto> importDtos;
        try {
            URL u = new URL(url);
            // The host is checked before any connection is opened.
            if (!importHosts.contains(u.getHost())) {
                throw new BizException("不允许从该主机导入：" + u.getHost());
            }
            HttpURLConnection conn = (HttpURLConnection)u.openConnection();
            InputStream is = conn.getInputStream();
            ExcelImportResult<CustomerAreaImportDto> excelImportResult = EasyPoiExportUtil.importExcel(is, 0, 1, CustomerAreaImportDto.class);
            importDtos = excelImportResult.getList();
            importDtos = BeanPropertyNullUtil.getAllFieldNullList(importDtos);
        }catch (Exception e){
            throw new BizException("导入客户区域解析失败："+e.getMessage());
        }

        logger.info("导入的数据==>{}", JSONObject.toJSONString(importDtos));
        if (CollectionUtils.isEmpty(importDtos)) {
            throw new BizException("导入的表格信息为空，请检查表格后重新导入");
        }

        List<String> oneAreaNameList = importDtos.stream().filter(dto -> StringUtils.isNotEmpty( dto.getOneAreaName() ))
                .map(CustomerAreaImportDto::getOneAreaName).distinct().collect(Collectors.toList());
        // Lookup is by name only, so a stored area of any level with this name counts as an
        // existing level one area. The same holds for the level two and three maps.
        List<CustomerAreaEo> oneAreaEos = customerAreaDas.filter().in("name",oneAreaNameList).eq("org_info_id",organizationId).list();
        Map<String, CustomerAreaEo> oneAreaEoMap = Maps.newHashMap();
        if(CollUtil.isNotEmpty(oneAreaEos)){
            oneAreaEoMap = oneAreaEos.stream().collect(Collectors.toMap(StdCustomerAreaEo::getName, Function.identity(), (v1, v2) -> v1));
        }

        List<String> twoAreaNameList = importDtos.stream().filter(dto -> StringUtils.isNotEmpty( dto.getTwoAreaName() ))
                .map(CustomerAreaImportDto::getTwoAreaName).distinct().collect(Collectors.toList());
        Map<String, CustomerAreaEo> twoAreaEoMap = Maps.newHashMap();
        if(CollectionUtil.isNotEmpty(twoAreaNameList)){
            List<CustomerAreaEo> customerAreaEoList = customerAreaDas.filter().in("name",twoAreaNameList).eq("org_info_id",organizationId).list();
            if(CollUtil.isNotEmpty(customerAreaEoList)){
                twoAreaEoMap = customerAreaEoList.stream().collect(Collectors.toMap(StdCustomerAreaEo::getName, Function.identity(), (v1, v2) -> v1));
            }
        }

        List<String> threeAreaNameList = importDtos.stream().filter(dto -> StringUtils.isNotEmpty( dto.getThreeAreaName() ))
                .map(CustomerAreaImportDto::getThreeAreaName).distinct().collect(Collectors.toList());
        Map<String, CustomerAreaEo> threeAreaEoMap = Maps.newHashMap();
        if(CollectionUtil.isNotEmpty(threeAreaNameList)){
            List<CustomerAreaEo> customerAreaEoList = customerAreaDas.filter().in("name",threeAreaNameList).eq("org_info_id",organizationId).list();
            if(CollUtil.isNotEmpty(customerAreaEoList)){
                threeAreaEoMap = customerAreaEoList.stream().collect(Collectors.toMap(StdCustomerAreaEo::getName, Function.identity(), (v1, v2) -> v1));
            }
        }

        // New rows collect here and are inserted once at the end. Each new row is also put into
        // its name map, so later spreadsheet rows see it as existing.
        List<CustomerAreaEo> successList = Lists.newArrayList();
        List<CustomerAreaImportDto> errorList = Lists.newArrayList();

        // Counts spreadsheet rows, not areas: one row can create up to three areas. Every row ends
        // either in errorList or in this count.
        Long successNum = 0L;
        for (CustomerAreaImportDto importDto : importDtos) {
            if (StringUtils.isEmpty( importDto.getOneAreaName() )) {
                importDto.setFailMsg("一级区域为空");
                errorList.add(importDto);
                continue;
            } else {
                // The level one area exists, so a level two name is required.
                if (oneAreaEoMap.containsKey(importDto.getOneAreaName())) {
                    CustomerAreaEo customerAreaEo = oneAreaEoMap.get(importDto.getOneAreaName());
                    if (StrUtil.isEmpty(importDto.getTwoAreaName())) {
                        importDto.setFailMsg("二级区域为空");
                        errorList.add(importDto);
                        continue;
                    }
                    // An existing level two name is rejected when the row has no level three, or
                    // when the stored area's parent is not this level one area. Example: (A, B,
                    // empty) with B stored fails, while (A, B, C) with B under A and no C goes on
                    // to add C under B.
                    if (twoAreaEoMap.containsKey(importDto.getTwoAreaName())
                        && (StrUtil.isEmpty(importDto.getThreeAreaName())
                        || !twoAreaEoMap.get(importDto.getTwoAreaName()).getParentCode().equals(customerAreaEo.getCode()))) {
                        importDto.setFailMsg("二级区域已存在");
                        errorList.add(importDto);
                        continue;
                    }
                    // The level two area exists under this parent and the level three name is
                    // already taken, so nothing is left to add.
                    if (twoAreaEoMap.containsKey(importDto.getTwoAreaName())
                        && StrUtil.isNotBlank(importDto.getThreeAreaName())
                        && threeAreaEoMap.containsKey(importDto.getThreeAreaName())) {
                        importDto.setFailMsg("三级区域已存在");
                        errorList.add(importDto);
                        continue;
                    }
                    String parentCode;
                    // A new level two area goes directly under the existing level one area, with
                    // that area's id as its top id.
                    if(!twoAreaEoMap.containsKey(importDto.getTwoAreaName())){
                        CustomerAreaEo twoAreaEo = new CustomerAreaEo();
                        twoAreaEo.setId(IdGenrator.getDistributedId());
                        twoAreaEo.setTopId(customerAreaEo.getId());
                        twoAreaEo.setCode(UUID.randomUUID().toString().replace("-", ""));
                        twoAreaEo.setParentCode(customerAreaEo.getCode());
                        twoAreaEo.setName(importDto.getTwoAreaName());
                        // Levels are fixed at 1 and 2 here, whatever level the matched level one
                        // area has in storage.
                        twoAreaEo.setLevel(1);
                        twoAreaEo.setOrgInfoId(Long.valueOf(organizationId));
                        twoAreaEo.setSort(1);
                        successList.add(twoAreaEo);
                        twoAreaEoMap.put(twoAreaEo.getName(), twoAreaEo);
                        parentCode = twoAreaEo.getCode();
                        //二级客户不存在， 三级必定不存在
                    } else {
                        parentCode = twoAreaEoMap.get(importDto.getTwoAreaName()).getCode();
                    }

                    if(StrUtil.isNotBlank(importDto.getThreeAreaName())){
                        CustomerAreaEo threeAreaEo = new CustomerAreaEo();
                        threeAreaEo.setId(IdGenrator.getDistributedId());
                        threeAreaEo.setTopId(customerAreaEo.getId());
                        threeAreaEo.setCode(UUID.randomUUID().toString().replace("-", ""));
                        threeAreaEo.setParentCode(parentCode);
                        threeAreaEo.setName(importDto.getThreeAreaName());
                        threeAreaEo.setLevel(2);
                        threeAreaEo.setOrgInfoId(Long.valueOf(organizationId));
                        threeAreaEo.setSort(1);
                        successList.add(threeAreaEo);
                        threeAreaEoMap.put(threeAreaEo.getName(), threeAreaEo);
                    }

                    successNum++;
                    continue;
                } else {
                    //一级不存在时，二级或三级已存在的判为失败
                    if(StrUtil.isEmpty(importDto.getTwoAreaName())){
                        if(StrUtil.isNotBlank(importDto.getThreeAreaName())){
                            importDto.setFailMsg("二级区域为空");
                            errorList.add(importDto);
                            continue;
                        }
                    } else {
                        // An existing level two or level three name blocks creating a new root
                        // chain that would reuse it.
                        if(twoAreaEoMap.containsKey(importDto.getTwoAreaName())){
                            importDto.setFailMsg("二级区域已存在");
                            errorList.add(importDto);
                            continue;
                        }
                        if (StrUtil.isNotBlank(importDto.getThreeAreaName())
                            && threeAreaEoMap.containsKey(importDto.getThreeAreaName())) {
                            importDto.setFailMsg("三级区域已存在");
                            errorList.add(importDto);
                            continue;
                        }
                    }

                    //必定不存在，则可以新增
                    CustomerAreaEo customerAreaEo = new CustomerAreaEo();
                    // A new root gets level 0, parent code "0" and its own id as top id, matching
                    // the convention in saveOrUpdateSaleArea.
                    customerAreaEo.setLevel(0);
                    customerAreaEo.setId(IdGenrator.getDistributedId());
                    customerAreaEo.setTopId(customerAreaEo.getId());
                    customerAreaEo.setCode(UUID.randomUUID().toString().replace("-", ""));
                    customerAreaEo.setParentCode("0");
                    customerAreaEo.setName(importDto.getOneAreaName());
                    customerAreaEo.setOrgInfoId(Long.valueOf(organizationId));
                    customerAreaEo.setSort(1);
                    successList.add(customerAreaEo);
                    oneAreaEoMap.put(customerAreaEo.getName(), customerAreaEo);

                    //如果二级区域名称不为空，则新增二级
                    if (StrUtil.isNotBlank(importDto.getTwoAreaName())) {
                        CustomerAreaEo twoAreaEo = new CustomerAreaEo();
                        twoAreaEo.setId(IdGenrator.getDistributedId());
                        twoAreaEo.setTopId(customerAreaEo.getId());
                        twoAreaEo.setCode(UUID.randomUUID().toString().replace("-", ""));
                        twoAreaEo.setParentCode(customerAreaEo.getCode());
                        twoAreaEo.setName(importDto.getTwoAreaName());
                        twoAreaEo.setLevel(1);
                        twoAreaEo.setOrgInfoId(Long.valueOf(organizationId));
                        twoAreaEo.setSort(1);
                        successList.add(twoAreaEo);
                        twoAreaEoMap.put(twoAreaEo.getName(), twoAreaEo);

                        //二级名称不为空，且三级名称不为空的情况，则新增对应层级
                        if (StrUtil.isNotBlank(importDto.getThreeAreaName())) {
                            CustomerAreaEo threeAreaEo = new CustomerAreaEo();
                            threeAreaEo.setId(IdGenrator.getDistributedId());
                            threeAreaEo.setTopId(customerAreaEo.getId());
                            threeAreaEo.setCode(UUID.randomUUID().toString().replace("-", ""));
                            threeAreaEo.setParentCode(twoAreaEo.getCode());
                            threeAreaEo.setName(importDto.getThreeAreaName());
                            threeAreaEo.setLevel(2);
                            threeAreaEo.setOrgInfoId(Long.valueOf(organizationId));
                            threeAreaEo.setSort(1);
                            successList.add(threeAreaEo);
                            threeAreaEoMap.put(threeAreaEo.getName(), threeAreaEo);
                        }
                    }
                    successNum++;
                }
            }
        }

        // Total is every parsed row. Since each row either fails or adds one to successNum, the
        // fail and success counts add up to the total.
        exportRespDto.setFailNum((long)errorList.size());
        exportRespDto.setSuccessNum(successNum);
        exportRespDto.setTotal((long)importDtos.size());
        if(CollectionUtil.isNotEmpty(successList)){
            // The insert comes before the error export. If the export throws, the BizException
            // rolls this insert back under the transaction.
            customerAreaDas.insertBatch(successList);
        }

        //导出错误excel
        if (CollectionUtils.isNotEmpty(errorList)) {
            String title = "导入客戶区域失败文件";
            // The current time in milliseconds is appended so that repeated imports produce
            // distinct file names.
            String fileName = title + System.currentTimeMillis();
            try {
                String exportUrl = EasyPoiExportUtil.getExportUrl(errorList, CustomerAreaImportDto.class, title, fileName, "xls");
                exportRespDto.setFailFileUrl(exportUrl);
                // The failure messages are joined with commas in row order, one per rejected row.
                exportRespDto.setFailReason(errorList.stream().map(CustomerAreaImportDto::getFailMsg).collect(Collectors.joining(",")));
            } catch (Exception e) {
                e.printStackTrace();
                throw new BizException("导出异常：" + e.getMessage());
            }
        }

        return exportRespDto;
    }

}
