<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>管理后台</title></head><body>
<p>管理员：${sessionAdmin.userName} <a href="/">网站首页</a> <a href="/loginAdmin_out.do">退出</a></p>
<ul><li><a href="/admin/menu.do">菜单设置</a></li><li><a href="/admin/sort.do?sortType=1">文章分类</a></li>
<li><a href="/admin/sort.do?sortType=2">论坛版块</a></li><li><a href="/admin/keyValue.do">网站设置</a></li>
<li><a href="/admin/openSina.do">绑定新浪微博</a></li><li><a href="/admin/openTengxun.do">绑定腾讯微博</a></li>
<li><a href="/admin/rtmp_start.do">开启RTMP</a> <a href="/admin/rtmp.do">关闭RTMP</a></li></ul>
<h2>菜单</h2><ul><#list list![] as m><li><a href="${m.menuUrl!?keep_before(",")}">${m.menuName!}</a></li></#list></ul>
</body></html>
