/*
 * Serializable carrier for one info row, mirroring the fields of the BizDigestinfo entity so
 * BizDigestBPO can copy it onto a new entity before saving, whether it arrives in a list, an array
 * or a map.
 */
package com.eltevan.cp.sysmanager.bizdigest.bp;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

public class BizDigestInfoDTO implements Serializable, IPublished {

		private static final long serialVersionUID = 1L;
		
		private String id;
		private long opseno;
		private String fieldname;
		private String fielddesc;
		/**
		 * Copied to the entity as is; info lookups return only rows whose visible value is '1'.
		 */
		private String visible;
		private String remark;
		
		public String getFielddesc() {
			return fielddesc;
		}
		public String getFieldname() {
			return fieldname;
		}
		public String getId() {
			return id;
		}
		public long getOpseno() {
			return opseno;
		}
		public String getRemark() {
			return remark;
		}
		public String getVisible() {
			return visible;
		}
		public void setFielddesc(String fielddesc) {
			this.fielddesc = fielddesc;
		}
		public void setFieldname(String fieldname) {
			this.fieldname = fieldname;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setOpseno(long opseno) {
			this.opseno = opseno;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public void setVisible(String visible) {
			this.visible = visible;
		}
		
}
