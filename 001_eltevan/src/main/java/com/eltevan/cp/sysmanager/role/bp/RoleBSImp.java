/*
 * Implements the role service on one persistence handle. Deleting roles builds one HQL where
 * clause and reuses it for the role, SysACT and SysACL tables, running all three inside one
 * TransUtil command. Saving access rights first builds the full set of SysACL rows in AclBuilder,
 * spreading a check type of "2" down the function tree, then replaces the role's old rows with the
 * new set inside one command.
 */
package com.eltevan.cp.sysmanager.role.bp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.entity.SysACL;
import com.eltevan.cp.sysmanager.entity.SysRole;
import com.eltevan.cp.sysmanager.function.bp.FunctionDTO;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.ICommand;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.op.TransUtil;
import com.eltevan.leaf.util.StringHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoleBSImp implements com.eltevan.cp.sysmanager.role.bp.RoleBS {
    private IPersistence persistence = null;
    public RoleBSImp() {
        super();
        persistence = Platform.getPersistence();
    }
    public void add(SysRole role) {
        this.persistence.saveObj(role);
    }
    public void delete(List roleids) {
        StringBuffer hqlBfRole = new StringBuffer("");
        hqlBfRole.append(" delete " + "SysRole");
        hqlBfRole.append(" where (1 != 1) ");
        // One "or" per id; an empty list leaves only the false seed, so nothing is deleted.
        for (Iterator it = roleids.iterator(); it.hasNext();) {
            String roleid = (String) it.next();
            hqlBfRole.append(" or (roleid = '");
            hqlBfRole.append(escapeQuotes(roleid));
            hqlBfRole.append("') ");
        }
        // StringHelper.replace swaps the table name so the same id conditions hit the related
        // tables.
        String hqlBfACT = StringHelper.replace(hqlBfRole.toString(), "SysRole", "SysACT");
        String hqlBfACL = StringHelper.replace(hqlBfRole.toString(), "SysRole", "SysACL");
        
        ICommand command = new ICommand() {
			public Object execute() {
				deleteRelationEntityTA(hqlBfRole, hqlBfACT, hqlBfACL);
				return null;
			}
		};
                
        // Runs the three deletes in order: roles, then SysACT rows, then SysACL rows.
        TransUtil.trans(command);
       
    }

	// 在事务切面中执行
	private void deleteRelationEntityTA(StringBuffer hqlBfRole, String hqlBfACT,
			String hqlBfACL) {
		this.persistence.executeUpdate(hqlBfRole.toString());
		this.persistence.executeUpdate(hqlBfACT.toString());
		this.persistence.executeUpdate(hqlBfACL.toString());
	}
    public SysRole findByKey(String roleid) {
        return (SysRole)this.persistence.retrieveObj(SysRole.class, roleid);
    }
    public List findFunctionListByRoleid(String roleid) {
        StringBuffer hqlBf = new StringBuffer(256);
        hqlBf.append("select fun.functionid,fun.location,fun.title,fun.parent,");
        hqlBf.append("fun.type,fun.description,fun.log,fun.orderno,sa.checktype ");
        hqlBf.append("from SysFunction as fun,SysACL as sa where fun.functionid = sa.functionid ");
        // A null or empty roleid gets an always-false condition, giving an empty list.
        if (!"".equals(roleid) && roleid != null) {
            hqlBf.append(" and sa.roleid = '").append(escapeQuotes(roleid)).append("'");
        } else {
            hqlBf.append(" and 1 != 1");
        }
        // Sorting by parent first keeps the functions under one parent together, ordered by
        // orderno.
        hqlBf.append(" order by fun.parent,fun.orderno,fun.functionid");
        return SysManagerUtil.arr2Bean(this.persistence.query(hqlBf.toString(), -1));
    }
    public List findUsersByRoleid(String roleid) {
        StringBuffer hqlBf = new StringBuffer(128);
        // Only users whose useful flag is '1' are returned.
        hqlBf.append("select su from SysUser su,SysACT sa where su.userid = sa.userid ")
        		.append("and su.useful='1'");
        String[] superusers = GlobalNames.SUPER_USERS;
        // Adds one exclusion per entry in GlobalNames.SUPER_USERS, so those users never appear in
        // the list.
        for(int i=0;i<superusers.length;i++){
        	hqlBf.append(" and su.userid != '").append(superusers[i]).append("'");
        }
        if (roleid != null && !"".equals(roleid)) {
            hqlBf.append(" and sa.roleid = '").append(escapeQuotes(roleid)).append("'");
        } else {
            hqlBf.append(" and 1 != 1");
        }
        hqlBf.append(" order by su.userid ");
        return this.persistence.query(hqlBf.toString(), -1);
    }
    public void saveAcl(final String roleid, Collection functionIds,
    		Collection checkTypes, Collection functionDTOs) {
    	// The rows are built before the command runs, so only the delete and save happen inside
    	// it.
    	final Collection aclList = new AclBuilder(roleid, functionIds, checkTypes, functionDTOs).build();
        ICommand cmd = new ICommand() {
			public Object execute() {
				updateAclTA(roleid, aclList);
				return null;
			}
		};
        TransUtil.trans(cmd);
    }
    // 在事务切面中执行
	private void updateAclTA(String roleid, Collection aclList) {
		// Deletes every existing row for the role before saving the new set, so the stored rights
		// equal exactly what build returned.
		this.persistence.executeUpdate("delete SysACL where roleid='" + escapeQuotes(roleid) + "'"); 
		this.persistence.saveObjs(aclList.toArray());
	}
    public void update(SysRole role) {
        this.persistence.updateObj(role);
    }
    // 转义HQL字符串常量中的单引号
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * Turns paired function ids and check types into SysACL rows for one role, using functionDTOs
     * to find each function's descendants.
     */
    private static class AclBuilder{
    	private final String roleid;
    	private final Collection functionIds;
    	private final Collection checkTypes;
        /**
         * Maps a parent function id to the ids of its direct children, filled once by
         * groupByParent in the constructor.
         */
        private final Map childrenByParent = new HashMap();
        private final Collection functionDTOs;
    	public AclBuilder(String roleid, Collection functionIds,
    			Collection checkTypes, Collection functionDTOs) {
    		super();
    		this.roleid = roleid;
    		this.functionIds = functionIds;
    		this.checkTypes = checkTypes;
    		this.functionDTOs = functionDTOs;
    		groupByParent();
    	}
    	private void putAcl(Map result, String roleid, String functioniId, String checkType) {
			SysACL sa = new SysACL();
            sa.setChecktype(checkType);
            sa.setFunctionid(functioniId);
            sa.setRoleid(roleid);
            // Keyed by function id, so a later row for the same function replaces an earlier one.
            result.put(functioniId, sa);
    	}
        /**
         * Calls itself for each child, so the parent links in functionDTOs must not loop back.
         */
        private void putAclForChildren(Map result, String parent,
        		String checkType) {
        	Collection children = (Collection) childrenByParent.get(parent);
        	if(children != null){
	            for(Iterator it = children.iterator();it.hasNext();){
	            	String functionId = (String) it.next();
	            	putAcl(result, roleid, functionId, checkType);
	            	putAclForChildren(result, functionId, checkType);
	            }
        	}
    	}
        private void groupByParent(){
        	for(Iterator it = functionDTOs.iterator();it.hasNext();){
        		FunctionDTO dto = (FunctionDTO) it.next();
        		String parent = dto.getParent();
        		Collection child = (Collection) childrenByParent.get(parent);
        		if(child == null){
        			child = new ArrayList();
        			childrenByParent.put(parent, child);
        		}
        		child.add(dto.getFunctionid());
        	}
        }
        /**
         * Example: ids [F1,F2,F3], types ["2","0","1"], F1 has child F11 which has F111. Result:
         * F1, F11, F111 with "2", nothing for F2, F3 with "1". Were F3 under F1, its own "1" would
         * replace the "2".
         */
        private Collection build(){
        	Map result = new HashMap();
            Iterator functionidIt = functionIds.iterator();
            Iterator checkTypeIt = checkTypes.iterator();
            
	        while(functionidIt.hasNext()) {
	            String functioniId = (String)functionidIt.next();
	            // Types pair with ids by position; checkTypes must hold at least as many entries,
	            // or next() throws NoSuchElementException.
	            String checkType = (String) checkTypeIt.next();
	            if("2".equals(checkType)) {
	                putAcl(result, roleid, functioniId, checkType);
	            	putAclForChildren(result, functioniId, checkType);
	            }else if("0".equals(checkType)) {
	            	// A "0" adds nothing, but an ancestor given "2" elsewhere in the input can
	            	// still add this function.
	            	continue;
	            }else {
	            	putAcl(result, roleid, functioniId, checkType);
	            }
	        }
	        // HashMap values come back in no set order.
	        return result.values();
        }
    }
}
