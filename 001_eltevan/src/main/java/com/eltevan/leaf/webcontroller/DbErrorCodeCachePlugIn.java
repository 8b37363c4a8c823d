/*
 * A Struts plug-in that loads every Errorcode row at init and builds a map from code to
 * description. It installs a converter on SymbolException so that message symbols resolve through
 * that map. reinitCache is public and static, so it can be called again to reload the table. Each
 * call builds a new map and converter and replaces the old ones. destroy removes the converter.
 */
package com.eltevan.leaf.webcontroller;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.Errorcode;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.SymbolException;
import com.eltevan.leaf.i18n.ISymbolMessage;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * <p>
 * 描述：错误代码缓存插件。<br>
 * </p>
 */
public class DbErrorCodeCachePlugIn implements IPublished, PlugIn {

    private static Logger logger = Logger.getLogger(DbErrorCodeCachePlugIn.class);

    protected Collection resources = null;

    public static void reinitCache() {
        logger.info("错误代码缓存DbErrorCodeCachePlugin开始初始化...");
        List errorList = Platform.getPersistence().query(
            "from Errorcode as code");
        // A null result leaves any earlier converter in place. An empty list installs a converter
        // whose map is empty, so every symbol then resolves to null.
        if (errorList != null) {
            Map errorCodeMap = new HashMap();
            Iterator it = errorList.iterator();
            while (it.hasNext()) {
                Errorcode errorCode = (Errorcode) it.next();
                // HashMap.put replaces an existing key, so if two rows share a code, the one read
                // later wins.
                errorCodeMap.put(errorCode.getErrorcode(), errorCode
                    .getErrordesc());
            }
            // The map is complete before it is handed over, and a reload swaps in a whole new
            // converter rather than editing the old map.
            SymbolException.setMessageConverter(new MapMessageConverter(
                errorCodeMap));
        }
        logger.info("错误代码缓存DbErrorCodeCachePlugin初始化完成。");
    }

    /* (non-Javadoc)
     * @see org.apache.struts.action.PlugIn#destroy()
     */
    public void destroy() {
        // After this, SymbolException has no converter until reinitCache runs again.
        SymbolException.setMessageConverter(null);
        logger.info("错误代码缓存DbErrorCodeCachePlugin已退出。");
    }

    /* (non-Javadoc)
     * @see org.apache.struts.action.PlugIn#init(org.apache.struts.action.ActionServlet, org.apache.struts.config.ModuleConfig)
     */
    public void init(ActionServlet actionServlet, ModuleConfig config)
            throws ServletException {
        reinitCache();
    }

    /**
     * <p>功能描述：符号错误处理器。</p>
     */
    private static class MapMessageConverter implements ISymbolMessage {

        /**
         * Set once in the constructor and only read afterwards.
         */
        private final Map map;

        public MapMessageConverter(Map map) {
            this.map = map;
        }

        /*
         * @see com.eltevan.leaf.i18n.ISymbolMessage#getMessage(java.lang.String, java.lang.Object[])
         */
        public String getMessage(String messageSymbol, Object[] arguments) {
            // An unknown symbol returns null. With arguments, the stored text is used as a
            // MessageFormat pattern: "{0} not found" with ["x"] gives "x not found".
            String message = (String) map.get(messageSymbol);
            // With null arguments the text is returned as stored, so braces and single quotes stay
            // literal. MessageFormat only interprets them when arguments are present.
            if (message != null && arguments != null) {
                message = MessageFormat.format(message, arguments);
            }
            return message;
        }
    }
}
