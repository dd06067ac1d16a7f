/*
 * Saves a visitor comment from the bound TCloudCommend, then adds one to the referenced article's
 * comment counter and stores each uploaded file as a TCloudKeyValue row named file1, file2 and so
 * on. When weiboAndMail is set, it also builds the weibo text and mails the blog owner and earlier
 * commenters on the same article. It finishes by setting refId to the new comment's id and calling
 * the inherited KeyValue save. The comment is saved first because the file rows and the final
 * refId need its generated id.
 */
package action.index;

import action.admin.KeyValue;

import com.opensymphony.xwork2.ModelDriven;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.TCloudArticle;
import model.TCloudCommend;
import model.TCloudKeyValue;

import org.apache.struts2.ServletActionContext;

/**
 * 前台文章评论
 *
 */
public class Com extends KeyValue implements ModelDriven<TCloudCommend> {
	
	/**
	 * Struts fills this model from the request through getModel. Its refId holds the article id,
	 * or is empty for a message left on the blog itself.
	 */
	private TCloudCommend bean = new TCloudCommend();
	
	/**
	 * Defaults to true, so the weibo text and the mails are produced unless the request sets this
	 * to false.
	 */
	private boolean weiboAndMail = true;
	
	/**
	 * 保存评论
	 */
	@Override
	public String save(){
		bean.setComIp(this.getIp());
		service.saveObject(bean);
		
		try{
			// The counter update is best-effort. A missing article (a null art throws at the next
			// line) or any other failure is swallowed, and the saved comment stays. A null count
			// counts as 0, so the first comment stores 1.
			TCloudArticle art = (TCloudArticle) service.getObjectByHql("from TCloudArticle a where a.id=?", bean.getRefId());
			if(art.getNumberCom() == null)art.setNumberCom(0);
			art.setNumberCom(art.getNumberCom() + 1);
			service.saveObject(art);
		}catch(Exception e){
			
		}
		
		// Upload i is stored under the key "file"+(i+1); for example, the second upload becomes
		// file2. Its name comes from proPicFileArrayFileName at the same index. An upload with an
		// empty path is skipped, which leaves a gap such as file1, file3.
		if(this.proPicFileArray != null && this.proPicFileArray.length > 0)
			for(int i = 0 ; i < this.proPicFileArray.length ; i++){
				try{
					String uploadPath = this.uploadFile(this.proPicFileArray[i], this.proPicFileArrayFileName[i]);
					if(uploadPath == null || "".equals(uploadPath))continue;
					TCloudKeyValue key = new TCloudKeyValue();
					key.setKeyName("file" + (i + 1));
					key.setKeyValue(uploadPath);
					key.setRefId(bean.getId());
					service.saveObject(key);
				}catch(Exception e){
					// Any exception stops the save with an alert. The comment and the rows already
					// written for earlier files remain.
					return this.alertReturn("上传文件错误", null);
				}
			}
		
		// The text links to article.do for this refId when refId is set, and to the site root
		// otherwise.
		if(weiboAndMail){
			if(bean.getRefId() != null && !"".equals(bean.getRefId()))
				weiboneirong = bean.getComName() + "评论了日志，说：" + bean.getComContent() + "，详情：http://" + ServletActionContext.getRequest().getServerName() + "/article.do?id=" + bean.getRefId();
			else
				weiboneirong = bean.getComName() + "在我的博客留言了:" + bean.getComContent() + "，详情：http://" + ServletActionContext.getRequest().getServerName() + "/";
			// Mail failures are swallowed, so a mail error never stops the final save.
			try{
				if(bean.getRefId() != null && !"".equals(bean.getRefId()))
					this.sendMail(bean.getComName() + "评论了您的日志", bean.getComContent() + "http://" + ServletActionContext.getRequest().getServerName() + "/article.do?id=" + bean.getRefId(), bean.getComContent() + "http://" + ServletActionContext.getRequest().getServerName() + "/article.do?id=" + bean.getRefId(), service.getSysParam(null, "email"));
				else
					this.sendMail(bean.getComName() + "在您的博客留言了", bean.getComContent() + "http://" + ServletActionContext.getRequest().getServerName() + "/", bean.getComContent() + "http://" + ServletActionContext.getRequest().getServerName() + "/", service.getSysParam(null, "email"));

				if(bean.getRefId() == null || "".equals(bean.getRefId())){
					
				}else{
					List<TCloudCommend> comList = 
						(List<TCloudCommend>) service.getBySql("from TCloudCommend a where a.refId = ?", 1000, bean.getRefId());
					// The set starts with the commenter's own address, so add() returns false for
					// that address and for repeats. Each distinct earlier address therefore gets
					// one mail, and the commenter gets none.
					Set<String> mailed = new HashSet<String>(Arrays.asList(bean.getComMail()));
					if(comList != null && comList.size() > 0){
						for(TCloudCommend comBean : comList){
							if(comBean.getComMail() == null || "".equals(comBean.getComMail()) || !mailed.add(comBean.getComMail()))continue;
							this.sendMail(bean.getComName() + "评论您之前评论过的文章", bean.getComContent() + "http://" + ServletActionContext.getRequest().getServerName() + "/article.do?id=" + bean.getRefId(), bean.getComContent() + "http://" + ServletActionContext.getRequest().getServerName() + "/article.do?id=" + bean.getRefId(), comBean.getComMail());
						}
					}
				}
			}catch(Exception e){
				
			}
		}

		// Hands the new comment's id to the inherited save through refId, so this must be set
		// before the call.
		this.setRefId(bean.getId());
		return super.save();
	}

	public TCloudCommend getBean() {
		return bean;
	}

	public void setBean(TCloudCommend bean) {
		this.bean = bean;
	}

	@Override
	public TCloudCommend getModel() {
		return this.bean;
	}

	public boolean isWeiboAndMail() {
		return weiboAndMail;
	}

	public void setWeiboAndMail(boolean weiboAndMail) {
		this.weiboAndMail = weiboAndMail;
	}
	
}
