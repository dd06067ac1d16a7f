<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>修改资料</title></head><body>
<p><a href="/user/index.do">用户中心</a></p>
<form action="/user/user_saveInfo.do" method="post" enctype="multipart/form-data">
<p>用户名：${bean.userName}</p><p>邮箱：<input name="userMail" value="${bean.userMail!}"></p>
<p>新密码：<input type="password" name="userPwd">（不修改请留空）</p><p>头像：<input type="file" name="proPicFileArray"></p>
<#list (bean.map + {"qq": bean.map.qq!""})?keys as k><p>${k}：<input name="keyMap['${k}']" value="${bean.map[k]!}"></p></#list>
<input type="submit" value="保存"></form>
</body></html>
