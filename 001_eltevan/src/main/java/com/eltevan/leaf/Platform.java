/*
 * Static factory that returns a new PersistenceImp on each call, either default or bound to a
 * named entity manager.
 */
package com.eltevan.leaf;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.persistence.PersistenceImp;

/**
 * <p>
 * leaf平台的入口类，为调用者提供persistence的api构造方法
 * </p>
 * 
 */
public class Platform implements IPublished {

    public static IPersistence getPersistence() {
        return new PersistenceImp();
    }

    public static IPersistence getPersistence(String entityManagerName) {
        return new PersistenceImp(entityManagerName);
    }

}
