<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>${dataMap.ERROR_MESSAGE_TITLE}</title></head>
<body>
	<h1>${dataMap.ERROR_CODE}</h1>
	<p>${dataMap.ERROR_MESSAGE}</p>
</body>
</html>
