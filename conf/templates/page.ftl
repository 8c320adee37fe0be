<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>${title}</title></head>
<body>
<h1>${title}</h1>
<#if id??><p>${id}</p></#if>
<p><a href="${viewPath}">${viewPath}</a></p>
<p><a href="/logout">Logout</a></p>
</body>
</html>
