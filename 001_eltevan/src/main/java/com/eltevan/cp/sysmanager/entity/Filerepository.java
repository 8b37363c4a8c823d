/*
 * A bean for one stored file: generated key, file name, content type, binary content and a remark.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;
import java.sql.Blob;

/**
 * 文件库（表 FILEREPOSITORY）。id 为主键，保存时生成。
 */
public class Filerepository implements IPublished, Serializable {
	private static final long serialVersionUID = -6890707648131396650L;

	/** 主键（保存时生成） */
	private String id;
	/** 文件名 */
	private String filename;
	/** 文件类型（Content-Type） */
	private String filetype;
	/** 文件内容 */
	private Blob filecontent;
	/** 备注 */
	private String remark;

	public Filerepository() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public Blob getFilecontent() {
		return filecontent;
	}

	/**
	 * Under JDBC a Blob is valid only for the duration of the transaction that created it, so read
	 * the content before that transaction ends.
	 */
	public void setFilecontent(Blob filecontent) {
		this.filecontent = filecontent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
