<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>菜单设置</title></head><body>
<p><a href="/admin/index.do">管理后台</a></p>
<form action="/admin/menu_save.do" method="post"><table><tr><th>编号</th><th>名称</th><th>链接（逗号分隔）</th><th>级别</th></tr>
<#list (list![]) + [{}, {}, {}] as m><tr><td><input name="menuId" value="${m.menuId!}"></td><td><input name="menuName" value="${m.menuName!}"></td>
<td><input name="menuUrl" value="${m.menuUrl!}"></td><td><input name="menuLevel" value="${m.menuLevel!1}"></td></tr></#list>
</table><input type="submit" value="保存"></form>
</body></html>
