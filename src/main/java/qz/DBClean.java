/*
 * Keeps an injected ICommon through setService and offers autoClean, whose body does nothing when
 * called.
 */
package qz;

import org.quartz.JobExecutionException;

import service.ICommon;

/**
 * 清理数据库
 * 
 */
public class DBClean {

	public ICommon service;
	
	public void autoClean()  throws JobExecutionException{
	}

	
	public void setService(ICommon service) {
		this.service = service;
	}
}
