<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>新增启动任务</title>
</head>
<body>
    <h3>新增启动任务</h3>
    <p>启动编号 <c:out value="${startup_no}"/></p>
    <form method="post" action="sysStartconfigAdd.do">
        类名 <input name="class_name" size="60"><br>
        说明 <input name="class_memo"><br>
        排序 <input name="display_order"><br>
        <button type="submit">保存</button>
    </form>
    <pre id="json"><c:out value="${json}"/></pre>
</body>
</html>
