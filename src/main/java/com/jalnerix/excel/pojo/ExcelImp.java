/*
 * Holds a workbook name and its sheet list; getSheets returns the live list, so addSheets and
 * changes made through the getter act on the same list until setSheets replaces it.
 */
package com.jalnerix.excel.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Excel实现
 */
public class ExcelImp extends Excel {

    private String excelName = "";
    private List<Sheet> sheets = new ArrayList<>();

    @Override
    public String getExcelName() {
        return excelName;
    }

    @Override
    public void setExcelName(String excelName) {
        this.excelName = excelName;
    }

    @Override
    public List<Sheet> getSheets() {
        return sheets;
    }

    @Override
    public void setSheets(List<Sheet> sheets) {
        this.sheets = sheets;
    }

    @Override
    public void addSheets(Sheet sheet) {
        sheets.add(sheet);
    }
}
