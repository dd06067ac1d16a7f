<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>分类</title></head><body>
<p><a href="/admin/sort.do?sortType=${sortType!}">返回</a></p>
<form action="/admin/sort_save.do" method="post" enctype="multipart/form-data"><#if id?has_content><input type="hidden" name="id" value="${id}"></#if>
<p>上级：<select name="parentId"><option value="">无</option>${message?no_esc}</select></p>
<p>名称：<input name="sortName" value="${bean.sortName!}"> 类型：<input name="sortType" value="${bean.sortType!(sortType!"")}"></p>
<p>简介：<textarea name="sortProfile">${bean.sortProfile!}</textarea></p>
<#list (bean.map + {"passWord": bean.map.passWord!"", "banzhu": bean.map.banzhu!""})?keys as k><#if !k?starts_with("file")><p>${k}：<input name="keyMap['${k}']" value="${bean.map[k]!}"></p></#if></#list>
<p>图片：<input type="file" name="proPicFileArray"><#if bean.map.file1??> <img src="${bean.map.file1}" width="100"></#if></p>
<input type="submit" value="保存"></form>
</body></html>
