<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>编辑数字便签</title></head><body>
<p><a href="/erweima.do?id=${id}">查看</a></p>
<form action="/erweima_save.do?id=${id}" method="post" enctype="multipart/form-data">
<#list ({"产品名称": "", "联系电话": "", "联系人": ""} + bean.map)?keys as k><#if !k?starts_with("file")><p>${k}：<input name="keyMap['${k}']" value="${bean.map[k]!}"></p></#if></#list>
<p>图片：<input type="file" name="proPicFileArray"></p><input type="submit" value="保存"></form>
</body></html>
