<#ftl output_format="HTML">
<#assign u = sessionUser>
<html><head><meta charset="utf-8"><title>我的资料</title></head><body>
<p><a href="/user/index.do">用户中心</a></p>
<#if u.userFace??><img src="${u.userFace}" alt="头像"></#if>
<p>用户名：${u.userName}</p><p>邮箱：${u.userMail!}<#if !u.isMailChecked>（未激活）</#if></p>
<p>注册：${u.dateAdd?string("yyyy-MM-dd HH:mm")} ${u.ipReg!}</p><p>本次登录：${(u.dateLogin?string("yyyy-MM-dd HH:mm"))!} ${u.ipLogin!}</p>
<p>上次登录：${(u.dateLoginLast?string("yyyy-MM-dd HH:mm"))!} ${u.ipLoginLast!}</p>
</body></html>
