<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>管理员登录</title></head><body>
<form action="/loginAdmin_login.do" method="post"><input type="hidden" name="url" value="${url!}">
用户名：<input name="userName"> 密码：<input type="password" name="userPass">
验证码：<input name="changePage"> <img src="/yzm.jpg" alt="验证码"> <input type="submit" value="登录"></form>
</body></html>
