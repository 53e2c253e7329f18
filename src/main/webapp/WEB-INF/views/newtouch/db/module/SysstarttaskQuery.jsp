<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>启动任务查询</title>
</head>
<body>
    <h3>启动任务查询</h3>
    <p><a href="goSysStartConfigAdd.do">新增启动任务</a></p>
    <form method="post" action="doSysStartQuery.do">
        启动编号 <input name="startup_no"><br>
        类名 <input name="class_name"><br>
        说明 <input name="class_memo"><br>
        <button type="submit">查询</button>
    </form>
    <form method="post" action="goModifySysConfig.do">
        启动编号 <input name="startup_no">
        <button type="submit">修改</button>
    </form>
    <form method="post" action="doSysStartConfigDel.do">
        启动编号 <input name="checkbox[0][startup_no]">
        <button type="submit">删除</button>
    </form>
    <pre id="json"><c:out value="${json}"/></pre>
</body>
</html>
