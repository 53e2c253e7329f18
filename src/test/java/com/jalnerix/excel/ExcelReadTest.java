/*
 * Writes small workbooks with POI into a temporary folder and reads them back with ExcelRead. It
 * checks xls and xlsx input from a path or a stream, head rows and blank rows, sheet selection by
 * name or index, and the message for a missing file. Each test builds its own file and ExcelRead
 * instance.
 */
package com.jalnerix.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnerix.excel.pojo.Excel;
import com.jalnerix.excel.pojo.Sheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Excel读取：xls及xlsx、表头行、空行、按名称或序号取Sheet、文件不存在
 */
public class ExcelReadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 每个数组一个Sheet(S0、S1…)，null为空行 */
    private String write(Workbook wb, String name, Object[][]... sheets) throws Exception {
        for (int s = 0; s < sheets.length; s++) {
            org.apache.poi.ss.usermodel.Sheet sheet = wb.createSheet("S" + s);
            for (int r = 0; r < sheets[s].length; r++) {
                Row row = sheet.createRow(r);
                // A null row still gets an empty row created, which is how the blank-row cases are
                // produced.
                for (int c = 0; sheets[s][r] != null && c < sheets[s][r].length; c++) {
                    Object v = sheets[s][r][c];
                    // Integers become numeric cells, which read back as Long. Every other value is
                    // cast to String.
                    if (v instanceof Integer) {
                        row.createCell(c).setCellValue((Integer) v);
                    } else {
                        row.createCell(c).setCellValue((String) v);
                    }
                }
            }
        }
        // newFile fails if the name already exists in the folder, so each call needs a distinct
        // name.
        File file = tmp.newFile(name);
        try (OutputStream os = new FileOutputStream(file)) {
            wb.write(os);
        }
        return file.getPath();
    }

    private String twoSheets(Workbook wb, String name) throws Exception {
        // Sheet S0 has head enum_no, enum_order and row XRA, 1. Sheet S1 has head code and row X.
        return write(wb, name, new Object[][] {{"enum_no", "enum_order"}, {"XRA", 1}}, new Object[][] {{"code"}, {"X"}});
    }

    private void assertTwoSheets(ExcelRead read, String name) {
        // By default the single head row supplies the keys, so the first data row of S0 maps
        // enum_order to 1L.
        Excel excel = read.initExcelData();
        assertEquals(name, excel.getExcelName());
        assertEquals("S1", excel.getSheets().get(1).getSheetName());
        assertEquals(1L, excel.getSheets().get(0).getData().get(0).get("enum_order"));
        Map<String, List<Map<String, Object>>> all = read.getExcelData();
        assertEquals("XRA", all.get("S0").get(0).get("enum_no"));
        assertEquals("X", all.get("S1").get(0).get("code"));
        assertTrue(read.getReturnmsg().isSuccessflag());
    }

    @Test
    public void readsXlsFromPathAndXlsxFromStream() throws Exception {
        ExcelRead xls = ExcelRead.getInstance();
        xls.initExcel(twoSheets(new HSSFWorkbook(), "XR.xls"));
        assertTwoSheets(xls, "XR.xls");

        ExcelRead xlsx = ExcelRead.getInstance();
        try (InputStream is = new FileInputStream(twoSheets(new XSSFWorkbook(), "XR.xlsx"))) {
            xlsx.initExcel(is);
        }
        // A stream carries no file name, so the excel name is empty.
        assertTwoSheets(xlsx, "");
    }

    @Test
    public void lastOfTwoHeadRowsGivesKeysAndBlankRowsAreSkippedByChoice() throws Exception {
        ExcelRead read = ExcelRead.getInstance();
        read.initExcel(write(new XSSFWorkbook(), "XRhead.xlsx",
                new Object[][] {{"编号", "名称"}, {"enum_no", "enum_name"}, {"XRA", "甲"}, null, {"", ""}, {"XRB", "乙"}}));
        read.setHeadNum(2);
        // With two head rows, each head map links a key to that row's text. The two blank rows are
        // skipped by default, leaving XRA and XRB.
        Sheet sheet = read.initExcelData().getSheets().get(0);
        assertEquals("编号", sheet.getHead().get(0).get("enum_no"));
        assertEquals("enum_name", sheet.getHead().get(1).get("enum_name"));
        assertEquals(2, sheet.getData().size());
        assertEquals("乙", sheet.getData().get(1).get("enum_name"));

        read.setIgnoreBlankRow(false);
        // Keeping blank rows yields all four rows below the head.
        assertEquals(4, read.getExcelData("S0").size());
    }

    @Test
    public void sheetByNameAndByNumber() throws Exception {
        ExcelRead read = ExcelRead.getInstance();
        read.initExcel(write(new HSSFWorkbook(), "XRsheet.xls", new Object[][] {{"a"}, {"first"}},
                new Object[][] {{"编号", "名称"}, {"XRA", "甲"}}));
        // Each head text is found in the sheet's head row, and its column is stored under the key
        // at the same index. So 名称 maps to name although it is the second column.
        String[] heads = {"名称", "编号"};
        String[] keys = {"name", "no"};
        // The cast to Object selects the by-name overload, and the by-index call below must give
        // the same map.
        Map<String, List<Map<String, Object>>> byName = read.initSheet((Object) "S1", heads, keys);
        assertEquals("甲", byName.get("S1").get(0).get("name"));
        assertEquals("XRA", byName.get("S1").get(0).get("no"));
        assertEquals(byName, read.initSheet(1, heads, keys));
        // getExcelData takes either the sheet index as text or the sheet name, and keys rows by
        // the first row's text.
        assertEquals("first", ((Map<?, ?>) read.getExcelData("0").get(0)).get("a"));
        assertEquals("XRA", ((Map<?, ?>) read.getExcelData("S1").get(0)).get("编号"));
    }

    @Test
    public void missingFileGivesFailMessage() {
        ExcelRead read = ExcelRead.getInstance();
        // A missing file does not throw; the return message reports failure and names the file.
        read.initExcel(new File(tmp.getRoot(), "none.xls").getPath());
        assertFalse(read.getReturnmsg().isSuccessflag());
        assertTrue(read.getReturnmsg().getMsgList().get(0).getMsgInfo().contains("none.xls"));
    }
}
