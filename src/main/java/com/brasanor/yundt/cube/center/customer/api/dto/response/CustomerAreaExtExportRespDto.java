/*
 * Outcome of an area import: row counts, a URL to a sheet of the refused rows, and their joined
 * reasons.
 */
package com.brasanor.yundt.cube.center.customer.api.dto.response;

import lombok.Data;

/**
 * 客户区域导入结果
 */
@Data
public class CustomerAreaExtExportRespDto {
    private Long total;
    private Long successNum;
    private Long failNum;
    private String failFileUrl;
    private String failReason;
}
