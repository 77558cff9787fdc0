/*
 * One row of the area import sheet, mapped by easypoi through the Excel column names; failMsg
 * carries the refusal reason in the sheet of refused rows.
 */
package com.brasanor.yundt.cube.center.customer.api.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

/**
 * 客户区域导入行
 */
@Data
public class CustomerAreaImportDto {
    @Excel(name = "一级区域")
    private String oneAreaName;
    @Excel(name = "二级区域")
    private String twoAreaName;
    @Excel(name = "三级区域")
    private String threeAreaName;
    @Excel(name = "失败原因")
    private String failMsg;
}
