<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>枚举查询</title>
</head>
<body>
    <h3>枚举查询</h3>
    <p><a href="goSysEnumAdd.do">新增枚举</a></p>
    <form method="post" action="goSysEnumQuery.do">
        <button type="submit">查询</button>
    </form>
    <form method="post" action="goSysEnumMdf.do">
        枚举编号 <input name="enum_no">
        <button type="submit">修改</button>
    </form>
    <form method="post" action="goSysSubEnumAdd.do">
        上级枚举 <input name="up_enum">
        上级枚举名称 <input name="up_enum_name">
        <button type="submit">新增子枚举</button>
    </form>
    <form method="post" action="doInitEnumData.do">
        <button type="submit">初始化枚举数据</button>
    </form>
    <pre id="json"><c:out value="${json}"/></pre>
</body>
</html>
