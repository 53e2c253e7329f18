package com.jalnerix.excel.pojo;

import com.jalnerix.license.RunWithLoader;

import java.util.List;

/**
 * Excel接口
 */
public abstract class Excel {
    /**
     * 获取实例
     *
     * @return
     */
    public static Excel getInstance() {
        // Created by class name through RunWithLoader, with no constructor arguments. The named
        // class must extend Excel.
        return RunWithLoader.getInstance().newInstance("com.jalnerix.excel.pojo.ExcelImp", Excel.class, new Object[0]);
    }

    /**
     * 获取文件名称
     *
     * @return
     */
    public abstract String getExcelName();

    /**
     * 设置文件名称
     *
     * @param excelName
     */
    public abstract void setExcelName(String excelName);

    /**
     * 获取当前Excel sheet页
     *
     * @return
     */
    public abstract List<Sheet> getSheets();

    /**
     * 设置sheet页
     *
     * @param sheets
     */
    public abstract void setSheets(List<Sheet> sheets);

    /**
     * 设置sheet
     *
     * @param sheet
     */
    public abstract void addSheets(Sheet sheet);

}
