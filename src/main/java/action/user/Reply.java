/*
 * Handles replies to a forum post: showing the reply view, saving a new reply and deleting one.
 * prepare loads the reply named by id, the post named by pid and that post's board. save and
 * delCom then use these, so pid must be set for the board and post lookups. Both save and delCom
 * keep per-board and per-post system parameters in step with the replies: "numberCom" counts the
 * board's replies, and "comIdLast" holds the latest reply's id for the board and for the post.
 */
package action.user;

import action.index.Com;

import com.opensymphony.xwork2.Preparable;

import java.util.Date;

import model.TCloudArticle;
import model.TCloudBasicUser;
import model.TCloudCommend;
import model.TCloudSort;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class Reply extends Com implements Preparable {

	private static final Log log = LogFactory.getLog(Reply.class);

	/**
	 * Board of the post being replied to, loaded in prepare from the post's sortId; it stays a
	 * new, empty TCloudSort when pid is blank or the post is not found.
	 */
	private TCloudSort fournBean = new TCloudSort();
	private String pid;
	private TCloudArticle postBean = new TCloudArticle();


	public String execute() {

		// Clears the reference id before the parent's execute runs, so that call runs with no
		// reference id.
		setRefId(null);
		super.execute();
		return SUCCESS;

	}

	public String save() {

		// 判断是否需要激活邮件
		String bbsNeedMailCheck = this.service.getSysParam(null,
				"bbsNeedMailCheck");

		if (bbsNeedMailCheck != null && "true".equals(bbsNeedMailCheck)
				&& !this.getSessionUser().getIsMailChecked()) {

			return alertReturn("您还未激活邮件，请先激活注册邮件以后再行发帖！", null);

		}

		// 判断发帖时间
		String numberHuifu = this.service.getSysParam(null, "numberHuifu");
		// If numberHuifu is missing or not a number, the parse fails and the wait stays 0 minutes.
		Integer waitMinutes = 0;
		try {
			waitMinutes = Integer.parseInt(numberHuifu);
		} catch (Exception e) {
		}

		// Account age is cut down to whole minutes by integer division. For example, an account
		// made 239 seconds ago gives 239000 / 1000 / 60 = 3, and with a 5-minute wait 3 < 5, so
		// the reply is refused.
		if ((new Date().getTime() - this.getSessionUser().getDateAdd()
				.getTime()) / 1000 / 60 < waitMinutes) {

			return alertReturn("新注册用户" + waitMinutes + "分钟后才可以发帖！", null);

		}

		this.getBean().setUserId(this.getSessionUser().getId());
		this.getBean().setRefId(this.pid);
		// Adds one to the board's stored reply count. If the stored value is missing or not
		// numeric, the parse throws and the count restarts at "1".
		try {
			this.service.saveSysParam(this.postBean.getSortId(), "numberCom",
					String.valueOf(Integer.parseInt(this.service.getSysParam(
							this.postBean.getSortId(), "numberCom")) + 1));
		} catch (Exception e) {
			this.service
					.saveSysParam(this.postBean.getSortId(), "numberCom", "1");
		}
		// The reply is saved first. Only after that is its id written as comIdLast, keyed both by
		// the board's sortId and by the post id pid.
		this.service.saveObject(this.getBean());
		// 更新版块最后回帖的信息
		this.service.saveSysParam(this.postBean.getSortId(), "comIdLast",
				this.getBean().getId());

		// 更新主帖最后回帖的信息
		this.service.saveSysParam(this.pid, "comIdLast", this.getBean().getId());

		// 邮件提醒
		String bbsMailSend = this.service.getSysParam(null, "bbsMailSend");
		if (bbsMailSend != null && "true".equals(bbsMailSend)) {

			// The notice goes to the post author's address, which is looked up through the post's
			// userId. Any exception while building or sending the mail is caught and ignored, so
			// the method still goes on to the parent's save.
			try {

				// 发送邮件
				this.sendMail("您的帖子《" + this.postBean.getArtTitle() + "》有最新跟帖", this
						.getBean().getComContent()
						+ "http://"
						+ ServletActionContext.getRequest().getServerName()
						+ "/article.do?id=" + this.getBean().getRefId(),
						this.getBean().getComContent() + "http://"
								+ ServletActionContext.getRequest()
										.getServerName() + "/article.do?id="
								+ this.getBean().getRefId(), ((TCloudBasicUser) this.service
								.getObject(TCloudBasicUser.class, this.postBean.getUserId())).getUserMail());

			} catch (Exception e) {
			}

		}
		this.setWeiboAndMail(false);
		return super.save();
	}

	/**
	 * Deletes the reply loaded in prepare. Only a signed-in admin or one of the board's moderators
	 * may do this. Anyone else gets an alert instead.
	 */
	public String delCom() {

		String banzhu = this.service.getSysParam(this.postBean.getSortId(),
				"banzhu");
		// Wrapping both the moderator list and the name in commas makes the match exact. For
		// example, the list "tom,amy" becomes ",tom,amy,", which does not contain ",am,".
		if (this.getSessionAdmin() != null
				|| (banzhu != null && !"".equals(banzhu) && ("," + banzhu + ",").indexOf("," + this.getSessionUser().getUserName() + ",") != -1)) {

			String comIdLast = this.service.getSysParam(this.pid, "comIdLast");
			// If the deleted reply is the post's latest one, the post's comIdLast is reset to an
			// empty string. The board's comIdLast is left as it is.
			if (comIdLast != null && comIdLast.equals(this.id)) {
				this.service.saveSysParam(this.pid, "comIdLast", "");
			}

			this.service.deleteObject(this.getBean());
			return "action";

		} else {

			return this
					.alertReturn("您不是版主，无权进行操作。", null);

		}

	}

	/**
	 * Each lookup runs only when its id is non-empty. The board is fetched only when the post was
	 * found.
	 */
	public void prepare() throws Exception {
		if (this.id != null && !"".equals(this.id)) {
			this.setBean((TCloudCommend) this.service.getObject(
					TCloudCommend.class, this.id));
		}
		if (this.pid != null && !"".equals(this.pid)) {
			this.postBean = (TCloudArticle) this.service.getObject(
					TCloudArticle.class, this.pid);
			if (this.postBean != null) {
				this.fournBean = (TCloudSort) this.service.getObject(
						TCloudSort.class, this.postBean.getSortId());
			}
		}
	}

	public TCloudSort getFournBean() {
		return this.fournBean;
	}

	public void setFournBean(TCloudSort fournBean) {
		this.fournBean = fournBean;
	}

	public String getPid() {
		return this.pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public TCloudArticle getPostBean() {
		return this.postBean;
	}

	public void setPostBean(TCloudArticle postBean) {
		this.postBean = postBean;
	}

}
