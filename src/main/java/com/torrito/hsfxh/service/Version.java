/*
 * Update details the server returns under data; fastjson fills them in UpdateService, and they are
 * passed to NewVersionUI as a Serializable Intent extra.
 */
package com.torrito.hsfxh.service;

import java.io.Serializable;

/**
 * All fields are Strings or Integer, which keeps the object serializable for the Intent extra.
 */
public class Version implements Serializable{
  public String id;//唯一ID
  /**
   * Boxed Integer, so a missing value stays null, and UpdateService then treats the reply as
   * having no new version.
   */
  public Integer versioncode;//app的版本号,int类型
  public String  versionname;//app的版本名称
  public String  descript;//版本更新描述
  public String  downloadurl;//下载地址
  public String  createuser;//用户
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Integer getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(Integer versioncode) {
		this.versioncode = versioncode;
	}
	public String getVersionname() {
		return versionname;
	}
	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
	public String getDescript() {
		return descript;
	}
	public void setDescript(String descript) {
		this.descript = descript;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public String getCreateuser() {
		return createuser;
	}
	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}
}
