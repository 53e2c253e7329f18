package com.jalnerix.excel.pojo;

import com.jalnerix.license.RunWithLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sheet定义
 */
public abstract class Sheet {
    /**
     * 获取实例
     *
     * @return
     */
    public static Sheet getInstance() {
        // Created by class name through RunWithLoader, with no constructor arguments. The named
        // class must extend Sheet, or the cast fails.
        return RunWithLoader.getInstance().newInstance("com.jalnerix.excel.pojo.SheetImp", Sheet.class, new Object[0]);
    }

    /**
     * @return 是否有合并单元格
     */
    public abstract boolean isMergeCell();

    /**
     * @param mergeCell 是否有合并单元格
     */
    public abstract void setMergeCell(boolean mergeCell);

    /**
     * @param areaName 不锁定区域名称
     */
    public abstract void addNotLockArea(String areaName);

    /**
     * @return 获取不锁定区域
     */
    public abstract List<String> getNotLockArea();

    /**
     * 获取标题区
     *
     * @return
     */
    public abstract List<LinkedHashMap<String, String>> getHead();

    /**
     * 添加标头
     *
     * @param key
     * @param value
     */
    public abstract void addHead(String key, String value);

    /**
     * 添加表头的方式
     *
     * @param headIndex 位置
     * @param key
     * @param value
     */
    public abstract void addHead(int headIndex, String key, String value);

    /**
     * Sheet数据
     *
     * @return
     */
    public abstract List<Map<String, Object>> getData();

    /**
     * 设置Sheet数据
     *
     * @param data
     */
    public abstract void setData(List<Map<String, Object>> data);

    /**
     * 添加数据
     *
     * @param row
     */
    public abstract void addData(Map<String, Object> row);

    /**
     * @return 获取sheet名称
     */
    public abstract String getSheetName();

    /**
     * 设置sheet名称
     *
     * @param sheetName
     */
    public abstract void setSheetName(String sheetName);

}
