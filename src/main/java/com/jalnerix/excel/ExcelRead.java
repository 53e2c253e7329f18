package com.jalnerix.excel;

import com.jalnerix.excel.pojo.Excel;
import com.jalnerix.license.RunWithLoader;
import com.jalnerix.msg.Return;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Excel读取接口
 */
public abstract class ExcelRead {
    /**
     * 获取实例
     *
     * @return
     */
    public static ExcelRead getInstance() {
        // The implementation is created by class name through RunWithLoader, with no constructor
        // arguments. The result is cast to ExcelRead, so the named class must extend it.
        return RunWithLoader.getInstance().newInstance("com.jalnerix.excel.ExcelReadImp", ExcelRead.class, new Object[0]);
    }

    /**
     * 初始化Excel
     *
     * @param excelfilepath Excel路径
     */
    public abstract void initExcel(String excelfilepath);

    /**
     * 初始化Excel
     *
     * @param excelfilestream Excel流
     */
    public abstract void initExcel(InputStream excelfilestream);

    /**
     * 获取Excel
     *
     * @return
     */
    public abstract Excel initExcelData();


    /**
     * 获取Excel内容
     * Map<String,List<Map<String,Object>>> =>Excel表
     * String =>Excel表的Sheet名称
     * List<Map<String, Object>> => 表中每一个Sheet
     * Map<String , Object> => 每行数据
     *
     * @param sheet   Sheet页
     * @param heads   需要读取的头信息
     * @param indexs  需要读取的列对于的key
     * @return
     */
    public abstract Map<String, List<Map<String, Object>>> initSheet(Object sheet, String[] heads, String[] indexs);

    /**
     * 自定义列头获取内容
     * Map<String,List<Map<String,Object>>> =>Excel表
     * String =>Excel表的Sheet名称
     * List<Map<String, Object>> => 表中每一个Sheet
     * Map<String , Object> => 每行数据
     *
     * @param sheet
     * @param heads
     * @param indexs
     * @return
     */
    public abstract Map<String, List<Map<String, Object>>> initSheet(int sheet, String[] heads, String[] indexs);


    /**
     * 直接获取Excel内容
     * Excel表的数据 {@link com.jalnerix.excel.ExcelRead#getExcelData(String)}
     *
     * @return
     */
    public abstract Map<String, List<Map<String, Object>>> getExcelData();

    /**
     * 获取某个Sheet数据
     *
     * @param sheetName Sheet名称或序号
     * @return Sheet的数据
     * @see ExcelRead#setHeadNum(int)
     */
    public abstract List<?> getExcelData(String sheetName);

    /**
     * 忽略空白行
     *
     * @return
     */
    public abstract boolean isIgnoreBlankRow();

    /**
     * 设置是否忽略空白行
     *
     * @param ignoreBlankRow true:忽略空行
     */
    public abstract void setIgnoreBlankRow(boolean ignoreBlankRow);

    /**
     * @return 获取 读取模式
     * @see ExcelRead#setHeadNum(int)
     */
    public abstract int getHeadNum();

    /**
     * 设置读取模式
     *
     * @param headNum 标志行号或Excel类型
     */
    public abstract void setHeadNum(int headNum);

    /**
     * 获取执行操作时的消息
     *
     * @return
     */
    public abstract Return getReturnmsg();

    /**
     * 设置执行操作时的消息
     *
     * @param returnmsg
     */
    public abstract void setReturnmsg(Return returnmsg);
}
