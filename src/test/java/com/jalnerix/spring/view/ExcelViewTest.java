/*
 * Renders an Excel model through ExcelView into a mock response and reads it back with POI as an
 * HSSF workbook. The sheet has two header rows, one data row whose map keys are in a different
 * order from the headers, merged headers switched on and one unlocked area, and the checks cover
 * the attachment name, cell placement, merges and protection.
 */
package com.jalnerix.spring.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnerix.excel.pojo.Excel;
import com.jalnerix.excel.pojo.Sheet;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 导出Excel：附件名、表头、数据按表头顺序、合并表头、保护及不锁定区域
 */
public class ExcelViewTest {

    @Test
    public void rendersExcelAsAttachment() throws Exception {
        Sheet sheet = Sheet.getInstance();
        sheet.setSheetName("枚举");
        // Row 0 repeats the same text over the first two columns and the third column's text in
        // both rows, so merging joins A1:B1 across and C1:C2 down.
        sheet.addHead(0, "enum_no", "枚举");
        sheet.addHead(0, "enum_name", "枚举");
        sheet.addHead(0, "memo", "备注");
        sheet.addHead(1, "enum_no", "编号");
        sheet.addHead(1, "enum_name", "名称");
        sheet.addHead(1, "memo", "备注");
        // Keys are inserted as memo, enum_name, enum_no, yet the cells follow the header order
        // enum_no, enum_name, memo.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("memo", "m");
        row.put("enum_name", "甲");
        row.put("enum_no", "XVA");
        sheet.addData(row);
        sheet.setMergeCell(true);
        // C3 is the memo cell of the data row; it stays unlocked while the rest of the protected
        // sheet is locked.
        sheet.addNotLockArea("C3:C3");
        Excel excel = Excel.getInstance();
        excel.setExcelName("XV 枚举.xls");
        excel.addSheets(sheet);

        MockHttpServletResponse response = new MockHttpServletResponse();
        new ExcelView().render(Collections.singletonMap("excel", excel), new MockHttpServletRequest(), response);

        // The file name is URL-encoded as UTF-8, with the space turned into +.
        assertEquals("attachment; filename=XV+%E6%9E%9A%E4%B8%BE.xls", response.getHeader("Content-Disposition"));
        HSSFSheet out = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet("枚举");
        assertEquals("编号", out.getRow(1).getCell(0).getStringCellValue());
        assertEquals("XVA", out.getRow(2).getCell(0).getStringCellValue());
        assertEquals("甲", out.getRow(2).getCell(1).getStringCellValue());
        assertEquals("m", out.getRow(2).getCell(2).getStringCellValue());
        assertEquals(2, out.getNumMergedRegions());
        assertEquals("A1:B1", out.getMergedRegion(0).formatAsString());
        assertEquals("C1:C2", out.getMergedRegion(1).formatAsString());
        assertTrue(out.getProtect());
        assertFalse(out.getRow(2).getCell(2).getCellStyle().getLocked());
        assertTrue(out.getRow(2).getCell(0).getCellStyle().getLocked());
    }
}
