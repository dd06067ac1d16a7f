<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>网站设置</title></head><body>
<p><a href="/admin/index.do">管理后台</a></p>
<form action="/admin/keyValue_save.do" method="post">
<#assign names = {"siteName": "", "email": "", "mailHost": "", "mailPort": "", "mailUser": "", "mailPassword": "", "mailFrom": "",
 "bbsNeedMailCheck": "", "numberFatie": "", "numberHuifu": "", "bbsMailSend": "", "erweimacode": ""}>
<#list (names + map)?keys as k><p>${k}：<input name="keyMap['${k}']" value="${map[k]!}"></p></#list>
<input type="submit" value="保存"></form>
</body></html>
