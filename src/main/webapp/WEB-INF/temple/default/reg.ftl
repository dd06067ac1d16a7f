<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>注册</title></head><body>
<p><a href="/">首页</a> <a href="/login.do">登录</a> <a href="/reg_getPassword.do">找回密码</a></p>
<form action="/reg_save.do" method="post"><input type="hidden" name="url" value="${url!}">
用户名：<input name="userName"> 密码：<input type="password" name="userPwd"> 邮箱：<input name="userMail"> <input type="submit" value="注册"></form>
</body></html>
