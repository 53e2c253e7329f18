/*
 * Copies request parameters into the thread-local context after Filter00TimeConsuming has set the
 * user. It sets shard codes, a queryTerms map, paging and the request type, logs a summary, then
 * continues the chain and rethrows anything thrown below after logging it. The rqstType stored
 * here decides how Filter03Exception writes error responses.
 */
package com.jalnerix.web.filter;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.context.pojo.PageCount;
import com.jalnerix.context.pojo.User;
import com.jalnerix.db.sharding.Shardingable;
import com.jalnerix.log.Ulog;
import com.jalnerix.log.request.RequestLog;
import com.jalnerix.spring.SpringContext;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.util.string.StrUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Description: <br>
 * 〈初始化线程上下文中的分片、查询条件和分页信息〉<br>
 *
 */

public class Filter02ThreadLocalContext implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        Ulog.info("=======Filter02ThreadLocalContext" + "Filter02ThreadLocalContext"
                + "Filter02ThreadLocalContext" + "Filter02ThreadLocalContext" + "============");

        // This filter assumes the User was stored earlier in ThreadLocalContext; it is
        // dereferenced in the log lines below.
        User user = ThreadLocalContext.get().getUser();
        // 处理分片编码
        this.initSharding(request);

        ThreadLocalContext.get().setQueryTerms(this.initQueryTerm(request));

        PageCount pageCount = ThreadLocalContext.get().getPageCount();
        pageCount.setOrderBy(StrUtil.trimStr(request.getParameter("order")));
        String row4Page = StrUtil.trimStr(request.getParameter("row4Page"));
        String nowPage = StrUtil.trimStr(request.getParameter("nowPage"));

        // row4Page only overrides when present; otherwise the context's current value stays. A
        // non-numeric value such as "abc" makes Integer.parseInt throw NumberFormatException
        // before the chain is called.
        if (!StrUtil.isNull(row4Page)) {
            pageCount.setRows4Page(Integer.parseInt(row4Page));
        }
        if (!StrUtil.isNull(nowPage)) {
            pageCount.setNowPage(Integer.parseInt(nowPage));
        } else {
            // With no nowPage parameter, the current page is forced back to 1.
            pageCount.setNowPage(1);
        }

        String rqstType = StrUtil.trimStr(request.getParameter("rqstType"));
        RequestLog.info("url=" + user.getFuncID() + ", pk_uuid="
                + ThreadLocalContext.get().getUser().getId() + ", optId="
                + ThreadLocalContext.get().getUser().getOptID() + ", optName="
                + ThreadLocalContext.get().getUser().getOptName() + ",threadUUID="
                + ThreadLocalContext.get().getThreadUUID() + ",rqstSource="
                + ThreadLocalContext.get().getRqstSource() + ",rqstType=" + rqstType);
        // rqstType is stored only when given. Filter03Exception sends JSON for "AJAX" or "MOBILE"
        // and forwards to the error page otherwise.
        if (!StrUtil.isNull(rqstType)) {
            ThreadLocalContext.get().setRqstType(rqstType);
        }
        Ulog.info("功能信息：用户ID[" + user.getOptID() + "]菜单编码[" + user.getMenuID()
                + "]按钮编码[" + user.getFuncID() + "]请求类型["
                + ThreadLocalContext.get().getRqstType() + "]");
        Ulog.info("分页信息：每页显示[" + pageCount.getRows4Page() + "]行，当前第["
                + pageCount.getNowPage() + "]页，排序条件[" + pageCount.getOrderBy() + "]");

        try {
            // 转向后续的Filter处理
            chain.doFilter(request, response);
        } catch (Throwable e) {
            e.printStackTrace();
            Ulog.info("===================");
            Ulog.error(e);
            throw e;
        }
    }

    /**
     * Each configured shard-code scope contributes one value taken from the request, in scope
     * order, and the collected values are passed to initSharding as one array.
     */
    private void initSharding(ServletRequest request) {
        Shardingable sharding = SpringContext.getBean(Shardingable.class);
        List<String> sharCodeList = new ArrayList<String>();
        sharding.getShardCodeScope().forEach(scope -> {
            sharCodeList.add(scope.getValue(request));
        });
        sharding.initSharding(sharCodeList.toArray(new String[sharCodeList.size()]));
    }

    /**
     * The precheck serialises the whole parameter map to JSON and looks for "queryTerms" anywhere,
     * in keys or values, returning null if it is absent. If it appears only in a value, no key
     * matches below and an empty map is returned.
     */
    private Map<String, Object> initQueryTerm(ServletRequest request) {
        Map<String, String[]> reqMap = request.getParameterMap();
        // 1.先判断是否需要初始化JSON对象,这里的条件是“queryTerms”
        if (!JsonUtil.formatObject(reqMap).contains("queryTerms")) {
            return null;
        }
        Map<String, Object> qtMap = new HashMap<>();
        String strKey = "";
        // 2.遍历Keys,将 "...queryTerms.."放进初始化JSON对象的并返回
        for (Object key : reqMap.keySet()) {
            strKey = StrUtil.trimStr(key);
            if (!strKey.contains("queryTerms")) {
                continue;
            }
            // getParameter yields only the first value of the key, trimmed; for example a key
            // "queryTerms.name" with value " Bob " passes "Bob".
            JsonUtil.initJsonObject(qtMap, strKey, StrUtil.trimStr(request.getParameter(strKey)));
        }
        System.out.println("-----------f02tlc-------"+ JsonUtil.formatObject(qtMap));
        return qtMap;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {}

    @Override
    public void destroy() {}
}
