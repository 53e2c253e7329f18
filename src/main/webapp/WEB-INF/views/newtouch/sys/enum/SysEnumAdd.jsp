<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>新增枚举</title>
</head>
<body>
    <h3>新增枚举</h3>
    <form method="post" action="doSysEnumAdd.do">
        枚举编号 <input name="enum_no"><br>
        枚举代码 <input name="enum_code"><br>
        枚举名称 <input name="enum_name"><br>
        排序 <input name="enum_order"><br>
        上级枚举 <input name="up_enum"><br>
        备注 <input name="memo"><br>
        <button type="submit">保存</button>
    </form>
    <pre id="json"><c:out value="${json}"/></pre>
</body>
</html>
