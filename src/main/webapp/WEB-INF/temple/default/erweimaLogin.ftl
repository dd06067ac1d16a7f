<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>获取动态密码</title></head><body>
<form action="/erweima_getPass.do" method="post"><input type="hidden" name="id" value="${id!}">
手机号码：<input name="ids"> <input type="submit" value="获取动态密码"></form>
</body></html>
