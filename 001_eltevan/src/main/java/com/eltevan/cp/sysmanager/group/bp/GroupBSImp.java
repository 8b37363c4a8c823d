/*
 * Implements the group service on one persistence handle, mixing entity calls (save, update,
 * retrieve) with HQL strings built by hand. Groups form a tree through parentid:
 * findDirectChildren reads one level, delete uses it to refuse removing a group that still has
 * children, and findAllChildrenByGroupid calls it level by level. Every id put inside an HQL
 * literal passes through escapeQuotes first.
 */
package com.eltevan.cp.sysmanager.group.bp;

import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.util.BeanHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupBSImp implements com.eltevan.cp.sysmanager.group.bp.GroupBS {
    private IPersistence persistence = null;
    public GroupBSImp() {
       super();
       // Taken once from Platform here; every method uses this same handle.
       persistence = Platform.getPersistence();
    }
    public GroupDTO add(GroupDTO groupDto) {
        SysGroup group = new SysGroup();
        BeanHelper.copyProperties(groupDto, group);
        this.persistence.saveObj(group);
        // Copies the saved entity back into the DTO, so any value the save set on the entity
        // reaches the caller.
        BeanHelper.copyProperties(group, groupDto);
        return groupDto;
    }
    public void delete(String groupid) {
        List children = this.findDirectChildren(groupid);
        // Only direct children are checked; one is enough to throw and leave the group in place.
        if (children != null && children.iterator().hasNext()) {
            throw new BusinessException("\u673a\u6784'" + groupid
                + "'\u542b\u6709\u4e0b\u7ea7\u673a\u6784\u4e0d\u80fd\u5220\u9664\uff01 ");
        }
        StringBuffer hqlBf = new StringBuffer(256);
        hqlBf.append(" delete " + "SysGroup");
        // The always-false seed lets each condition begin with "or"; here only one follows.
        hqlBf.append(" where (1 != 1) ");
        hqlBf.append(" or (groupid = '" + escapeQuotes(groupid) + "') ");
        this.persistence.executeUpdate(hqlBf.toString());
    }
    /**
     * Walks the tree breadth first from the root. Example: A has children B and C, B has D. Round
     * one scans [A], result [A,B,C]; round two scans [B,C], result [A,B,C,D]; round three finds no
     * children and stops. A null groupid returns null.
     */
    public List findAllChildrenByGroupid(String groupid) { // 逐层循环查询机构树；
        List list = null; // 机构链表，包含根及所有下级机构；
        List childrenList = null; // 当前层机构组成的链表；
        List directChildren = null; // 单个机构的直接下级机构链表；
        List topChildrenList = null; // 每轮循环后下一层子节点的临时链表；
        List resultList = null; // 查询的结果链表；
        boolean circle = true; // 循环开关量；
        if (groupid != null) {
            list = new ArrayList(); // 建立临时链表；
            list.add(this.findByKey(groupid)); // 添加机构根；
            childrenList = new ArrayList(); // 当前层列表初始化；
            childrenList.addAll(list);
            resultList = list; // 机构结果链表初始化；
            topChildrenList = new ArrayList(); // 子节点的临时链表初始化；
            while (circle) {
                topChildrenList.clear(); // 清空下一层子节点的临时链表；
                for (Iterator it = childrenList.iterator(); it.hasNext();) { // 循环在当前层所有群组中查找；
                    SysGroup grp = (SysGroup) it.next();
                    if (grp != null) // 找到单个群组的下级群组；
                        directChildren = this.findDirectChildren(grp.getGroupid());
                    if (directChildren != null) {
                        // Removing before adding keeps each group once in the result, moved to the
                        // end.
                        resultList.removeAll(directChildren);
                        resultList.addAll(directChildren);
                        topChildrenList.removeAll(directChildren);
                        topChildrenList.addAll(directChildren);
                    }
                }
                // An empty next level ends the loop; otherwise it becomes the level scanned next.
                if (topChildrenList.size() > 0) {
                    // 如果下一层子节点的链表不空，则循环继续；
                    childrenList.clear();
                    childrenList.addAll(topChildrenList);
                } else
                    circle = false;
            } // end while
        }
        return resultList;
    }
    public List findAllGroups() {
        String hql = "from SysGroup sg order by sg.groupid";
        return this.persistence.query(hql, -1);
    }

    /*
     * 找到机构（组织）下所有的角色
     */
    public List findRolesByGroupid(String groupid) {
        StringBuffer hqlBf = new StringBuffer();
        hqlBf.append("select sr from ");
        hqlBf.append("SysRole sr,RoleGroup rg ");
        hqlBf.append("where sr.roleid = rg.roleid ");
        // A null or empty groupid gets an always-false condition, so the query returns no roles
        // instead of every role.
        if (!(groupid == null || "".equals(groupid))) {
            hqlBf.append(" and rg.groupid = '").append(escapeQuotes(groupid)).append("'");
        } else {
            hqlBf.append(" and 1 != 1");
        }
        hqlBf.append(" order by sr.roleid ");
        return this.persistence.query(hqlBf.toString(), -1);
    }
    public SysGroup findByKey(String groupid) {
        return (SysGroup)this.persistence.retrieveObj(SysGroup.class, groupid);
    }
    /**
     * Matches on parentid, ordered by groupid, so children come back in id order.
     */
    private List findDirectChildren(String parentid) {
        String hql = "from SysGroup sg where sg.parentid = '" + escapeQuotes(parentid)
                + "' order by sg.groupid";
        return this.persistence.query(hql, -1);
    }
    public void update(GroupDTO groupDto) {
        SysGroup group = new SysGroup();
        BeanHelper.copyProperties(groupDto, group);
        this.persistence.updateObj(group);
    }
    // 转义HQL字符串常量中的单引号
    private static String escapeQuotes(String value) {
        // Doubling each single quote keeps the value inside its HQL string literal; null comes
        // back as null.
        return value == null ? null : value.replace("'", "''");
    }
}
