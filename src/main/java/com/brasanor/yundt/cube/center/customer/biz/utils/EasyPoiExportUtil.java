package com.brasanor.yundt.cube.center.customer.biz.utils;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.afterturn.easypoi.excel.entity.result.ExcelImportResult;
import com.brasanor.cube.commons.oss.LocalFileStorage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel 导入导出
 */
public class EasyPoiExportUtil {

    /**
     * titleRows and headRows count the rows above the data. A file written by getExportUrl has one
     * title row and one header row, so it is read back with 1 and 1.
     */
    public static <T> ExcelImportResult<T> importExcel(InputStream inputStream, Integer titleRows, Integer headRows, Class<T> pojoClass) throws Exception {
        ImportParams params = new ImportParams();
        params.setTitleRows(titleRows);
        params.setHeadRows(headRows);
        return ExcelImportUtil.importExcelMore(inputStream, pojoClass, params);
    }

    /**
     * Builds the workbook (xls as HSSF, otherwise XSSF), stores it and returns the stored file's URL.
     * easypoi removes the rows it writes from the collection it is given, so it gets a copy.
     */
    public static String getExportUrl(List<?> list, Class<?> pojoClass, String title, String fileName, String suffix) throws Exception {
        // Only "xls" selects HSSF; any other suffix, null included, gives XSSF.
        ExcelType type = "xls".equals(suffix) ? ExcelType.HSSF : ExcelType.XSSF;
        // Both the workbook and the buffer are closed even when writing or storing fails.
        try (Workbook workbook = ExcelExportUtil.exportExcel(new ExportParams(title, title, type), pojoClass, new ArrayList<>(list));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            workbook.write(out);
            return LocalFileStorage.upload(out.toByteArray(), fileName + "." + suffix);
        }
    }
}
