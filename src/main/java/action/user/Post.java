/*
 * Lets a signed-in user create and edit forum articles in the forum given by fid, and lets
 * moderators pin or delete them. prepare loads the article named by id, which becomes the model,
 * so execute and save can check that it belongs to the session user. save also keeps post counters
 * in system parameters, both per forum and site-wide. It keeps a daily count that rolls over when
 * the stored date changes, and del reverses these counters.
 */
package action.user;

import action.admin.KeyValue;

import com.opensymphony.xwork2.ModelDriven;
import com.opensymphony.xwork2.Preparable;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.TCloudArticle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Post extends KeyValue implements Preparable,
		ModelDriven<TCloudArticle> {

	private static final Log log = LogFactory.getLog(Post.class);

	private TCloudArticle bean = new TCloudArticle();
	private String fid;

	@Override
	public String execute() {
		if (id == null || "".equals(id)) {
		} else {
			// 判断是当前用户的贴子
			if (bean == null || !bean.getUserId().equals(getSessionUser().getId())) {
				return alertReturn("您无权操作该帖子！", "-1");
			}
		}
		return SUCCESS;
	}

	@Override
	public String save() {
		// 判断是否需要进行邮件验证
		String bbsNeedMailCheck = service.getSysParam(null, "bbsNeedMailCheck");
		if (bbsNeedMailCheck != null && "true".equals(bbsNeedMailCheck)) {
			if (!getSessionUser().getIsMailChecked()) {
				return alertReturn("您还未激活邮件，请先激活注册邮件以后再行发帖！", null);
			}
		}
		// numberFatie is a waiting time in minutes for new accounts, and a missing or non-numeric
		// value means no wait; with "10", an account created 5 minutes ago gives 5 < 10 and is
		// refused.
		String numberFatie = service.getSysParam(null, "numberFatie");
		Integer waitMinutes = 0;
		try {
			waitMinutes = Integer.parseInt(numberFatie);
		} catch (Exception e) {
		}
		if ((new Date().getTime() - getSessionUser().getDateAdd().getTime())
				/ 1000 / 60 < waitMinutes) {
			return alertReturn("新注册用户" + waitMinutes + "分钟后才可以发帖！", null);
		}
		if (id != null && !"".equals(id)) {//如果是修改对象
			// 判断是当前用户的贴子
			if (bean == null || !bean.getUserId().equals(getSessionUser().getId())) {
				return alertReturn("您无权操作该帖子！", null);
			}
			addLog("帖子", "修改[" + bean.getArtTitle() + "]", false);
		} else {
			// A counter that is missing or not a number restarts at "1".
			try{
				service.saveSysParam(fid, "numberPosts", String.valueOf(Integer.parseInt(service.getSysParam(fid, "numberPosts"))+1));
			} catch (Exception e){
				service.saveSysParam(fid, "numberPosts", "1");
			}
			try{
				service.saveSysParam(null, "numberPosts", String.valueOf(Integer.parseInt(service.getSysParam(null, "numberPosts"))+1));
			} catch (Exception e){
				service.saveSysParam(null, "numberPosts", "1");
			}
			String dateLastPost = service.getSysParam(null, "dateLastPost");
			// When the last post fell on another day, today's count becomes yesterday's and
			// today's restarts at 0 before this post is added; with no stored date there is no
			// rollover.
			if(dateLastPost!=null && !"".equals(dateLastPost)){
				if(!dateLastPost.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))){
					try{
						service.saveSysParam(null, "numberPostsYestaday", String.valueOf(Integer.parseInt(service.getSysParam(null, "numberPoststaday"))));
					} catch (Exception e){
						service.saveSysParam(null, "numberPostsYestaday", "0");
					}
					service.saveSysParam(null, "numberPoststaday", "0");
				}
			}
			try{
				service.saveSysParam(null, "numberPoststaday", String.valueOf(Integer.parseInt(service.getSysParam(null, "numberPoststaday"))+1));
			} catch (Exception e){
				service.saveSysParam(null, "numberPoststaday", "1");
			}
			service.saveSysParam(null, "dateLastPost",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			addLog("帖子", "添加[" + bean.getArtTitle() + "]", false);
		}
		bean.setUserId(getSessionUser().getId());
		if (id == null || "".equals(id)) {
			// New posts start unpinned through the isCommend key.
			keyMap.put("isCommend", "0");
		}
		bean.setSortId(fid);
		// The article is saved first so its id exists for setRefId before super.save().
		service.saveObject(bean);
		setRefId(bean.getId());
		return super.save();
	}

	public String setTopStatus() {
		String banzhu = service.getSysParam(fid, "banzhu");
		// Moderators are listed comma-separated in the forum's banzhu parameter; wrapping both
		// sides in commas lets "bob" match ",alice,bob," but not "bobby". An admin session passes
		// without the list.
		if (getSessionAdmin() != null
				|| (banzhu != null && !"".equals(banzhu)
						&& ("," + banzhu + ",").indexOf("," + getSessionUser().getUserName() + ",") != -1)) {
		} else {
			return alertReturn("您不是版主，无权进行操作。", null);
		}
		if ("1".equals(message)) {
			// isCommend is stored as a system parameter scoped to the article id: "1" when message
			// is "1", and "0" otherwise.
			service.saveSysParam(bean.getId(), "isCommend", "1");
		} else {
			service.saveSysParam(bean.getId(), "isCommend", "0");
		}
		service.saveObject(bean);
		return "action";
	}
	
	public String del() {
		String banzhu = service.getSysParam(fid, "banzhu");
		if (getSessionAdmin() != null
				|| (banzhu != null && !"".equals(banzhu)
						&& ("," + banzhu + ",").indexOf("," + getSessionUser().getUserName() + ",") != -1)) {
		} else {
			return alertReturn("您不是版主，无权进行操作。", null);
		}
		service.deleteObject(bean);
		service.saveSysParam(fid, "numberPosts", String.valueOf(Integer.parseInt(service.getSysParam(fid, "numberPosts"))-1));
		service.saveSysParam(null, "numberPosts", String.valueOf(Integer.parseInt(service.getSysParam(null, "numberPosts"))-1));
		// 按天的计数在有帖子跨天之后才有，之前未设置的按0计
		if(!new SimpleDateFormat("yyyy-MM-dd").format(bean.getDateAdd()).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))){
			try{
				service.saveSysParam(null, "numberPostsYestaday", String.valueOf(Integer.parseInt(service.getSysParam(null, "numberPostsYestaday"))-1));
			} catch (Exception e){
				service.saveSysParam(null, "numberPostsYestaday", "0");
			}
		} else {
			try{
				service.saveSysParam(null, "numberPoststaday", String.valueOf(Integer.parseInt(service.getSysParam(null, "numberPoststaday"))-1));
			} catch (Exception e){
				service.saveSysParam(null, "numberPoststaday", "0");
			}
		}
		return "action";
	}

	public TCloudArticle getBean() {
		return bean;
	}

	public void setBean(TCloudArticle bean) {
		this.bean = bean;
	}

	@Override
	public TCloudArticle getModel() {
		return bean;
	}

	public void prepare() throws Exception {
		if (id != null && !"".equals(id)) {
			bean = (TCloudArticle) service.getObject(TCloudArticle.class, id);
		}
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

}
