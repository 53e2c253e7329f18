/*
 * Sends requests through the three filters to a real DispatcherServlet, or to a small test
 * servlet, to check what the chain adds. It covers business failures returned as messages or
 * forwarded to the error page, and system failures logged once in sys_error_code. It also covers
 * CORS preflight handling, and paging, query terms and user data placed in the thread context
 * before the handler runs. run builds a fresh chain per request; init and clean reset the error
 * table and thread context around each test.
 */
package com.jalnerix.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.JsonParseException;
import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.context.pojo.PageCount;
import com.jalnerix.context.pojo.User;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.msg.exception.BusinessException;
import com.jalnerix.sys.nerror.controller.ErrorController;
import com.jalnerix.test.TestHelper;
import com.jalnerix.util.json.JsonUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * 过滤器00、02、03加DispatcherServlet，同SpringWebAppInitializer的注册顺序
 */
public class FilterChainTest extends TestHelper {

    /**
     * The error table is keyed by the exception's class name, so cleanup and queries use it as
     * error_no.
     */
    private static final String PARSE_ERROR = JsonParseException.class.getName();

    @Autowired
    private WebApplicationContext wac;
    @Autowired
    private JdbcTemplate defaultJdbcTemplate;
    @Autowired
    private ErrorController errorController;

    private DispatcherServlet servlet;

    @Before
    public void init() throws ServletException {
        // Built on the test's web context so it dispatches to the same Spring beans; init must run
        // before service can dispatch.
        servlet = new DispatcherServlet(wac);
        servlet.init(new MockServletConfig(wac.getServletContext(), "spring"));
        // Calling clean here also removes a row left behind by an earlier run that stopped before
        // its own cleanup.
        clean();
    }

    @After
    public void clean() {
        defaultJdbcTemplate.update("DELETE FROM sys_error_code WHERE error_no = ?", PARSE_ERROR);
        // Filter00结束时清除线程上下文
        initUserInfo();
    }

    private MockHttpServletRequest request(String url, String... params) {
        MockHttpServletRequest req = new MockHttpServletRequest(wac.getServletContext(), "GET", url);
        // The servlet path is set to the URL so handler mapping sees the same path as the request
        // URI.
        req.setServletPath(url);
        for (int i = 0; i < params.length; i += 2) {
            req.addParameter(params[i], params[i + 1]);
        }
        return req;
    }

    private MockHttpServletResponse run(Servlet target, MockHttpServletRequest req) throws Exception {
        MockHttpServletResponse resp = initResponse();
        // MockFilterChain calls the filters in the order given and the target last, so Filter03 is
        // nearest the target and sees its exceptions first.
        new MockFilterChain(target, new Filter00TimeConsuming(), new Filter02ThreadLocalContext(),
                new Filter03Exception()).doFilter(req, resp);
        return resp;
    }

