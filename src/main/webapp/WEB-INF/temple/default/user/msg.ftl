<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>短消息</title></head><body>
<p><a href="/user/index.do">用户中心</a></p>
<ul><#list list2 as u><li><a href="/user/msg.do?userIdR=${u.id}">${u.userName}</a><#if u.isOnline> 在线</#if></li></#list></ul>
<#if message! == "no"><p>没有新消息</p></#if>
<#if userBean.id??><h2>与${userBean.userName}的对话</h2>
<#list list![] as m><p class="msg">${(m.userIdS == sessionUser.id)?string("我", userBean.userName)} ${m.dateAdd?string("yyyy-MM-dd HH:mm:ss")}：${m.imContent!}</p></#list>
<form action="/user/msg_save.do" method="post"><input type="hidden" name="userIdR" value="${userBean.id}">
<input name="imContent"> <input type="submit" value="发送"></form><p><a href="/user/msg_delMsg.do?id=${userBean.id}">删除已读消息</a></p></#if>
</body></html>
