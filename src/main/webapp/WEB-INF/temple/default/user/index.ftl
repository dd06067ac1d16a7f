<#ftl output_format="HTML">
<html><head><meta charset="utf-8"><title>用户中心</title></head><body>
<p>欢迎，${sessionUser.userName}！ <a href="/">首页</a> <a href="/user/index_info.do">我的资料</a> <a href="/user/user.do">修改资料</a>
<a href="/user/msg.do">短消息</a> <a href="/user/post.do">发帖</a> <a href="/login_out.do">退出</a></p>
</body></html>
