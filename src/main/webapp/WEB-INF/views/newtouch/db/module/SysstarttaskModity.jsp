<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>修改启动任务</title>
</head>
<body>
    <h3>修改启动任务</h3>
    <form method="post" action="sysStartconfigModify.do">
        启动编号 <input name="startup_no" readonly><br>
        类名 <input name="class_name" size="60"><br>
        说明 <input name="class_memo"><br>
        排序 <input name="display_order"><br>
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
