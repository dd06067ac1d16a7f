/*
 * Marks queued users as offline: each id in the shared static loginOutIds is loaded through the
 * injected service, flagged offline and saved, then the queue is emptied; setService must run
 * before autoClean.
 */
package qz;

import java.util.ArrayList;
import java.util.List;

import model.TCloudBasicUser;

import org.quartz.JobExecutionException;

import service.ICommon;

/**
 * 对在线用户的清理
 * 
 */
public class OnlineClean {
	public ICommon service;
	//所有需要下线的用户的id存储在此
	public static List<String> loginOutIds = new ArrayList<String>();
	public void autoClean()  throws JobExecutionException{
		if(!loginOutIds.isEmpty()){
			for (String id : loginOutIds) {
				TCloudBasicUser bean = (TCloudBasicUser) service.getObject(TCloudBasicUser.class,id);
				bean.setIsOnline(false);
				service.saveObject(bean);
			}
			loginOutIds.clear();
		}
	}
	public void setService(ICommon service) {
		this.service = service;
	}
}
