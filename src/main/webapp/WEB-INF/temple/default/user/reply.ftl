<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>回帖</title></head><body>
<p><a href="/user/index.do">用户中心</a> <a href="/article.do?id=${pid!}">返回帖子</a></p>
<h1>${postBean.artTitle!}</h1><p>版块：${fournBean.sortName!}</p><div>${(postBean.artContent!)?no_esc}</div>
<form action="/user/reply_save.do" method="post"><input type="hidden" name="pid" value="${pid!}"><input type="hidden" name="comName" value="${sessionUser.userName}">
<textarea name="comContent"></textarea> <input type="submit" value="回复"></form>
</body></html>
