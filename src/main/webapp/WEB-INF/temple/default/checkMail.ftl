<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>提示</title></head><body>
<p class="message">${message!}</p><p><a href="/">首页</a> <a href="/login.do">登录</a></p>
</body></html>
