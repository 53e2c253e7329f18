/*
 * Spring MVC view that takes the Excel object stored under the model key "excel", writes it into
 * the workbook that AbstractXlsView supplies, and sends it as a download. For each sheet it
 * collects the header and the data into maps keyed by sheet name and passes its not-lock areas to
 * a single ExcelWrite. It then hands both maps to the writer and calls writeExcel once.
 */
package com.jalnerix.spring.view;

import com.jalnerix.excel.ExcelWrite;
import com.jalnerix.excel.pojo.Excel;
import com.jalnerix.excel.pojo.Sheet;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.web.servlet.view.document.AbstractXlsView;

public class ExcelView extends AbstractXlsView {

    /**
     * Created with the view; buildExcelDocument sets its workbook first, so each call writes into
     * the workbook it was given.
     */
    ExcelWrite excelWrite = ExcelWrite.getInstance();


    /**
     * 将model中的excel写入workbook并作为附件下载
     *
     * @param model    model
     * @param workbook workbook
     * @param request  request
     * @param response response
     * @throws Exception 写入失败
     */
    @Override
    protected void buildExcelDocument(Map<String, Object> model, Workbook workbook, HttpServletRequest request, HttpServletResponse response) throws Exception {

        excelWrite.setWorkbook(workbook);

        // If the model has no "excel" entry, this is null and the call to getExcelName below
        // throws.
        Excel excelBean = (Excel) model.get("excel");

        response.setContentType("APPLICATION/OCTET-STREAM");
        // The name is URL-encoded as UTF-8, so a space becomes '+' and non-ASCII characters become
        // %XX sequences.
        response.setHeader("Content-Disposition",
                "attachment; filename=" + URLEncoder.encode(excelBean.getExcelName(), "UTF-8"));

        Map<String, List<LinkedHashMap<String, String>>> sheetHead = new HashMap<>();
        Map<String, List<Map<String, Object>>> excelData = new HashMap<>();
        for (Sheet sheet : excelBean.getSheets()) {
            sheetHead.put(sheet.getSheetName(), sheet.getHead());
            if (!sheet.getNotLockArea().isEmpty()) {
                excelWrite.addNotLockArea(sheet.getSheetName(), sheet.getNotLockArea());
            }
            // This is set on the same writer for every sheet, so writeExcel sees only the last
            // sheet's isMergeCell value.
            excelWrite.setMergeCell(sheet.isMergeCell());
            // A sheet with no rows still gets a header entry, but no data entry.
            if (!sheet.getData().isEmpty()) {
                excelData.put(sheet.getSheetName(), sheet.getData());
            }
        }
        excelWrite.setSheetHead(sheetHead);
        excelWrite.setExcelData(excelData);
        excelWrite.writeExcel();

    }

}
