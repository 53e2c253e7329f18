/*
 * Resolves one shard key value from a chosen source. getValue reads a trimmed request parameter
 * named by codeKey for Request, the trimmed servlet path for Url, the named property of the thread
 * context's user for UserProperty, and the stored value for Value; None yields an empty string. It
 * then passes the result through the optional callback. Instances are mutable, so a setter call
 * changes what the next getValue returns.
 */
package com.jalnerix.db.sharding.pojo;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.db.sharding.ShardCodeCallback;
import com.jalnerix.log.Ulog;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.web.util.RequestUtil;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletRequest;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 分片信息
 */
public final class ShardCode {

    /**
     * Parameter name for Request and property name for UserProperty; the Url and Value scopes
     * ignore it.
     */
    private String codeKey;
    private Scope codeScope;
    /**
     * Only returned by the Value scope; setValue and the constructors write it.
     */
    private String value;
    /**
     * Optional; when set, it receives whatever the scope produced, including an empty string or
     * null.
     */
    private ShardCodeCallback callback;

    /**
     * 分片值的获取范围
     */
    public enum Scope {
        /**
         * 参数获取分片信息
         */
        Request,

        /**
         * 用户上下文获取分片信息
         */
        UserProperty,

        /**
         * url中获取分片信息
         */
        Url,

        /**
         * 值获取 分片信息
         */
        Value,

        /**
         * 不分库
         */
        None
    }

    /**
     * Leaves the scope null, so setCodeScope must be called before getValue, because switching on
     * a null enum throws NullPointerException.
     */
    public ShardCode() {
    }

    public ShardCode(Scope codeScope) {
        this(null, codeScope, null, null);
    }

    public ShardCode(String codeKey, Scope codeScope) {
        this(codeKey, codeScope, null, null);
    }

    public ShardCode(String codeKey, Scope codeScope, String value) {
        this(codeKey, codeScope, value, null);
    }

    public ShardCode(String codeKey, Scope codeScope, ShardCodeCallback callback) {
        this(codeKey, codeScope, null, callback);
    }

    /**
     * Every other constructor delegates here, filling the unused arguments with null.
     */
    public ShardCode(String codeKey, Scope codeScope, String value, ShardCodeCallback callback) {
        this.codeKey = codeKey;
        this.codeScope = codeScope;
        this.value = value;
        this.callback = callback;
    }

    /**
     * @return 分片key
     */
    public String getCodeKey() {
        return codeKey;
    }

    /**
     * @param codeKey 分片key
     */
    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    /**
     * @return 分片获取的默认值范围
     */
    public Scope getCodeScope() {
        return codeScope;
    }

    /**
     * @param codeScope 分片获取的默认值范围
     */
    public void setCodeScope(Scope codeScope) {
        this.codeScope = codeScope;
    }

    /**
     * 设置静态值分片
     *
     * @param value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return 分片值（有回调函数时为回调处理后的值）
     */
    public String getValue(ServletRequest request) {
        String value = getCodeScopeValue(request);
        if (callback != null) {
            // Example: a UserProperty lookup giving "1234567" with a callback that keeps three
            // characters returns "123".
            value = callback.callback(value);
        }
        return value;
    }

    private String getCodeScopeValue(ServletRequest request) {

        // Only Request and Url read the request, so the other scopes accept a null request.
        boolean needRequest = Scope.Request.equals(this.getCodeScope()) || Scope.Url.equals(this.getCodeScope());
        if (needRequest && request == null) {
            throw new RuntimeException("入参不能为空");
        }

        switch (this.getCodeScope()) {
            case Request:
                // The parameter is looked up by codeKey, so a ShardCode built without a key asks
                // for a null parameter name.
                return StrUtil.trimStr(request.getParameter(this.getCodeKey()));
            case Url:
                return StrUtil.trimStr(RequestUtil.getServletPath(request));
            case UserProperty:
                // Without a context or a logged-in user, the result is an empty string rather than
                // null.
                if (ThreadLocalContext.get() != null && ThreadLocalContext.get().getUser() != null) {
                    String value = "";
                    try {
                        // PropertyUtils reads the bean property through its getter; reflection
                        // failures are logged, and the empty default is returned.
                        value = StrUtil.trimStr(PropertyUtils.getProperty(ThreadLocalContext.get().getUser(), this.getCodeKey()));
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        Ulog.error(e);
                    }
                    return value;
                }
                return "";
            case Value:
                // Returned as stored, without trimming, and possibly null.
                return this.value;
            default:
                // Covers None.
                return "";
        }
    }
}
