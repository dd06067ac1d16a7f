<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>找回密码</title></head><body>
<form action="/reg_findPassword.do" method="post">注册邮箱：<input name="userMail">
验证码：<input name="changePage"> <img src="/yzm.jpg" alt="验证码"> <input type="submit" value="找回密码"></form>
</body></html>
