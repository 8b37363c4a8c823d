/*
 * Form bean holding one permission entry's fields as the edit and query pages send them. The
 * actions copy it to and from FunctionDTO with BeanHelper, so property names here must match the
 * DTO's. The uploaded spreadsheet travels in the same bean for the import.
 */
package com.eltevan.cp.sysmanager.function.rp;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public class FunctionForm extends ActionForm {
    private static final long serialVersionUID = -7309068588654631460L;

    private String functionid;// 权限ID

    private String location;// 权限URL

    private String title;// 权限名

    private String parent;// 父权限ID

    /**
     * Short rather than short, so an empty form field can stay null.
     */
    private Short orderno;// 权限序列号

    private String type;// 权限类型

    private String description;// 权限说明

    /**
     * Only the upload action reads this, and it is not copied through to the service.
     */
    private FormFile uploadfile;// 上传的文件

    private String log;// 是否记录日志

    private String owner;// 所属模块名称

    public String getDescription() {
        return description;
    }

    public String getFunctionid() {
        return functionid;
    }

    public String getLocation() {
        return location;
    }

    public String getLog() {
        return log;
    }

    public Short getOrderno() {
        return orderno;
    }

    public String getParent() {
        return parent;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public FormFile getUploadfile() {
        return uploadfile;
    }

    public String getOwner() {
        return owner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFunctionid(String functionid) {
        this.functionid = functionid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setOrderno(Short orderno) {
        this.orderno = orderno;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadfile(FormFile uploadfile) {
        this.uploadfile = uploadfile;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
