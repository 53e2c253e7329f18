/*
 * Reads an .xls or .xlsx workbook through Apache POI and turns each sheet into lists of row maps
 * keyed by header text. An initExcel call must come first, because every reading method works on
 * the workbook it sets. initKeys takes the non-blank cells of the last header row as keys and
 * records their column indexes. readRows then builds one LinkedHashMap per data row, and cellValue
 * converts each cell to a Long, Double, Boolean, formatted date or string. Read failures are
 * recorded in returnmsg instead of being thrown.
 */
package com.jalnerix.excel;

import com.jalnerix.excel.pojo.Excel;
import com.jalnerix.excel.pojo.Sheet;
import com.jalnerix.msg.Return;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.string.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Excel读取实现，支持xls及xlsx
 * 前headNum行为表头，最后一行表头的内容为数据的key
 */
public class ExcelReadImp extends ExcelRead {

    /**
     * Set by initExcel and used by every reading method to find sheets.
     */
    private Workbook workbook;
    /**
     * Only the path overload sets this, to the file name without its directory; the stream
     * overload leaves the earlier value.
     */
    private String excelName = "";
    /**
     * When true, readRows drops each row whose keyed values are all empty.
     */
    private boolean ignoreBlankRow = true;
    /**
     * Number of header rows. Keys come from row headNum-1 and data starts at row headNum, so with
     * 2, rows 0 and 1 are header, keys come from row 1 and data from row 2. With 0, initKeys finds
     * no key row and returns no keys.
     */
    private int headNum = 1;
    private Return returnmsg = new Return();

    @Override
    public void initExcel(String excelfilepath) {
        excelName = new File(excelfilepath).getName();
        // The file stream is closed by try-with-resources once the workbook has been built from
        // it.
        try (InputStream is = new FileInputStream(excelfilepath)) {
            initExcel(is);
        } catch (IOException e) {
            returnmsg.setFailMsg("读取Excel文件[" + excelfilepath + "]失败：" + e.getMessage());
        }
    }

    @Override
    public void initExcel(InputStream excelfilestream) {
        try {
            // WorkbookFactory picks the xls or xlsx reader from the stream content.
            workbook = WorkbookFactory.create(excelfilestream);
        } catch (IOException e) {
            returnmsg.setFailMsg("读取Excel失败：" + e.getMessage());
        }
    }

    @Override
    public Excel initExcelData() {
        Excel excel = Excel.getInstance();
        excel.setExcelName(excelName);
        for (org.apache.poi.ss.usermodel.Sheet poiSheet : workbook) {
            Sheet sheet = Sheet.getInstance();
            sheet.setSheetName(poiSheet.getSheetName());
            // Only records whether any merged region exists; the merged ranges themselves are not
            // copied.
            sheet.setMergeCell(poiSheet.getNumMergedRegions() > 0);
            List<String> keys = new ArrayList<>();
            List<Integer> cols = new ArrayList<>();
            // keys and cols are filled in parallel, so index i of each refers to the same column.
            initKeys(poiSheet, keys, cols);
            // Each header row becomes a map from key to that row's trimmed text in the key's
            // column, so the last header map maps each key to itself.
            for (int r = 0; r < headNum; r++) {
                LinkedHashMap<String, String> headRow = new LinkedHashMap<>();
                for (int i = 0; i < keys.size(); i++) {
                    headRow.put(keys.get(i), cellText(poiSheet, r, cols.get(i)));
                }
                sheet.getHead().add(headRow);
            }
            sheet.setData(readRows(poiSheet, keys, cols));
            excel.addSheets(sheet);
        }
        return excel;
    }

    @Override
    public Map<String, List<Map<String, Object>>> initSheet(Object sheet, String[] heads, String[] indexs) {
        // A Number is used directly as a zero-based sheet index; anything else is trimmed and
        // looked up as a sheet name.
        int index = sheet instanceof Number ? ((Number) sheet).intValue() : workbook.getSheetIndex(StrUtil.trimStr(sheet));
        return initSheet(index, heads, indexs);
    }

    /**
     * 按表头标题heads找列，数据以indexs为key
     */
    @Override
    public Map<String, List<Map<String, Object>>> initSheet(int sheet, String[] heads, String[] indexs) {
        org.apache.poi.ss.usermodel.Sheet poiSheet = workbook.getSheetAt(sheet);
        List<String> keys = new ArrayList<>();
        List<Integer> cols = new ArrayList<>();
        // heads and indexs are paired by position, so indexs must be at least as long as heads. A
        // title found in no header row gives column -1, and readRows then puts "" under that key
        // in every row.
        for (int i = 0; i < heads.length; i++) {
            keys.add(indexs[i]);
            cols.add(findColumn(poiSheet, heads[i]));
        }
        Map<String, List<Map<String, Object>>> result = new LinkedHashMap<>();
        // The result holds a single entry keyed by the sheet's name.
        result.put(poiSheet.getSheetName(), readRows(poiSheet, keys, cols));
        return result;
    }

    @Override
    public Map<String, List<Map<String, Object>>> getExcelData() {
        Map<String, List<Map<String, Object>>> result = new LinkedHashMap<>();
        // LinkedHashMap keeps the sheets in workbook order.
        for (org.apache.poi.ss.usermodel.Sheet poiSheet : workbook) {
            result.put(poiSheet.getSheetName(), getExcelData(poiSheet));
        }
        return result;
    }

