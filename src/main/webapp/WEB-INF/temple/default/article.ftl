<#ftl output_format="HTML">
<#assign a = info("dataInfo", "id", id!"")!false>
<html><head><meta charset="utf-8"><title><#if a?is_boolean>文章不存在<#else>${a.artTitle!}</#if></title></head><body>
<p><a href="/">首页</a> <a href="/user/index.do">用户中心</a></p>
<#if a?is_boolean><p>文章不存在</p><#else>
<h1>${a.artTitle!}</h1>
<p>分类：${a.TCloudSort.sortName!} 作者：${(a.TCloudBasicUser.userName)!} 浏览：${a.numberView} 评论：${a.numberCom!0} ${a.dateAdd?string("yyyy-MM-dd HH:mm")}<#if a.map.isCommend! == "1"> 推荐</#if></p>
<div>${(a.artContent!)?no_esc}</div>
<#assign up = info("dataInfoUp", "id", a.id, a.TCloudSort.sortType!"")!false, down = info("dataInfoDown", "id", a.id, a.TCloudSort.sortType!"")!false>
<p><#if !up?is_boolean>上一篇：<a href="/article.do?id=${up.id}">${up.artTitle!}</a></#if>
<#if !down?is_boolean>下一篇：<a href="/article.do?id=${down.id}">${down.artTitle!}</a></#if></p>
<p><a href="/user/reply.do?pid=${a.id}">回帖</a> <a href="/user/post.do?id=${a.id}&amp;fid=${a.sortId!}">编辑</a>
<a href="/user/post_setTopStatus.do?id=${a.id}&amp;fid=${a.sortId!}&amp;message=1">推荐</a> <a href="/user/post_setTopStatus.do?id=${a.id}&amp;fid=${a.sortId!}&amp;message=0">取消推荐</a>
<a href="/user/post_del.do?id=${a.id}&amp;fid=${a.sortId!}">删除</a></p>
<h2>评论</h2>
<#assign p = com("page", a.id, "", "10", "/article.do")>
<#list p.result as c><div class="comment"><b>${c.comName!}</b> ${c.dateAdd?string("yyyy-MM-dd HH:mm")}：${c.comContent!}
<#list c.map?keys as k><#if k?starts_with("file")><a href="${c.map[k]}">${k}</a> </#if></#list><a href="/user/reply_delCom.do?id=${c.id}&amp;pid=${a.id}">删除</a></div></#list>
<p><#if p.pageNumber gt 1><a href="${p.url}page=${p.pageNumber - 1}">上一页</a></#if> 第${p.pageNumber}/${p.pageCount}页
<#if p.pageNumber lt p.pageCount><a href="${p.url}page=${p.pageNumber + 1}">下一页</a></#if></p>
<form action="/com_save.do" method="post" enctype="multipart/form-data"><input type="hidden" name="refId" value="${a.id}">
名字：<input name="comName"> 邮箱：<input name="comMail"><br><textarea name="comContent"></textarea><br>
附件：<input type="file" name="proPicFileArray"> <input type="file" name="proPicFileArray"> <input type="submit" value="评论"></form>
</#if>
</body></html>
