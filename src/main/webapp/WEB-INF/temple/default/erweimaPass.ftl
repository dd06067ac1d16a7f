<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>输入动态密码</title></head><body>
<form action="/erweima_pass.do" method="post"><input type="hidden" name="id" value="${id!}">
动态密码：<input name="ids"> <input type="submit" value="确定"></form>
</body></html>
