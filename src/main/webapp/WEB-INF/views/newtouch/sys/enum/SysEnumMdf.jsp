<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>修改枚举</title>
</head>
<body>
    <h3>修改枚举</h3>
    <form method="post" action="doSysEnumMdf.do">
        枚举编号 <input name="enum_no" readonly><br>
        枚举代码 <input name="enum_code"><br>
        枚举名称 <input name="enum_name"><br>
        排序 <input name="enum_order"><br>
        上级枚举 <input name="up_enum"><br>
        备注 <input name="memo"><br>
        <button type="submit">保存</button>
    </form>
    <form method="post" action="doSysEnumDel.do">
        枚举编号 <input name="enum_no">
        <button type="submit">删除</button>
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
