<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>登录</title></head><body>
<p><a href="/">首页</a> <a href="/reg.do">注册</a> <a href="/reg_getPassword.do">找回密码</a></p>
<form action="/login_login.do" method="post"><input type="hidden" name="url" value="${url!}">
用户名：<input name="userName"> 密码：<input type="password" name="userPwd">
验证码：<input name="changePage"> <img src="/yzm.jpg" alt="验证码"> <input type="submit" value="登录"></form>
</body></html>
