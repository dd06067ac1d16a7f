<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>电子菜单</title></head><body>
<#list list as item><p class="item"><img src="${item[0]}" alt="${item[1]}"> ${item[1]} ${item[2]}</p></#list>
</body></html>
