/*
 * Serves files and file metadata from IFileDownload over HTTP. Each handler turns the request into
 * a parameter map and asks the service for a ReturnMsg. On success, the data table supplies the
 * File under "file" and its name under "file_name". The file is read fully into memory, and every
 * data-table entry is also sent as a response header. Image downloads derive a content type from
 * the file name and write straight to the servlet response. The Base64 and file-info endpoints
 * render the service message through returnPage.
 */
package com.jalnerix.file.download.controller;

import com.jalnerix.file.download.service.IFileDownload;
import com.jalnerix.log.Ulog;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.web.BaseController;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class FileDownloadController extends BaseController {
    @Autowired
    private IFileDownload download;

    /**
     * 文件下载
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/doFileDownload.do")
    public ResponseEntity<byte[]> doFileDownload(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> param = getRequestMap(request);
        ReturnMsg msg = download.downloadFile(param);

        // 通过传入HttpHeaders进行header配置已达到返回格式配置
        HttpHeaders headers = new HttpHeaders();

        // Failure: the flag header is "fail", the data header holds the message as JSON, the body
        // is "fail", and the status is 400.
        if (!msg.isSuccessflag()) {
            headers.set("flag", "fail");
            // The UTF-8 bytes are re-read as ISO-8859-1 characters, so a header written in
            // ISO-8859-1 carries the original UTF-8 bytes; clients must decode them as UTF-8.
            headers.set("data", new String(return2Json(msg).getBytes("UTF-8"), "ISO8859-1"));
            return new ResponseEntity("fail".getBytes(), headers, HttpStatus.BAD_REQUEST);
        }

        String fileName = StrUtil.trimStr(msg.getDataTable().get("file_name"));
        headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
        headers.set("file_name", new String(fileName.getBytes("UTF-8"), "ISO8859-1"));
        // set replaces existing values, so the loop's own file_name entry overwrites the one above
        // with the same encoded value.
        for (String key : msg.getDataTable().keySet()) {
            headers.set(key, new String(StrUtil.trimStr(msg.getDataTable().get(key)).getBytes("UTF-8"), "ISO8859-1"));
        }
        // Spring writes this as a form-data Content-Disposition with name "attachment" and the
        // encoded file name.
        headers.setContentDispositionFormData("attachment", new String(fileName.getBytes("UTF-8"), "ISO8859-1"));
        // The whole file is held in memory, and success is answered with status 201.
        return new ResponseEntity(FileUtils.readFileToByteArray((File) msg.getDataTable().get("file")),
                headers, HttpStatus.CREATED);
    }

    /**
     * 图片下载
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "/doImageDownload.do")
    public void doImageDownload(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> param = getRequestMap(request);
        ReturnMsg msg = download.downloadFile(param);
        HttpHeaders headers = new HttpHeaders();

        if (!msg.isSuccessflag()) {
            headers.set("flag", "fail");
            headers.set("data", return2Json(msg));
            byte[] data = "fail".getBytes();
            // The body is only the four bytes of "fail".
            response.getOutputStream().write(data, 0, data.length);
            return;
        }
        String fileName = StrUtil.trimStr(msg.getDataTable().get("file_name"));
        // The subtype is the text after the first dot: "photo.jpg" gives "image/jpg", "a.b.png"
        // gives "image/b", and a name without a dot gives "image/png".
        String[] extArray = fileName.split("\\.");
        String mediaType = "image/";
        if (extArray.length >= 2) {
            mediaType += extArray[1];
        } else {
            mediaType += "png";
        }
        try {
            // A suffix that is not a media type is logged and replaced with image/png.
            headers.setContentType(MediaType.parseMediaType(mediaType));
        } catch (Exception e) {
            Ulog.info(mediaType + "格式不存在");
            headers.setContentType(MediaType.IMAGE_PNG);
        }

        headers.set("file_name", new String(fileName.getBytes("UTF-8"), "ISO8859-1"));
        for (String key : msg.getDataTable().keySet()) {
            headers.set(key, new String(StrUtil.trimStr(msg.getDataTable().get(key)).getBytes("UTF-8"), "ISO8859-1"));
        }
        headers.setContentDispositionFormData("attachment", new String(fileName.getBytes("UTF-8"), "ISO8859-1"));
        byte[] data = FileUtils.readFileToByteArray((File) msg.getDataTable().get("file"));
        // Headers are copied onto the response before the body is written, because headers cannot
        // change once the response is committed.
        headers.forEach((key, values) -> values.forEach(value -> response.addHeader(key, value)));
        response.getOutputStream().write(data, 0, data.length);
    }

    /**
     * 图片下载
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "/doImageDownload.controller")
    public void doImageDownloadCon(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Same behavior under the .controller mapping.
        doImageDownload(request, response);
    }


    /**
     * 图片转为Base64
     *
     * @param request  request
     * @param response response
     * @return ModelAndView
     * @throws Exception Exception
     */
    @RequestMapping(value = "/doImageToBase64.do")
    public ModelAndView imageToBase64(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> param = getRequestMap(request);
        ReturnMsg msg = download.imageToBase64(param);
        // Renders the service message through returnPage, with null as its third argument.
        return returnPage(response, msg, null);
    }
    /**
     * 获取文件信息
     *
     * @param request  request
     * @param response response
     * @return ModelAndView
     * @throws Exception Exception
     */
    @RequestMapping(value = "/getFileInfo.do")
    public ModelAndView getFileInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> param = getRequestMap(request);
        ReturnMsg msg = download.getFileInfo(param);
        // Renders the file metadata in the same way as the Base64 endpoint.
        return returnPage(response, msg, null);
    }

    public static void main(String[] args) {
        String fileName = "aaa.tif";
        fileName.split("\\.");
        new MediaType("image/tiff");
    }
}
