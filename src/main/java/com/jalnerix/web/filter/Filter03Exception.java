/*
 * Catches whatever the rest of the filter chain throws and turns it into a ReturnMsg response
 * instead of letting it propagate. A BusinessException supplies its own message, a
 * NestedServletException is unwrapped to its cause, and any other Throwable is mapped by the
 * systemExceptions bean. The response is JSON for AJAX or MOBILE request types and a forward to
 * errorController.do otherwise.
 */
package com.jalnerix.web.filter;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.log.Ulog;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.msg.exception.BusinessException;
import com.jalnerix.spring.SpringContext;
import com.jalnerix.sys.nerror.service.SystemExceptions;
import com.jalnerix.web.BaseController;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.web.util.NestedServletException;

/**
 * Description: <br>
 * 〈主要用于处理异常〉<br>
 *
 */

public class Filter03Exception implements Filter {

    /**
     * Looked up from Spring on first use and then kept for later requests on this filter instance.
     */
    private SystemExceptions sysError = null;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {}

    @Override
    public void destroy() {}

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        try {
            chain.doFilter(request, response);
        } catch (BusinessException e) {
            ReturnMsg msg = e.getReturnMsg();
            this.returnPage(request, response, msg);
        } catch (NestedServletException e) {
            // 取出被封装的原始异常
            Throwable cause = e.getCause();
            // If the wrapper has no cause, catchException returns null and returnPage receives a
            // null message.
            ReturnMsg msg = this.catchException(cause);
            this.returnPage(request, response, msg);
        } catch (Throwable e) {
            ReturnMsg msg = this.catchException(e);
            this.returnPage(request, response, msg);
        }
    }

    private ReturnMsg catchException(Throwable e) {
        ReturnMsg msg = null;
        // A null input skips the bean lookup and yields a null message.
        if (e == null) {
            return msg;
        }
        if (sysError == null) {
            // 首次使用时获取异常处理服务
            sysError = (SystemExceptions) SpringContext.getBean("systemExceptions");
        }
        try {
            msg = sysError.catchException(e);
        } catch (BusinessException e2) {
            msg = e2.getReturnMsg();
        } catch (Exception e3) {
            Ulog.error(e3);
            Ulog.debug("==========Filter03Exception=============");
            Ulog.error(e);
        }
        return msg;
    }

    /**
     * Description: <br>
     * 〈统一处理返回异常页面〉<br>
     */
    private void returnPage(ServletRequest request, ServletResponse response, ReturnMsg msg)
            throws ServletException, IOException {
        // rqstType comes from the request parameter stored by Filter02ThreadLocalContext.
        if ("AJAX".equals(ThreadLocalContext.get().getRqstType())
                || "MOBILE".equals(ThreadLocalContext.get().getRqstType())) {
            String jsonStr = BaseController.return2Json(msg);
            // The body is JSON, but the content type is text/html with utf-8.
            response.setContentType("text/html;charset=utf-8");
            PrintWriter out = response.getWriter();
            out.print(jsonStr);
            out.flush();
            // Closing the writer commits the response, so nothing later can add to it.
            out.close();
        } else {
            request.setAttribute("ReturnMsg", msg);
            // The message travels as the request attribute "ReturnMsg" to errorController.do,
            // resolved relative to the current request path.
            request.getRequestDispatcher("errorController.do").forward(request, response);
        }
    }
}
