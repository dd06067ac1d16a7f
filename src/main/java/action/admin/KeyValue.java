/*
 * Admin action that reads and saves key/value settings for one owner id, refId, where an empty
 * refId means the site-wide rows. execute loads those rows into map for the page. save upserts
 * each posted keyMap entry and each accepted upload through the service. When weiboneirong is
 * given, save also passes it to the Sina and TengXun calls, and it finally answers with a script
 * that reloads the referring page.
 */
package action.admin;

import action.PublicAction;

import gooking.open.Sina;
import gooking.open.TengXun;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.TCloudKeyValue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import util.Page;

/**
 * 键值（附加信息）：读取、保存某个对象（refId）的键值及上传文件，refId为空时是网站本身的设置
 */
public class KeyValue extends PublicAction {

	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(KeyValue.class);

	protected String refId;
	/**
	 * No setter exists, so request parameters such as keyMap['title'] are put through getKeyMap
	 * into this instance; it must therefore be created here.
	 */
	protected Map<String, String> map = new HashMap<String, String>();
	protected Map<String, String> keyMap = new HashMap<String, String>();
	protected File[] proPicFileArray;
	protected String[] proPicFileArrayFileName;
	protected String weiboneirong;
	protected Page pageBean;

	/**
	 * 把refId的全部键值读入一个新的map
	 */
	@SuppressWarnings("unchecked")
	public String execute() {
		List<TCloudKeyValue> rows;
		if (refId == null || "".equals(refId)) {
			// An empty refId matches rows whose refId is null or "", the same rule
			// CommonImpl.findSysParam uses; at most 10000 rows are read.
			rows = service.getBySql("from TCloudKeyValue a where a.refId is null or a.refId = ''", 10000);
		} else {
			rows = service.getBySql("from TCloudKeyValue a where a.refId = ?", 10000, refId);
		}
		// A fresh map is built on each call; when two rows share a keyName, the later one in query
		// order wins.
		map = new HashMap<String, String>();
		for (TCloudKeyValue row : rows) {
			map.put(row.getKeyName(), row.getKeyValue());
		}
		return SUCCESS;
	}

	/**
	 * 保存表单的键值和上传的文件（file1、file2...），有微博内容时同步到已绑定的新浪、腾讯微博，然后回到来源页
	 */
	public String save() {
		for (Map.Entry<String, String> entry : keyMap.entrySet()) {
			// Each key is upserted under refId, so posted keys overwrite stored values and keys
			// that are not posted stay untouched.
			service.saveSysParam(refId, entry.getKey(), entry.getValue());
		}
		if (proPicFileArray != null) {
			for (int i = 0; i < proPicFileArray.length; i++) {
				// The file-name array must have an entry for every file at the same index. Upload
				// i is stored under "file"+(i+1), so the first is file1. A rejected or failed
				// upload leaves that key's previous value in place.
				String path = uploadFile(proPicFileArray[i], proPicFileArrayFileName[i]);
				if (path != null) {
					service.saveSysParam(refId, "file" + (i + 1), path);
				}
			}
		}
		if (weiboneirong != null && !"".equals(weiboneirong)) {
			try {
				// Each branch runs only when its token key under refId "open" exists. An exception
				// from the Sina call also skips the TengXun call, but it is only logged; the
				// settings are already saved.
				String sinaToken = service.getSysParam("open", "openSina3");
				if (sinaToken != null) {
					new Sina(service.getSysParam("open", "openSina1"), service.getSysParam("open", "openSina2")).getWeiboUtil(sinaToken, service.getSysParam("open", "openSina4")).updateStatus(weiboneirong);
				}
				String tengxunToken = service.getSysParam("open", "openTengxun3");
				if (tengxunToken != null) {
					new TengXun(service.getSysParam("open", "openTengxun1"), service.getSysParam("open", "openTengxun2")).add(tengxunToken, service.getSysParam("open", "openTengxun4"), getIp(), weiboneirong);
				}
			} catch (Exception e) {
				log.error("微博同步失败", e);
			}
		}
		// "0" makes alertReturn reload the referring page, with no alert because msg is null.
		return alertReturn(null, "0");
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public Map<String, String> getKeyMap() {
		return keyMap;
	}

	public void setProPicFileArray(File[] proPicFileArray) {
		this.proPicFileArray = proPicFileArray;
	}

	public void setProPicFileArrayFileName(String[] proPicFileArrayFileName) {
		this.proPicFileArrayFileName = proPicFileArrayFileName;
	}

	public void setWeiboneirong(String weiboneirong) {
		this.weiboneirong = weiboneirong;
	}

	public Page getPageBean() {
		return pageBean;
	}
}
