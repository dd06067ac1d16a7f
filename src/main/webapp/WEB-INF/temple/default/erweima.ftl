<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>${bean.map["产品名称"]!"数字便签"}</title></head><body>
<#list bean.map?keys as k><#if k?starts_with("file")><p><img src="${bean.map[k]}" alt="${k}"></p><#else><p>${k}：${bean.map[k]!}</p></#if></#list>
<#if id?has_content><p><a href="/erweima_admin.do?id=${id}">编辑</a></p></#if>
</body></html>
