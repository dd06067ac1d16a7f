<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>分类</title></head><body>
<p><a href="/admin/index.do">管理后台</a> <a href="/admin/sort_add.do?sortType=${sortType!}">添加</a></p>
<table><tr><th>名称</th><th>图片</th><th>密码</th><th>操作</th></tr>${changePage?no_esc}</table>
</body></html>
