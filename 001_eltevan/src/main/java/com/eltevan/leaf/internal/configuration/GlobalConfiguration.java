/*
 * Passes the given stream to LeafConfig.init at construction, and any exception from it is
 * rethrown unchanged.
 */
package com.eltevan.leaf.internal.configuration;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.config.LeafConfig;

import java.io.InputStream;

/**
 * 通过输入流初始化LeafConfig配置<br>
 * 
 * 
 */
public class GlobalConfiguration extends BaseConfiguration implements IPublished {

    public GlobalConfiguration(InputStream in) throws Exception {
        try {
            LeafConfig.init(in);
        } catch (Exception ex) {
            throw ex;
        }
    }
}