    @Override
    public List<?> getExcelData(String sheetName) {
        // An exact name match wins; otherwise a numeric string is taken as a zero-based index, so
        // "2" reads the third sheet unless a sheet is named "2".
        org.apache.poi.ss.usermodel.Sheet poiSheet = workbook.getSheet(sheetName);
        if (poiSheet == null && StrUtil.isNum(sheetName)) {
            poiSheet = workbook.getSheetAt(Integer.parseInt(sheetName));
        }
        return getExcelData(poiSheet);
    }

    private List<Map<String, Object>> getExcelData(org.apache.poi.ss.usermodel.Sheet poiSheet) {
        List<String> keys = new ArrayList<>();
        List<Integer> cols = new ArrayList<>();
        initKeys(poiSheet, keys, cols);
        return readRows(poiSheet, keys, cols);
    }

    /**
     * 最后一行表头中非空的单元格为key
     */
    private void initKeys(org.apache.poi.ss.usermodel.Sheet poiSheet, List<String> keys, List<Integer> cols) {
        // A headNum of 0 or a missing key row leaves keys and cols empty.
        Row row = headNum > 0 ? poiSheet.getRow(headNum - 1) : null;
        if (row == null) {
            return;
        }
        // POI's getLastCellNum is one past the last cell index, so this covers every cell; blank
        // titles are skipped, so untitled columns are never read.
        for (int c = 0; c < row.getLastCellNum(); c++) {
            String key = cellText(poiSheet, headNum - 1, c);
            if (!StrUtil.isNull(key)) {
                keys.add(key);
                cols.add(c);
            }
        }
    }

    private int findColumn(org.apache.poi.ss.usermodel.Sheet poiSheet, String head) {
        // Rows are searched top-down and each row left to right, and the first match returns, so a
        // title that repeats across a merged upper row resolves to its leftmost column.
        for (int r = 0; r < headNum; r++) {
            Row row = poiSheet.getRow(r);
            for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
                if (StrUtil.trimStr(head).equals(cellText(poiSheet, r, c))) {
                    return c;
                }
            }
        }
        return -1;
    }

    private List<Map<String, Object>> readRows(org.apache.poi.ss.usermodel.Sheet poiSheet, List<String> keys, List<Integer> cols) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // getLastRowNum is a zero-based index, hence the inclusive bound.
        for (int r = headNum; r <= poiSheet.getLastRowNum(); r++) {
            Row row = poiSheet.getRow(r);
            Map<String, Object> rowData = new LinkedHashMap<>();
            boolean blank = true;
            for (int i = 0; i < keys.size(); i++) {
                // A missing row or an unmatched column (-1) gives "", so every row map holds every
                // key in key order.
                Object value = row == null || cols.get(i) < 0 ? "" : cellValue(row.getCell(cols.get(i)));
                // Stays true only while every value counts as empty for StrUtil.isNull; a sheet
                // with no keys therefore has only blank rows.
                blank = blank && StrUtil.isNull(value);
                rowData.put(keys.get(i), value);
            }
            if (blank && ignoreBlankRow) {
                continue;
            }
            rows.add(rowData);
        }
        return rows;
    }

    private String cellText(org.apache.poi.ss.usermodel.Sheet poiSheet, int r, int c) {
        Row row = poiSheet.getRow(r);
        return row == null ? "" : StrUtil.trimStr(cellValue(row.getCell(c)));
    }

    /**
     * 单元格的值：整数为Long，小数为Double，日期为yyyy-MM-dd HH:mm:ss，空为""
     */
    private Object cellValue(Cell cell) {
        if (cell == null) {
            return "";
        }
        // Formula cells are read from their cached result and are not recalculated.
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case NUMERIC:
                // Date-formatted numbers become text such as 2000-01-31 08:05:00.
                if (org.apache.poi.ss.usermodel.DateUtil.isCellDateFormatted(cell)) {
                    return DateUtil.date2String(cell.getDateCellValue(), "yyyy-MM-dd HH:mm:ss");
                }
                double d = cell.getNumericCellValue();
                // Whole numbers become Long, so 3.0 gives 3L while 3.5 stays a Double; the
                // infinity check keeps infinite values out of the cast.
                if (d == Math.rint(d) && !Double.isInfinite(d)) {
                    return (long) d;
                }
                return d;
            case STRING:
                return cell.getStringCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            // BLANK, ERROR and any other type give "".
            default:
                return "";
        }
    }

    @Override
    public boolean isIgnoreBlankRow() {
        return ignoreBlankRow;
    }

    @Override
    public void setIgnoreBlankRow(boolean ignoreBlankRow) {
        this.ignoreBlankRow = ignoreBlankRow;
    }

    @Override
    public int getHeadNum() {
        return headNum;
    }

    @Override
    public void setHeadNum(int headNum) {
        // Changes both the key row and the first data row for every later read.
        this.headNum = headNum;
    }

    @Override
    public Return getReturnmsg() {
        return returnmsg;
    }

    @Override
    public void setReturnmsg(Return returnmsg) {
        this.returnmsg = returnmsg;
    }
}
