/*
 * Holds one sheet's content in the shape ExcelReadImp produces and ExcelWrite consumes: ordered
 * header rows mapping field key to title, data rows keyed by the same fields, a merge flag and
 * unlocked ranges. Getters return the live lists, so callers change this object through them.
 */
package com.jalnerix.excel.pojo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sheet实现
 */
public class SheetImp extends Sheet {

    private boolean mergeCell = false;
    private List<String> notLockArea = new ArrayList<>();
    /**
     * 表头行，key:数据字段，value:标题；最后一行的key为数据的key
     */
    private List<LinkedHashMap<String, String>> head = new ArrayList<>();
    private List<Map<String, Object>> data = new ArrayList<>();
    private String sheetName = "";

    @Override
    public boolean isMergeCell() {
        return mergeCell;
    }

    @Override
    public void setMergeCell(boolean mergeCell) {
        this.mergeCell = mergeCell;
    }

    @Override
    public void addNotLockArea(String areaName) {
        notLockArea.add(areaName);
    }

    @Override
    public List<String> getNotLockArea() {
        return notLockArea;
    }

    @Override
    public List<LinkedHashMap<String, String>> getHead() {
        return head;
    }

    /**
     * 添加到第一行表头
     */
    @Override
    public void addHead(String key, String value) {
        addHead(0, key, value);
    }

    @Override
    public void addHead(int headIndex, String key, String value) {
        // Empty header rows are added up to the index, so addHead(2, "id", "编号") on an empty head
        // creates three maps and fills only the third.
        while (head.size() <= headIndex) {
            head.add(new LinkedHashMap<>());
        }
        // Putting an existing key replaces its title but keeps its column position.
        head.get(headIndex).put(key, value);
    }

    @Override
    public List<Map<String, Object>> getData() {
        return data;
    }

    @Override
    public void setData(List<Map<String, Object>> data) {
        // Replaces the list, so later addData calls go into the new one.
        this.data = data;
    }

    @Override
    public void addData(Map<String, Object> row) {
        data.add(row);
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }

    @Override
    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }
}
