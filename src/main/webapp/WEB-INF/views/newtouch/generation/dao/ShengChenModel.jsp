<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>生成DAO</title>
</head>
<body>
    <h3>生成DAO</h3>
    <form method="post" action="dodaopage.controller">
        默认列 <input name="baseClm" size="60" value="serno,crt_date,mdf_date,crt_user,mdf_user,data_flag"><br>
        数据源类型 <input name="dbSourceType" value="MYSQL"><br>
        DAO包名 <input name="daoDir" size="60"><br>
        模板 <input name="use_ftl" value="dao.ftl"><br>
        表名(逗号分隔) <input name="tables" size="60"><br>
        数据库 <input name="table_schema"><br>
        源码目录 <input name="source_folder" size="60"><br>
        <button type="submit">生成</button>
    </form>
    <pre id="json"><c:out value="${json}"/></pre>
</body>
</html>
