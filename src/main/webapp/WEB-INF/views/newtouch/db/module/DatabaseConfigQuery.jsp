<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>数据库配置查询</title>
</head>
<body>
    <h3>数据库配置查询</h3>
    <p><a href="godataConfigAdd.do">新增配置</a></p>
    <form method="post" action="dodataBaseQuery.do">
        数据库编号 <input name="database_no"><br>
        数据库名称 <input name="database_name"><br>
        数据库类型 <input name="database_type"><br>
        连接类型 <input name="connect_type"><br>
        用户名 <input name="db_user"><br>
        驱动类 <input name="driver_class"><br>
        <button type="submit">查询</button>
    </form>
    <form method="post" action="goModifydataconfig.do">
        数据库编号 <input name="database_no">
        <button type="submit">修改</button>
    </form>
    <form method="post" action="dodataConfigDel.do">
        数据库编号 <input name="checkbox[0][database_no]">
        <button type="submit">删除</button>
    </form>
    <pre id="json"><c:out value="${json}"/></pre>
</body>
</html>
