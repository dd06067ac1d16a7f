<#ftl output_format="HTML">
<#assign p = info("page", "", "", "10", "/index.do")>
<html><head><meta charset="utf-8"><title>${map.siteName!"首页"}</title></head><body>
<h1>${map.siteName!"首页"}</h1>
<p><a href="/">首页</a> <a href="/login.do">登录</a> <a href="/reg.do">注册</a> <a href="/user/index.do">用户中心</a> <a href="/login_out.do">退出</a>
 会员：${map.numberUsers!0} 帖子：${map.numberPosts!0} 最高在线：${map.maxOnline!0} ${map.dateMaxOnline!}</p>
<form action="/index.do">关键字：<input name="keyWords" value="${key("pam", "keyWords")}"> <input type="submit" value="搜索"></form>
<p>热门关键字：<#list key("all", "remenguanjianzi", "valuedesc") as k><a href="/index.do?keyWords=${k.keyName?url('UTF-8')}">${k.keyName}</a>(${k.keyValue}) </#list></p>
<h2>分类</h2>
<ul><#list info("sort", "1", "100") as s><li><a href="/index.do?sId=${s.id}">${s.sortName!}</a></li></#list></ul>
<h2>文章</h2>
<ul class="articles"><#list p.result as a><li><a href="/article.do?id=${a.id}">${a.artTitle!}</a> [${a.TCloudSort.sortName!}] ${(a.TCloudBasicUser.userName)!} ${a.dateAdd?string("yyyy-MM-dd HH:mm")}</li></#list></ul>
<p><#if p.pageNumber gt 1><a href="${p.url}page=${p.pageNumber - 1}">上一页</a></#if> 第${p.pageNumber}/${p.pageCount}页，共${p.totalCount}条
<#if p.pageNumber lt p.pageCount><a href="${p.url}page=${p.pageNumber + 1}">下一页</a></#if></p>
<h2>留言</h2>
<#list com("page", "", "", "5", "/index.do").result as c><p>${c.comName!}：${c.comContent!}</p></#list>
<form action="/com_save.do" method="post" enctype="multipart/form-data">名字：<input name="comName"> 邮箱：<input name="comMail">
<textarea name="comContent"></textarea> <input type="submit" value="留言"></form>
</body></html>
