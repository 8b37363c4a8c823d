/*
 * Keeps platform-wide constants in one place: system settings, menu and right levels, HQL
 * keywords, configuration paths, action and page paths, and the names of request parameters and of
 * session, request and application attributes. Every constant except VERSION_INFO is final.
 * VERSION_INFO is a non-final static that starts empty, so it can be set at run time.
 */
package com.eltevan.commons;

/**
 * 功能描述: 平台全局常量：会话与请求属性名、页面与动作路径、配置文件位置和系统参数。
 */
public class GlobalNames implements IPublished {

	/* ---------- 系统参数 ---------- */
	/** 版本信息，由CachePlugIn从版本文件读入 */
	public static String VERSION_INFO = "";
	/** 数据库类型 */
	public static final String DATABASE = "H2";
	/** 缺省字符集 */
	public static final String DEFAULT_ENCODING = "GBK";
	/** 每页行数 */
	public static final int PAGE_SIZE = 10;
	/** 批量保存时每批的行数 */
	public static final int JDBC_BATCH_SIZE = 20;
	/** 业务日志是否异步写入 */
	public static final boolean LOG_IS_ASYNCH = false;
	/** 超级用户 */
	public static final String SUPER_USER = "admin";
	/**
	 * A one-element array built from SUPER_USER, so changing that constant changes this list too.
	 */
	public static final String[] SUPER_USERS = { SUPER_USER };
	/** 重置密码 */
	public static final String RESET_PASSWD = "111111";
	/** 系统用户管理方式：classification 表示只能管理自己创建的用户 */
	public static final String SYS_USER_STAPLE = "classification";
	/** 无需权限控制的功能 */
	public static final String[] FREE_REQUESTS = {};
	/** 缺省页面标题 */
	public static final String DEFAULT_PAGE_TITLE = "系统管理";

	/* ---------- 功能类型、权限级别和日志标志 ---------- */
	public static final String MENU_LEAF = "0";
	/**
	 * Menu type codes are text, not numbers; RIGHT_LEVEL below is set to one of them.
	 */
	public static final String MENU_NODE = "1";
	public static final String MENU_BUTTON = "2";
	/** 权限控制到按钮(MENU_BUTTON)或叶子功能(MENU_LEAF) */
	public static final String RIGHT_LEVEL = MENU_BUTTON;
	/** 功能的log标志：记录业务日志 */
	public static final String ACTION_LOG = "1";
	/** 树类型：普通树 */
	public static final String COMMON_TREE = "commonTree";

	/* ---------- HQL ---------- */
	public static final String ORDER_BY = "order by";
	/**
	 * Keyword texts in lower case, kept here so query-handling code shares one spelling.
	 */
	public static final String UNION = "union";

	/* ---------- 配置文件 ---------- */
	public static final String CONFIG_FILE = "/WEB-INF/conf/LeafConfig.properties";
	/**
	 * Paths under /WEB-INF/ are resolved against the web application root, and by the servlet
	 * rules a browser cannot request them directly.
	 */
	public static final String SERVICE_CONFIG_FILE = "/WEB-INF/conf/ServiceConfig.xml";
	public static final String VERSION_FILE = "/WEB-INF/conf/version.properties";
	/** 上传文件目录 */
	public static final String UPLOAD_FILE_PATH = "/upload/";

	/* ---------- 动作和页面 ---------- */
	public static final String LOGON_ACTION = "/logon.do";
	/**
	 * Action paths end in .do; page paths below end in .jsp and are relative to the context root.
	 */
	public static final String LOGOFF_ACTION = "/logoff.do";
	public static final String RELOGON_ACTION = "/relogon.do";
	public static final String CLEAN_SESSION_ACTION = "/cleanSession.do";
	public static final String MENU_ACTION = "/menu.do";
	public static final String INDEX_PAGE = "/index.jsp";
	public static final String MENU_PAGE = "/menu.jsp";
	public static final String MAIN_PAGE = "/main.jsp";
	public static final String LOGON_DIALOG_PAGE = "/logon.jsp";
	public static final String RELOGON_PAGE = "/relogon.jsp";

	/* ---------- 请求参数 ---------- */
	public static final String METHOD = "method";
	/**
	 * Names of request parameters read from forms and links.
	 */
	public static final String USERNAME = "username";
	public static final String PASSWD = "passwd";
	public static final String VERIFY_CODE = "verifyCode";
	public static final String MENU_NAME = "menuName";
	public static final String NEXT_WIZARD = "nextWizard";
	public static final String PAGE_QUERY_ACTION = "pageQueryAction";
	/**
	 * Name of the parameter that carries the form token.
	 */
	public static final String TOKEN_KEY = "leafToken";

	/* ---------- 会话属性 ---------- */
	public static final String CURRENT_USER = "currentUser";
	/**
	 * Keys of attributes kept in the user's HTTP session; FunctionTreeServlet reads FUNCTION_LIST
	 * from it.
	 */
	public static final String FUNCTION_LIST = "functionList";
	public static final String MENU_TREE = "menuTree";
	public static final String MENU_XML = "menuXml";
	public static final String MAIN_MENU = "mainMenu";
	public static final String RIGHT_TREE_XML = "rightTreeXml";
	public static final String NAVIGATION = "navigation";
	public static final String WIZARD_URL = "wizardURL";
	public static final String CAN_CLEAR_FORM = "canClearForm";
	/**
	 * Session key of the map of query statements; QueryInfo carries only its key for that map into
	 * pages.
	 */
	public static final String HQL_MAP = "hqlMap";

	/* ---------- 请求属性 ---------- */
	public static final String EXCEPTION_KEY = "leafException";
	/**
	 * Keys of attributes set on a single request.
	 */
	public static final String QUERY_DATA = "queryData";
	/**
	 * The value is all lower case, unlike the constant's name; use the constant rather than the
	 * literal.
	 */
	public static final String QUERY_INFO = "queryinfo";
	public static final String UPDATE_DATA = "updateData";
	public static final String LOG_DATA = "logData";
	public static final String BIZ_FORWARD = "bizForward";
	public static final String BIZ_FORWARD_MSG = "bizForwardMsg";
	public static final String SMARTTABLE_QUERY_MARK = "smartTableQuery";

	/* ---------- 应用属性 ---------- */
	public static final String SERVICE_CACHE_NAME = "leafServiceCache";
	/**
	 * Keys of attributes kept at application scope.
	 */
	public static final String VALIDATE_CONFIG = "leafValidateConfig";
	public static final String VALIDATE_RULES = "leafValidateRules";
}
