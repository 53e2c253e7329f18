<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>HTTP接口测试</title>
</head>
<body>
    <h3>HTTP接口测试</h3>
    <form onsubmit="return send();">
        地址 <input id="url" size="60"><br>
        请求体(JSON)<br>
        <textarea id="body" rows="10" cols="80">{}</textarea><br>
        <button type="submit">发送</button>
    </form>
    <pre id="answer"></pre>
    <script>
        // 以application/json方式POST请求体到输入的地址，显示返回文本
        function send() {
            var answer = document.getElementById("answer");
            fetch(document.getElementById("url").value, {
                method: "POST",
                headers: {"Content-Type": "application/json"},
                body: document.getElementById("body").value
            }).then(function (resp) {
                return resp.text();
            }).then(function (text) {
                answer.textContent = text;
            }).catch(function (e) {
                answer.textContent = String(e);
            });
            return false;
        }
    </script>
    <pre id="json"><c:out value="${json}"/></pre>
</body>
</html>
