/*
 * Serializable holder that bundles ActionDTOs for the general, add, delete, update and sort
 * actions with a page of data and its PageQueryInfo. Plain getters and setters store references,
 * and the bean shortcuts reach into an ActionDTO for its action bean.
 */
package com.eltevan.leaf;

import com.eltevan.commons.IPublished;
import com.eltevan.commons.actions.PageQueryInfo;
import com.eltevan.leaf.web.support.ui.ActionDTO;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;

/**
 * <p>
 * 管理系统公共Action返回信息的返回值类
 * </p>
 * 
 */
public class ReturnInfoDTO implements IPublished, Serializable{

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3258134639338928437L;

	private ActionDTO actionDto;

    private ActionDTO actionDtoForDelete;

    private ActionDTO actionDtoForUpdate;

    private ActionDTO actionDtoForAdd;

    private ActionDTO actionDtoForSort;

    private List pagedata;

    private PageQueryInfo pageQueryInfo;

    public ActionDTO getActionDto() {
        return actionDto;
    }

    public ActionDTO getActionDtoForAdd() {
        return actionDtoForAdd;
    }

    public ActionDTO getActionDtoForDelete() {
        return actionDtoForDelete;
    }

    public ActionDTO getActionDtoForSort() {
        return actionDtoForSort;
    }

    public ActionDTO getActionDtoForUpdate() {
        return actionDtoForUpdate;
    }

    /**
     * getAddBean, getdeleteBean and getUpdateBean throw NullPointerException if the matching
     * ActionDTO was never set; the general and sort DTOs have no such shortcut.
     */
    public DynaBean getAddBean() {
       return getActionDtoForAdd().getActionbean();
    }
    
    public DynaBean getdeleteBean() {
        return getActionDtoForDelete().getActionbean();
     }

    public DynaBean getUpdateBean() {
       return getActionDtoForUpdate().getActionbean();
    }
    
    /**
     * Raw List: the element type is not checked here, so callers cast items themselves.
     */
    public List getPagedata() {
        return pagedata;
    }

    public PageQueryInfo getPageQueryInfo() {
        return pageQueryInfo;
    }

    public void setActionDto(ActionDTO actionDto) {
        this.actionDto = actionDto;
    }

    public void setActionDtoForAdd(ActionDTO actionDtoForAdd) {
        this.actionDtoForAdd = actionDtoForAdd;
    }

    public void setActionDtoForDelete(ActionDTO actionDtoForDelete) {
        this.actionDtoForDelete = actionDtoForDelete;
    }

    public void setActionDtoForSort(ActionDTO actionDtoForSort) {
        this.actionDtoForSort = actionDtoForSort;
    }

    public void setActionDtoForUpdate(ActionDTO actionDtoForUpdate) {
        this.actionDtoForUpdate = actionDtoForUpdate;
    }

    public void setPagedata(List pagedata) {
        this.pagedata = pagedata;
    }

    public void setPageQueryInfo(PageQueryInfo pageQueryInfo) {
        this.pageQueryInfo = pageQueryInfo;
    }

}
