/*
 * Wraps every request with per-thread setup and teardown. It sets UTF-8, stores a fresh thread
 * UUID, builds the thread-local User from the session or from request parameters and headers, and
 * answers CORS preflight requests with 204 without calling the chain. Other requests get CORS
 * headers, are logged and passed down the chain. In a finally block it logs the elapsed time,
 * starts an ErrorLogging thread, and clears both ThreadLocalContext and the log4j ThreadContext
 * keys it set. Filter02ThreadLocalContext later reads the user and thread UUID stored here.
 */
package com.jalnerix.web.filter;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.context.pojo.User;
import com.jalnerix.db.sharding.Shardingable;
import com.jalnerix.log.ErrorLogging;
import com.jalnerix.log.Ulog;
import com.jalnerix.log.redis.util.RedisLogConst;
import com.jalnerix.spring.SpringContext;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.util.uuid.UniqueSeq;
import com.jalnerix.web.util.CorsUtil;
import com.jalnerix.web.util.RequestUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.ThreadContext;

/**
 * Description: <br>
 * 〈主要过滤器，需先执行〉<br>
 *
 */

public class Filter00TimeConsuming implements Filter {

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {}

    @Override
    public void destroy() {}

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
            throws IOException, ServletException {
        // 设置字符集
        req.setCharacterEncoding("UTF-8");
        // Both encodings are set before initThreadLocalUser reads any parameter, because a servlet
        // request applies its character encoding to body parameters only if it is set before the
        // first read.
        resp.setCharacterEncoding("UTF-8");

        // Milliseconds. The finally block divides the elapsed time by 1000.0 for seconds, so 1500
        // ms is logged as 1.5.
        long startTime = System.currentTimeMillis();
        // 初始化当前线程ID
        ThreadLocalContext.get().setThreadUUID(UniqueSeq.shortUUID());
        // 初始化ThreadLocal中的user
        this.initThreadLocalUser((HttpServletRequest) req);

        String url = RequestUtil.getServletPath(req);

        CorsUtil corsUtil = new CorsUtil();
        // A preflight never reaches the try/finally below, so clearThreadLocal is called here
        // explicitly; otherwise the thread-local state and ThreadContext keys would leak into the
        // next request on this thread.
        if (corsUtil.isPreflight(req)) {
            corsUtil.allowPreflightPermit(req, resp);
            Ulog.debug("设置状态为204");
            ((HttpServletResponse) resp).setStatus(HttpServletResponse.SC_NO_CONTENT);
            this.clearThreadLocal();
            return;
        } else {
            // Non-preflight requests only get the actual-request CORS headers here and then
            // continue through the chain.
            corsUtil.allowActualPermit(req, resp);
        }

        Ulog.debug("=========" + url + "=========");
        Ulog.debug("调用开始[" + startTime + "][" + ThreadLocalContext.get().getThreadUUID() + "]");
        Ulog.debug(
                "线程[" + Thread.currentThread().getId() + "]=" + ThreadLocalContext.get().getThreadUUID());
        // 只记录会话ID的散列值，避免会话ID出现在日志中
        Ulog.debug("当前请求SessionID=["
                + Integer.toHexString(((HttpServletRequest) req).getSession().getId().hashCode()) + "]");
        // 正常功能处理
        try {
            // The Throwable is logged and rethrown, so outer handlers still see it, and the
            // finally block runs either way.
            chain.doFilter(req, resp);
        } catch (Throwable e) {
            e.printStackTrace();
            Ulog.info("===================");
            Ulog.error(e);
            throw e;
        } finally {
            // 记录调用结束时间
            User user = ThreadLocalContext.get().getUser();
            // Without a funcName parameter the user has no menu ID, so the shorter timing line
            // without menu and function IDs is used.
            if (StrUtil.isNull(user) || StrUtil.isNull(user.getMenuID())) {
                Ulog.info("调用结束,本次请求用时：" + (System.currentTimeMillis() - startTime) / 1000.0
                        + "秒[" + ThreadLocalContext.get().getThreadUUID() + "]");
            } else {
                Ulog.info("调用结束[" + user.getMenuID() + "][" + user.getFuncID()
                        + "],本次请求用时：" + (System.currentTimeMillis() - startTime) / 1000.0
                        + "秒[" + ThreadLocalContext.get().getThreadUUID() + "]");
            }
            // A new ErrorLogging thread is started for each request, and that happens before
            // clearThreadLocal runs.
            Thread th = new Thread(new ErrorLogging());
            th.start();
            this.clearThreadLocal();
        }
    }

