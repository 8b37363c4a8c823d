/*
 * Wraps a log4j Logger for one class and writes database records through an IPersistence taken
 * from Platform when the helper is built. debug, info and warn go only to log4j. error and fatal
 * log at their own level and then pass through infoAndLog, which logs again at info and calls
 * doLog with a null user. doLog saves a SystemLog only for a CurrentUser. doLogonLog saves a
 * LogonHistory and stores its id on the user, and doLogoffLog later looks that id up to record the
 * logoff time.
 */
package com.eltevan.leaf;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.LogonHistory;
import com.eltevan.cp.sysmanager.entity.SystemLog;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.sys.IUser;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

/**
 * <p>
 * 系统日志帮助类。完成系统日志在平台内的提供日志打印、日志输出和日志数据库保存功能。
 * </p>
 * 
 */
public class LogHelper implements IPublished, Serializable {

    private static final long serialVersionUID = 1250044430680734539L;

    /**
     * Description: 工厂方法，根据调用者Class返回该Class所在的日志输出对象，统一静态方法来减低应用开发难度
     * 
     * 
     * @param clazz
     * @return 日志输出对象
     */
    public static LogHelper getLogger(Class clazz) {
        // Builds a new helper on every call, each holding its own persistence instance from
        // Platform.
        return new LogHelper(clazz);
    }

    protected LogHelper(Class clazz) {
        logger = Logger.getLogger(clazz);
        persistence = Platform.getPersistence();
    }

    /**
     * Description: 普通日志信息，使用日志框架直接输出到控制台<BR>
     * 
     * 
     * @param message
     */
    public void debug(String message) {
        logger.debug(message);
    }

    /**
     * Description: 系统日志信息，使用日志框架直接输出到控制台,保存到日志表<BR>
     * 
     * 
     * @param user
     * @param message
     */
    public void doLog(IUser user, String message) {
        // Any user that is not a CurrentUser, null included, only produces a warning, and nothing
        // is saved.
        if (!(user instanceof CurrentUser)) {
            logger.warn("待完成的日志功能...");
            return;
        }

        logger.warn("\n==##==log error info: " + message);
        // A fresh SimpleDateFormat per call keeps formatters unshared between threads; the
        // java.sql.Date carries the full current millis, so hours, minutes and seconds survive
        // formatting.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.sql.Date(System.currentTimeMillis()));
        SystemLog log = new SystemLog();
        if (user != null) {
            log.setUserid(user.getUsername());
            log.setIp(user.getRemoteIP());
        }
        log.setMessage(message);
        log.setMsgdate(time);
        persistence.saveObj(log);
    }

    private void infoAndLog(String message) {
        info(message);
        doLog(null, message);
    }

    /**
     * Description: 用户退出系统记录日志
     * 
     * 
     * @param user
     */

    public void doLogoffLog(IUser user) {
        info("========##======下线");
        // A null user only gets the info line; otherwise a null logonID or a missing LogonHistory
        // row both end in LeafException.
        if (user != null) {
            String logonID = user.getLogonID();
            LogonHistory history = null;
            if (logonID != null) {
                history = (LogonHistory) persistence.retrieveObj(
                        LogonHistory.class, logonID);
            }
            if (history == null) {
                throw new LeafException("未找到当前登录用户的登录日志信息，无法更新下线信息");
            }
            history.setLogofftime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new java.sql.Date(System.currentTimeMillis())));
            persistence.updateObj(history);
        }
    }

    /**
     * Description: 用户登录记录日志
     * 
     * 
     * @param user
     */
    public void doLogonLog(IUser user) {
        info("========##======登录");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.sql.Date(System.currentTimeMillis()));
        LogonHistory history = new LogonHistory();
        // There is no null or type check: a null user fails at getUsername, and a user that is not
        // a CurrentUser fails the cast below.
        history.setUserid(user.getUsername());
        history.setUseruuid(user.getUserid());
        history.setIp(user.getRemoteIP());
        history.setLogontime(time);
        CurrentUser currentUser = (CurrentUser) user;
        currentUser.setLogonTime(time);
        persistence.saveObj(history);
        // The id is read only after saveObj; doLogoffLog later uses it as the key to retrieve this
        // LogonHistory.
        currentUser.setLogonID(history.getId());
    }

    /**
     * Description: 系统错误信息，使用日志框架直接输出到控制台,保存到日志表<BR>
     * 
     * 
     * @param message
     */
    public void error(String message) {
        logger.error(message);
        infoAndLog(message);
    }

    /**
     * Description: 系统错误信息，使用日志框架直接输出到控制台,保存到日志表<BR>
     * 
     * 
     * @param message
     */
    public void fatal(String message) {
        logger.fatal(message);
        infoAndLog(message);
    }

    /**
     * Description: 一般信息，使用日志框架直接输出到控制台<BR>
     * 
     * 
     * @param message
     */
    public void info(String message) {
        logger.info(message);
    }

    /**
     * Description: 严重调试信息，使用日志框架直接输出到控制台<BR>
     * 
     * 
     * @param message
     */
    public void warn(String message) {
        logger.warn(message);
    }

    private IPersistence persistence = null;

    private final Logger logger;

}
