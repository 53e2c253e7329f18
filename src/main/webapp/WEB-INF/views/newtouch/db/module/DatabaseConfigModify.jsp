<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>修改数据库配置</title>
</head>
<body>
    <h3>修改数据库配置</h3>
    <form method="post" action="goModifySavedataconfig.do">
        数据库编号 <input name="database_no" readonly><br>
        数据库名称 <input name="database_name"><br>
        数据库类型 <input name="database_type"><br>
        连接类型 <input name="connect_type"><br>
        驱动类 <input name="driver_class"><br>
        连接地址 <input name="url" size="60"><br>
        用户名 <input name="db_user"><br>
        密码 <input name="db_pwd" type="password"><br>
        <button type="submit">保存</button>
    </form>
    <pre id="json"><c:out value="${json}"/></pre>
    <script>
        // 用返回的defmap填充表单
        var defmap = JSON.parse(document.getElementById("json").textContent || "{}").defmap || {};
        for (var i = 0; i < document.forms.length; i++) {
            var form = document.forms[i];
            for (var key in defmap) {
                if (form.elements[key] && defmap[key] != null) {
                    form.elements[key].value = defmap[key];
                }
            }
        }
    </script>
</body>
</html>