    /**
     * A session attribute "UserAuthority" supplies the logged-in User. getSession() creates a
     * session if there is none. Every request sets funcID to the servlet path, so for a logged-in
     * user the User object held in the session is changed in place.
     */
    private void initThreadLocalUser(HttpServletRequest request) {
        String funcID = RequestUtil.getServletPath(request);
        String pk_uuid = StrUtil.trimStr(request.getParameter("pk_uuid"));
        User user = (User) request.getSession().getAttribute("UserAuthority");
        if (user == null) {
            // 用户没有登录的一个默认值
            if (StrUtil.isNull(pk_uuid)) {
                // With no pk_uuid parameter, both id and optID of the anonymous user become
                // "login_user".
                pk_uuid = "login_user";
            }
            user = new User();
            user.setOptID(pk_uuid);
            user.setId(pk_uuid);
            // The organ_id parameter takes precedence; the header of the same name is used only
            // when the parameter is empty.
            String organ_id = StrUtil.trimStr(request.getParameter("organ_id"));
            if (StrUtil.isNull(organ_id)){
                // 参数中没有公司id时从请求头中获取
                organ_id = StrUtil.trimStr(request.getHeader("organ_id"));
            }
            user.setOrganID(organ_id);
        }
        ThreadLocalContext.get().setUser(user);
        ThreadLocalContext.get().getUser().setFuncID(funcID);

        String rqstSource = StrUtil.trimStr(request.getHeader("rqstSource"));
        ThreadLocalContext.get().setRqstSource(rqstSource);
        this.initVersionCodeAndBundleCode(request);

        // A present funcName overwrites menuID. When it is absent, a session user keeps the menuID
        // from an earlier request.
        String menuId = StrUtil.trimStr(request.getParameter("funcName"));
        if (!StrUtil.isNull(menuId)) {
            user.setMenuID(menuId);
        }
        // These ThreadContext keys tag the log lines of this request, and clearThreadLocal removes
        // exactly these three keys.
        Shardingable sharding = SpringContext.getBean(Shardingable.class);
        ThreadContext.put(sharding.defaultShardLogCode().getCodeKey(), sharding.defaultShardLogCode().getValue(request));
        ThreadContext.put(RedisLogConst.LOG_FLAG,"false");
        ThreadContext.put("webContextPath", RedisLogConst.initWebContextPath());
    }

    /**
     * Paging is reset to page 1, 10 rows and 0 total before ThreadLocalContext.remove(). removeMsg
     * must run while the thread UUID is still set, because it is keyed by that value.
     */
    private void clearThreadLocal() {
        ThreadLocalContext.get().getPageCount().setNowPage(1);
        ThreadLocalContext.get().getPageCount().setRows4Page(10);
        ThreadLocalContext.get().getPageCount().setAllRows(0);
        ThreadLocalContext.get().setRqstType("");
        ThreadLocalContext.get().setQueryTerms(null);
        ThreadLocalContext.get().getUser().setFuncID("");
        ThreadLocalContext.get().setDataSource("");
        ThreadLocalContext.get().setDataSourceName("");
        ThreadLocalContext.get().setDbHandleable(null);
        ErrorLogging.removeMsg(ThreadLocalContext.get().getThreadUUID());
        ThreadLocalContext.get().setThreadUUID("");
        ThreadLocalContext.remove();
        Shardingable sharding = SpringContext.getBean(Shardingable.class);
        ThreadContext.remove(sharding.defaultShardLogCode().getCodeKey());
        ThreadContext.remove(RedisLogConst.LOG_FLAG);
        ThreadContext.remove("webContextPath");
    }

    /**
     * Missing headers are stored as "" rather than null, so code reading these fields never gets
     * null from here.
     */
    private void initVersionCodeAndBundleCode(HttpServletRequest request) {
        String version_code = request.getHeader("version_code");
        String bundle_code = request.getHeader("bundle_code");
        if(StrUtil.isNull(version_code)) {
            version_code = "";
        }
        if(StrUtil.isNull(bundle_code)) {
            bundle_code = "";
        }
        ThreadLocalContext.get().setVersion_code(version_code);
        ThreadLocalContext.get().setBundle_code(bundle_code);
    }
}
