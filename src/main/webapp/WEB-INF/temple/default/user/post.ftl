<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>发帖</title></head><body>
<p><a href="/user/index.do">用户中心</a></p>
<form action="/user/post_save.do" method="post"><#if id?has_content><input type="hidden" name="id" value="${id}"></#if>
版块：<select name="fid"><#list info("sort", "2", "100") as s><option value="${s.id}"<#if s.id == bean.sortId!""> selected</#if>>${s.sortName}</option></#list></select>
<p>标题：<input name="artTitle" value="${bean.artTitle!}"></p><p><textarea name="artContent">${bean.artContent!}</textarea></p>
<input type="submit" value="发表"></form>
</body></html>
