<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>生成常量类</title>
</head>
<body>
    <h3>生成常量类</h3>
    <form method="post" action="doSysConst.do">
        包路径 <input name="package"><br>
        类名 <input name="class_name"><br>
        文件路径 <input name="file_path"><br>
        <button type="submit">生成</button>
    </form>
    <pre id="json"><c:out value="${json}"/></pre>
</body>
</html>
