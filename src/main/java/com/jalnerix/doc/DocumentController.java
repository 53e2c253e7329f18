package com.jalnerix.doc;

import com.jalnerix.web.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 核心文档说明
 */
@Controller
public class DocumentController extends BaseController {
    /**
     * 核心文档说明
     *
     * @param request  HttpServletRequest
     * @param response HttpServletResponse
     * @return ModelAndView
     * @throws Exception
     */
    @RequestMapping(value = "/goDoc.controller")
    public ModelAndView goDocument(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //跳转
        return returnPage(response, "newtouch/doc/Document");
    }
}
