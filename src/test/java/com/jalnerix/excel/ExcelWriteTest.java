/*
 * Checks that ExcelWrite, given a workbook plus head maps and data keyed by sheet name, writes the
 * head labels on the first row. It then writes each data row in the head's key order.
 */
package com.jalnerix.excel;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Test;

/**
 * 表头行与数据行写入POI工作簿
 */
public class ExcelWriteTest {

    @Test
    public void writesHeadRowsThenDataInHeadOrder() {
        LinkedHashMap<String, String> head = new LinkedHashMap<>();
        head.put("enum_no", "编号");
        head.put("enum_name", "名称");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("enum_name", "是");
        // The row is built in reverse key order, so the cell positions show that columns follow
        // the head rather than the row map.
        row.put("enum_no", "Y");

        Workbook workbook = new HSSFWorkbook();
        ExcelWrite write = ExcelWrite.getInstance();
        write.setWorkbook(workbook);
        // Both maps are keyed by the sheet name 枚举, which is the name of the created sheet.
        write.setSheetHead(Collections.singletonMap("枚举", Collections.singletonList(head)));
        write.setExcelData(Collections.singletonMap("枚举", Arrays.asList(row)));
        write.writeExcel();

        Sheet sheet = workbook.getSheet("枚举");
        assertEquals("编号", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("名称", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals("Y", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals("是", sheet.getRow(1).getCell(1).getStringCellValue());
    }
}
