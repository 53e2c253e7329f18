<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>新增数据库配置</title>
</head>
<body>
    <h3>新增数据库配置</h3>
    <form method="post" action="dataconfigAdd.do">
        数据库名称 <input name="database_name"><br>
        数据库类型 <input name="database_type"><br>
        连接类型 <input name="connect_type"><br>
        驱动类 <input name="driver_class" value="${fn:escapeXml(driver_class)}"><br>
        连接地址 <input name="url" size="60" value="${fn:escapeXml(url)}"><br>
        用户名 <input name="db_user"><br>
        密码 <input name="db_pwd" type="password"><br>
        <button type="submit">保存</button>
    </form>
    <pre id="json"><c:out value="${json}"/></pre>
</body>
</html>
