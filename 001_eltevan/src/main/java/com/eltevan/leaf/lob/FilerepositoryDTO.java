/*
 * Serializable bean that carries one stored file between layers: a generated id, the name, the
 * content type, the content as a java.sql.Blob, a remark, and the Struts FormFile received from an
 * upload. Every field is a plain getter and setter pair, with no checks.
 */
package com.eltevan.leaf.lob;

import com.eltevan.commons.IPublished;

import java.io.Serializable;
import java.sql.Blob;

import org.apache.struts.upload.FormFile;

/**
 * 文件库的传输对象，属性与 Filerepository 相同（可双向复制），另有上传的文件 file。
 */
public class FilerepositoryDTO implements IPublished, Serializable {
	private static final long serialVersionUID = 2572024171614735723L;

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
	/** 上传的文件 */
	private FormFile file;

	/**
	 * The no-argument constructor lets bean-copy and form code create the object first and fill it
	 * through the setters.
	 */
	public FilerepositoryDTO() {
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
	 * Stores the Blob reference as given; under JDBC, a Blob is valid only within the transaction
	 * that produced it.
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

	public FormFile getFile() {
		return file;
	}

	public void setFile(FormFile file) {
		this.file = file;
	}
}
