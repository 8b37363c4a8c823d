/*
 * Saves a data-popedom role and its mapping to region 510100 through DPRoleBSImp, closes the
 * session, and reads both back by the id the role got on save.
 */
package com.eltevan.cp.sysmanager.dprole;

import static org.junit.Assert.*;

import com.eltevan.cp.sysmanager.dprole.bp.DPRoleBS;
import com.eltevan.cp.sysmanager.dprole.bp.DPRoleBSImp;
import com.eltevan.cp.sysmanager.dprole.bp.DataPopedomDTO;
import com.eltevan.cp.sysmanager.entity.Sysdatapopedom;
import com.eltevan.leaf.persistence.HibernateHelper;

import org.junit.After;
import org.junit.Test;

/** A data-popedom role and its mapping, saved and read back */
public class DPRoleTest {

	@After
	public void closeSession() {
		HibernateHelper.closeSession();
	}

	@Test
	public void roleAndMappingReadBack() {
		DPRoleBS bs = new DPRoleBSImp();
		Sysdatapopedom role = new Sysdatapopedom();
		role.setPopedomname("成都只读");
		role.setCreator("admin");
		bs.addPopedom(role);
		DataPopedomDTO map = new DataPopedomDTO();
		// The role's id is read after addPopedom, so the mapping must be saved after the role.
		map.setPopedomid(role.getPopedomid());
		map.setAaa020("510100");
		map.setRwflag("0");
		bs.savePepedomMapping(map);
		HibernateHelper.closeSession();

		assertEquals("成都只读", bs.findByPopedomKey(role.getPopedomid()).getPopedomname());
		DataPopedomDTO back = bs.findFunctionListByPopedomid(role.getPopedomid());
		// The four values are joined in one string so one assert shows them all. aaa021 and
		// aaa020flag come back filled although only aaa020 and rwflag were set.
		assertEquals("510100 成都市 0 0", back.getAaa020() + " " + back.getAaa021() + " " + back.getAaa020flag() + " " + back.getRwflag());
	}
}
