/*
 * Carries one business operation's header (sequence number, date, month, description, id, operator
 * and time) together with a list of items. Each item names an aac001, an aab001 and an operation
 * description. Items are appended through the add methods, or the whole list is replaced through
 * setBizitems.
 */
package com.eltevan.leaf.dbrol;

import com.eltevan.commons.IPublished;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务摘要。
 */
public class BizDigest implements IPublished {
    private long opseno;
    private Date bizdate;
    private String bizdesc;
    private String bizid;
    /**
     * Starts as an empty list, so items can be added right after construction.
     */
    private List bizitems = new ArrayList();
    private int bizmonth;
    private String operator;
    private String optime;
    public void addBizitem(BizItem bi) {
        bizitems.add(bi);
    }
    /**
     * Builds a BizItem from the three values and appends it; nothing is checked, so nulls are
     * stored as given.
     */
    public void addBizitem(String aac001, String aab001, String opdesc) {
        BizItem bi = new BizItem();
        bi.setAab001(aab001);
        bi.setAac001(aac001);
        bi.setOpdesc(opdesc);
        bizitems.add(bi);
    }
    /**
     * Does the same as addBizitem(BizItem); both append to the one list.
     */
    public void addBizItem(BizItem bi) {
        this.bizitems.add(bi);
    }
    public Date getBizdate() {
        return bizdate;
    }
    public String getBizdesc() {
        return bizdesc;
    }
    public String getBizid() {
        return bizid;
    }
    /**
     * Returns the live list, not a copy, so changes the caller makes show up here.
     */
    public List getBizitems() {
        return bizitems;
    }
    public int getBizmonth() {
        return bizmonth;
    }
    public String getOperator() {
        return operator;
    }
    public long getOpseno() {
        return opseno;
    }
    public String getOptime() {
        return optime;
    }
    public void setBizdate(Date bizdate) {
        this.bizdate = bizdate;
    }
    public void setBizdesc(String bizdesc) {
        this.bizdesc = bizdesc;
    }
    public void setBizid(String bizid) {
        this.bizid = bizid;
    }
    /**
     * Replaces the list outright; later add calls append to the list passed in, and passing null
     * makes them throw NullPointerException.
     */
    public void setBizitems(List bizitems) {
        this.bizitems = bizitems;
    }
    public void setBizmonth(int bizmonth) {
        this.bizmonth = bizmonth;
    }
    public void setOperator(String operator) {
        this.operator = operator;
    }
    public void setOpseno(long opseno) {
        this.opseno = opseno;
    }
    public void setOptime(String optime) {
        this.optime = optime;
    }
    public static class BizItem implements IPublished {
        private String aab001, aac001, opdesc;
        public String getAab001() {
            return aab001;
        }
        public String getAac001() {
            return aac001;
        }
        public String getOpdesc() {
            return opdesc;
        }
        public void setAab001(String aab001) {
            this.aab001 = aab001;
        }
        public void setAac001(String aac001) {
            this.aac001 = aac001;
        }
        public void setOpdesc(String opdesc) {
            this.opdesc = opdesc;
        }
    }
}
