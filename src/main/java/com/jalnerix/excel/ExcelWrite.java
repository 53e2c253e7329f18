/*
 * Writes header rows and data rows into a workbook supplied by the caller, using Apache POI. The
 * caller sets the workbook, sheetHead and excelData, and optionally mergeCell and notLockArea,
 * then calls writeExcel. writeExcel creates one sheet per sheetHead entry, so rows in excelData
 * under a name missing from sheetHead are not written. Data columns follow the key order of each
 * sheet's last header row. Identical adjacent header titles can be merged, and a sheet with
 * editable ranges is protected with only those ranges unlocked.
 */
package com.jalnerix.excel;

import com.jalnerix.util.string.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Excel写入
 */
public class ExcelWrite {

    /**
     * Must be set before writeExcel; POI rejects a sheet name that already exists in it.
     */
    private Workbook workbook;
    /**
     * sheet名称 -> 不锁定区域,如"A2:C10"
     */
    private Map<String, List<String>> notLockArea = new HashMap<>();
    /**
     * Applies to every sheet written.
     */
    private boolean mergeCell = false;
    /**
     * sheet名称 -> 表头行(key:数据字段,value:标题)
     */
    private Map<String, List<LinkedHashMap<String, String>>> sheetHead = new HashMap<>();
    /**
     * Sheet name to rows; each row's values are matched to columns by key.
     */
    private Map<String, List<Map<String, Object>>> excelData = new HashMap<>();

    public static ExcelWrite getInstance() {
        return new ExcelWrite();
    }

    public void setWorkbook(Workbook workbook) {
        this.workbook = workbook;
    }

    public void addNotLockArea(String sheet, List<String> areas) {
        // Appends, so repeated calls for one sheet add up.
        notLockArea.computeIfAbsent(sheet, k -> new ArrayList<>()).addAll(areas);
    }

    public void setMergeCell(boolean mergeCell) {
        this.mergeCell = mergeCell;
    }

    public void setSheetHead(Map<String, List<LinkedHashMap<String, String>>> sheetHead) {
        this.sheetHead = sheetHead;
    }

    public void setExcelData(Map<String, List<Map<String, Object>>> excelData) {
        this.excelData = excelData;
    }

    /**
     * 按sheet写入表头及数据，数据列按最后一行表头的key排列
     */
    public void writeExcel() {
        // Sheets are created in the key order of sheetHead, which is only insertion order if the
        // caller passes an ordered map.
        for (String sheetName : sheetHead.keySet()) {
            Sheet sheet = workbook.createSheet(sheetName);
            List<LinkedHashMap<String, String>> head = sheetHead.get(sheetName);
            List<List<String>> titles = new ArrayList<>();
            int rowNum = 0;
            for (LinkedHashMap<String, String> headRow : head) {
                // Each header row is written from column 0 in the map's value order.
                List<String> rowTitles = new ArrayList<>(headRow.values());
                titles.add(rowTitles);
                Row row = sheet.createRow(rowNum++);
                for (int col = 0; col < rowTitles.size(); col++) {
                    row.createCell(col).setCellValue(rowTitles.get(col));
                }
            }
            if (mergeCell) {
                mergeHead(sheet, titles);
            }
            // With no header rows there are no keys, and data rows are created without cells.
            List<String> keys = head.isEmpty() ? new ArrayList<>() : new ArrayList<>(head.get(head.size() - 1).keySet());
            // Data rows continue right after the header rows because rowNum carries on.
            List<Map<String, Object>> data = excelData.get(sheetName);
            if (data != null) {
                for (Map<String, Object> rowData : data) {
                    Row row = sheet.createRow(rowNum++);
                    for (int col = 0; col < keys.size(); col++) {
                        // A key missing from the row gives null, which leaves the cell empty.
                        setCellValue(row.createCell(col), rowData.get(keys.get(col)));
                    }
                }
            }
            List<String> areas = notLockArea.get(sheetName);
            // Only sheets with listed ranges get protection; the other sheets stay fully editable.
            if (areas != null && !areas.isEmpty()) {
                unlockArea(sheet, areas);
                sheet.protectSheet("");
            }
        }
    }

    private void setCellValue(Cell cell, Object value) {
        if (value instanceof Number) {
            // Numbers are stored as double cells (Long 3 becomes 3.0), other values as trimmed
            // text, and null adds nothing.
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value != null) {
            cell.setCellValue(StrUtil.trimStr(value));
        }
    }

    /**
     * 合并相邻的相同标题：先向右，再向下
     */
    private void mergeHead(Sheet sheet, List<List<String>> titles) {
        // The grid is as wide as the longest header row; merged marks cells already taken, so no
        // cell can join two regions.
        int maxCol = 0;
        for (List<String> rowTitles : titles) {
            maxCol = Math.max(maxCol, rowTitles.size());
        }
        boolean[][] merged = new boolean[titles.size()][maxCol];
        for (int r = 0; r < titles.size(); r++) {
            for (int c = 0; c < titles.get(r).size(); c++) {
                if (merged[r][c]) {
                    continue;
                }
                String title = titles.get(r).get(c);
                int lastCol = c;
                // The region first grows right over equal, untaken titles.
                while (sameTitle(titles, merged, r, lastCol + 1, title)) {
                    lastCol++;
                }
                int lastRow = r;
                // It then grows down only while the whole span c..lastCol matches in the next row.
                // For [[A,A,B],[C,D,B]], A covers (0,0)-(0,1) and B covers rows 0-1 of column 2.
                while (sameRow(titles, merged, lastRow + 1, c, lastCol, title)) {
                    lastRow++;
                }
                for (int i = r; i <= lastRow; i++) {
                    for (int j = c; j <= lastCol; j++) {
                        merged[i][j] = true;
                    }
                }
                // Single cells are marked but not registered as regions.
                if (lastRow > r || lastCol > c) {
                    sheet.addMergedRegion(new CellRangeAddress(r, lastRow, c, lastCol));
                }
            }
        }
    }

    private boolean sameRow(List<List<String>> titles, boolean[][] merged, int r, int firstCol, int lastCol, String title) {
        for (int c = firstCol; c <= lastCol; c++) {
            if (!sameTitle(titles, merged, r, c, title)) {
                return false;
            }
        }
        return true;
    }

    private boolean sameTitle(List<List<String>> titles, boolean[][] merged, int r, int c, String title) {
        // Bounds are checked before merged is indexed, so a shorter row ends the run;
        // Objects.equals lets two null titles match.
        return r < titles.size() && c < titles.get(r).size() && !merged[r][c] && Objects.equals(title, titles.get(r).get(c));
    }

    /**
     * 不锁定区域内的单元格设为不锁定
     */
    private void unlockArea(Sheet sheet, List<String> areas) {
        // One shared unlocked style; setCellStyle replaces any style these cells already had.
        CellStyle style = workbook.createCellStyle();
        style.setLocked(false);
        for (String area : areas) {
            // Parses an A1-style range, so "A2:C10" covers rows 1-9 and columns 0-2.
            CellRangeAddress range = CellRangeAddress.valueOf(area);
            for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
                // Missing rows and cells are created so that empty parts of the range can still be
                // edited.
                Row row = sheet.getRow(r) == null ? sheet.createRow(r) : sheet.getRow(r);
                for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
                    Cell cell = row.getCell(c) == null ? row.createCell(c) : row.getCell(c);
                    cell.setCellStyle(style);
                }
            }
        }
    }
}
