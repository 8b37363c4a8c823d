package com.eltevan.commons.xtree;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.util.BeanHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * 树标签，委托给配置的实现类
 */
public class TreeTag extends TagSupport implements IPublished {

    /**
     * <code>logger</code> Log4J实例
     */
    private static final Logger logger = Logger.getLogger(TreeTag.class);

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = -8893563344677022012L;

    /**
     * <code>impl</code> 子类实现类的实例：doStartTag时新建，并发的请求不共用
     */
    private TreeTag impl;

    /**
     * <code>implClass</code> 子类实现类
     */
    private static Class implClass;

    /**
     * <code>property</code> 树类型
     */
    private String property = "";

    /**
     * <code>condition</code> 条件
     */
    private String condition = null;

    /**
     * <code>imgUrl</code> 图片路径
     */
    private String imgUrl;

    // 静态初始化
    static {
        // 加载标签配置文件
        InputStream in = TreeTag.class.getClassLoader()
        		.getResourceAsStream("tagconfig.properties");
        // Runs once, when the class is loaded. A failure here is only logged and leaves implClass
        // unset; it is not retried on later requests.
        Properties props = new Properties();
        try {
            // 加载
            props.load(in);
        }
        catch (IOException e) {
            logger.error("加载标签配置文件失败!", e);
        }
        // 获得子类实现类名
        String implClassName = props.getProperty("xtree.TreeTagImpl");
        // The class named by xtree.TreeTagImpl must extend TreeTag and have a public no-argument
        // constructor, or the cast or instantiation fails.
        try {
            // 获取实现类(每次使用时实例化)
            implClass = Class.forName(implClassName);
        }
        catch (Exception e) {
            logger.error("加载标签实现类失败!", e);
        }
    }

    /**
     * doEndTag
     * @return int
     * @throws JspException
     * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
     */
    public int doEndTag() throws JspException {
        // impl belongs to this tag instance (made in doStartTag), so its page context and
        // attributes are those of this use.
        if (impl != null) {
            impl.pageContext = pageContext;
            BeanHelper.copyProperties(this, impl);
        }
        // impl is made by doStartTag, which throws when tagconfig.properties or the class it
        // names failed to load in the static block.
        return impl.doEndTag();
    }

    /**
     * doStartTag
     * @return int
     * @throws JspException
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    public int doStartTag() throws JspException {
        // 每次使用新建实现类的实例，并发的请求不共用它
        try {
            impl = (TreeTag) implClass.newInstance();
        }
        catch (Exception e) {
            throw new JspException("加载标签实现类失败!", e);
        }
        // The page context is set first so that output from impl goes to the page currently being
        // rendered.
        if (impl != null) {
            impl.pageContext = pageContext;
            BeanHelper.copyProperties(this, impl);
        }
        return impl.doStartTag();
    }


    /**
     * get方法
     * @return condition
     */
    public String getCondition() {
        return condition;
    }

    /**
     * get方法
     * @return imgUrl
     */
    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * get方法
     * @return property
     */
    public String getProperty() {
        return property;
    }

    /**
     * set方法
     * @param condition the condition to set
     */
    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * set方法
     * @param imgUrl the imgUrl to set
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * set方法
     * @param property the property to set
     */
    public void setProperty(String property) {
        // Defaults to "", which matches none of the tree types checked in TreeTagImpl.
        this.property = property;
    }


}