    @Test
    public void businessFailureComesBackAsItsMessages() throws Exception {
        // No file code is sent, so the image endpoint fails validation; with rqstType AJAX the
        // failure comes back as JSON messages.
        Return ret = wrapperReturn(run(servlet, request("/doImageToBase64.do", "rqstType", "AJAX")));
        assertFalse(ret.isSuccessflag());
        assertEquals("文件编码不能为空", ret.getMsgList().get(0).getMsgRemark());
        // 非AJAX请求转到错误页面
        MockHttpServletRequest form = request("/doImageToBase64.do");
        // Without rqstType the same failure is forwarded to errorController.do; goErrorPage is
        // then called with that same request and must still find the message.
        assertEquals("errorController.do", run(servlet, form).getForwardedUrl());
        MockHttpServletResponse page = initResponse();
        try {
            assertNull(errorController.goErrorPage(form, page));
        } finally {
            // Reset so the request type does not leak into other tests on this thread.
            ThreadLocalContext.get().setRqstType("");
        }
        assertEquals("文件编码不能为空", wrapperReturn(page).getMsgList().get(0).getMsgRemark());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void systemFailureIsRecordedOnceInSysErrorCode() throws Exception {
        // The same failure runs twice so the test can check that the second run adds no second
        // row.
        for (int i = 0; i < 2; i++) {
            // "FC no json" is not valid JSON, so parsing the data parameter throws Jackson's
            // JsonParseException, a system failure rather than a business one.
            String body = run(servlet, request("/goHrefBlank.do", "rqstType", "AJAX", "data", "FC no json"))
                    .getContentAsString();
            Map<String, Object> json = JsonUtil.json2Map(body);
            assertEquals("fail", json.get("flag"));
            assertEquals("系统异常", ((List<Map<String, Object>>) json.get("msg")).get(0).get(""));
            List<Map<String, Object>> dtild = (List<Map<String, Object>>) json.get("dtildMsg");
            // The first detail line must hold an eight-character bracketed code, a dash, the
            // exception class and message, then " | " and a frame from this code base; the second
            // must hold the SysEnumController frame.
            assertTrue(Pattern.compile("\\[\\w{8}\\]-" + Pattern.quote(PARSE_ERROR) + ":.* \\| com\\.jalnerix\\.", Pattern.DOTALL)
                    .matcher((String) dtild.get(0).get("")).find());
            assertTrue(((String) dtild.get(1).get("")).contains("\tat com.jalnerix.sys.nenum.controller.SysEnumController"));
        }
        List<Map<String, Object>> rows = defaultJdbcTemplate.queryForList(
                "SELECT error_type, error_msg, call_layer FROM sys_error_code WHERE error_no = ?", PARSE_ERROR);
        assertEquals(1, rows.size());
        // The recorded row has type sys, the generic message 系统异常 and call layer 0.
        assertEquals("sys/系统异常/0", rows.get(0).get("error_type") + "/" + rows.get(0).get("error_msg") + "/"
                + rows.get(0).get("call_layer"));
    }

    @Test
    public void preflightGets204AndUnlistedOriginsAreNotAllowed() throws Exception {
        // A preflight from an origin that is expected to be absent from the allowed list.
        MockHttpServletRequest req = request("/goDoc.controller");
        req.setMethod("OPTIONS");
        req.addHeader("Origin", "http://fc.test");
        req.addHeader("Access-Control-Request-Method", "POST");
        MockHttpServletResponse resp = run(servlet, req);
        // The filters answer the preflight with 204 and nothing is forwarded. Max-Age and
        // Allow-Headers are still sent, but there is no Allow-Origin or credentials header.
        assertEquals(204, resp.getStatus());
        assertNull(resp.getHeader("Access-Control-Allow-Origin"));
        assertNull(resp.getHeader("Access-Control-Allow-Credentials"));
        assertEquals("300", resp.getHeader("Access-Control-Max-Age"));
        assertTrue(resp.getHeader("Access-Control-Allow-Headers").contains("Content-Type"));
        assertNull(resp.getForwardedUrl());

        // An ordinary GET from the same origin is served normally but receives no CORS headers.
        req = request("/goDoc.controller");
        req.addHeader("Origin", "http://fc.test");
        resp = run(servlet, req);
        assertEquals(200, resp.getStatus());
        assertNull(resp.getHeader("Access-Control-Allow-Origin"));
        assertNull(resp.getHeader("Access-Control-Allow-Headers"));
        assertEquals("/WEB-INF/views/newtouch/doc/Document.jsp", resp.getForwardedUrl());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void callLayerCodeWithoutColonOrMessageStillGivesTheFailure() throws Exception {
        // With call layer 1 for this class, the reply is expected to append a code taken from the
        // exception message, with spaces dropped. "FE no colon" gives FE监视[FEnocolon], and a null
        // message gives only FE监视.
        defaultJdbcTemplate.update("INSERT INTO sys_error_code (serno, error_no, error_type, error_msg, call_layer) "
                + "VALUES ('FEe', ?, 'sys', 'FE监视', 1)", IllegalMonitorStateException.class.getName());
        try {
            for (String message : new String[] {"FE no colon", null}) {
                // Each pass builds its own servlet capturing that pass's message.
                HttpServlet failing = new HttpServlet() {
                    @Override
                    protected void service(HttpServletRequest q, HttpServletResponse s) {
                        throw new IllegalMonitorStateException(message);
                    }
                };
                Map<String, Object> json = JsonUtil.json2Map(run(failing, request("/goDoc.controller", "rqstType", "AJAX"))
                        .getContentAsString());
                assertEquals("fail", json.get("flag"));
                assertEquals(message == null ? "FE监视" : "FE监视[FEnocolon]",
                        ((List<Map<String, Object>>) json.get("msg")).get(0).get(""));
            }
        } finally {
            defaultJdbcTemplate.update("DELETE FROM sys_error_code WHERE error_no IN (?, 'FEnocolon')",
                    IllegalMonitorStateException.class.getName());
        }
    }

    @Test
    public void failureThatTheErrorHandlingCannotAnswerReachesTheContainer() throws Exception {
        // Writing and flushing first commits the response before the exception is thrown.
        HttpServlet committing = new HttpServlet() {
            @Override
            protected void service(HttpServletRequest q, HttpServletResponse s) throws IOException {
                s.getWriter().print("FE part");
                s.flushBuffer();
                throw new BusinessException("FE");
            }
        };
        // 已提交的响应无法再转到错误页面，该异常不能被吞掉
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> run(committing, request("/goDoc.controller")));
        // The exception reaching the container names the committed response.
        assertTrue(e.getMessage().contains("committed"));
    }

    @Test
    public void pagingQueryTermsAndUserReachTheHandler() throws Exception {
        StringBuilder seen = new StringBuilder();
        // Records what the filters put in the thread context, then hands on to the real servlet so
        // the reply carries the parsed query terms.
        HttpServlet capture = new HttpServlet() {
            @Override
            protected void service(HttpServletRequest q, HttpServletResponse s) throws ServletException, IOException {
                PageCount page = ThreadLocalContext.get().getPageCount();
                User user = ThreadLocalContext.get().getUser();
                seen.append(page.getRows4Page() + "/" + page.getNowPage() + "/" + page.getOrderBy() + "/"
                        + user.getId() + "/" + user.getOrganID() + "/" + user.getFuncID());
                servlet.service(q, s);
            }
        };
        // row4Page, nowPage and order fill PageCount; pk_uuid and organ_id fill the user; the
        // bracketed queryTerms become a nested map.
        String body = run(capture, request("/goHrefBlank.do", "rqstType", "AJAX", "row4Page", "5", "nowPage", "3",
                "order", "serno desc", "pk_uuid", "FCu", "organ_id", "FCo", "queryTerms[FCa]", "1",
                "queryTerms[FCb][c]", "2")).getContentAsString();
        // The last field is funcID, which equals the servlet path with its leading slash, hence
        // the double slash.
        assertEquals("5/3/serno desc/FCu/FCo//goHrefBlank.do", seen.toString());
        // Bracketed query terms arrive as strings, so FCb's c is "2", not 2.
        assertEquals("{\"queryTerms\":{\"FCa\":\"1\",\"FCb\":{\"c\":\"2\"}}}",
                JsonUtil.formatObject(JsonUtil.json2Map(body).get("queryTerms")));

        // 会话中已有用户时不看pk_uuid
        User user = new User();
        user.setId("FCs");
        user.setOrganID("FCso");
        MockHttpServletRequest req = request("/goDoc.controller", "pk_uuid", "FCu");
        req.getSession().setAttribute("UserAuthority", user);
        seen.setLength(0);
        run(capture, req);
        // Without paging parameters the defaults are 10 rows, page 1 and an empty order, and the
        // session user's id and organ win over pk_uuid.
        assertEquals("10/1//FCs/FCso//goDoc.controller", seen.toString());
    }
}
