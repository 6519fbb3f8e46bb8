<%@ page import="java.util.Date" %>
<html><body>
<p>Hello, ${name}!</p>
<p>Rendered at <%= new Date() %></p>
</body></html>
