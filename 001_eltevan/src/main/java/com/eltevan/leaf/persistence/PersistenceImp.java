/*
 * Implements the persistence interface over a Hibernate session and the JDBC connection beneath
 * it, providing HQL queries, raw SQL queries mapped into beans or dyna beans, bulk updates,
 * deletes, saves, sequence reads and CLOB access. Read paths build a Query or PreparedStatement,
 * bind named or positional parameters, and return lists; several return null rather than an empty
 * list when nothing matches. Write paths run the Hibernate or JDBC work as an ICommand passed to
 * TransUtil.trans. The save, update and parameterised HQL update entry points also wrap that
 * command in a TransManager begin/commit/rollback. The raw SQL query and update methods call
 * flushAndClear right before executing, and each method that opens JDBC statements releases them
 * through closeResources in a finally block.
 */
package com.eltevan.leaf.persistence;

import com.eltevan.TransactionAspect;
import com.eltevan.apps.common.LobUtil;
import com.eltevan.commons.GlobalNames;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.ICommand;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.exception.DataAccessException;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.op.HBUtil;
import com.eltevan.leaf.op.IPSProcessor;
import com.eltevan.leaf.op.IRSProcessor;
import com.eltevan.leaf.op.TransUtil;
import com.eltevan.leaf.util.BeanHelper;
import com.eltevan.leaf.util.DBHelper;
import com.eltevan.leaf.util.StringHelper;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.ResultSetDynaClass;
import org.apache.commons.beanutils.RowSetDynaClass;
import org.apache.commons.lang.StringUtils;
import org.aspectj.runtime.internal.AroundClosure;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.type.Type;

/**
 * Holds no instance state of its own beyond what it inherits (logger, dsname, batchSize and the
 * session helpers); each call fetches the current session or connection afresh.
 */
public class PersistenceImp extends HibernateOPTemplate implements IPersistence,
          Serializable
{
    /**
     * ONE serves both as the first JDBC column or parameter index and as the selector for a String
     * result in fetchSequenceValue; ZERO selects a Long there and is the batch-boundary remainder
     * in the save loops.
     */
    private static final int ONE = 1;
    /**
     * Shared zero-length arrays let the parameterless overloads call the parameterised ones with
     * non-null arguments that bind nothing.
     */
    private static final Object[] NO_VALUES = new Object[0];
    private static final Type[] NO_TYPES = new Type[0];
    private static final String[] NO_NAMES = new String[0];
    private static final Object[] NO_ARGS = new Object[0];
    private static final int ZERO = 0;

    public PersistenceImp()
    {

    }

    public PersistenceImp(String name)
    {
          super(name);
    }

    /**
     * Session.clear evicts every loaded entity and cancels pending saves, updates and deletions
     * that have not been flushed yet.
     */
    public void clearSessionCache() throws DataAccessException
    {
          getCurSession().clear();
    }

    /**
     * The result set is closed before its statement, and null arguments are skipped so callers can
     * pass whatever they managed to open; a SQLException from either close is rethrown as
     * DataAccessException.
     */
    private void closeResources(PreparedStatement ps, ResultSet rs)
    {
          try
          {
                if (rs != null)
                      rs.close();
                if (ps != null)
                      ps.close();
          } catch (SQLException se)
          {
                throw new DataAccessException(se);
          }
    }

    /**
     * Deletes every entity of classStr whose property is in ids by building an HQL IN list and
     * handing it to removeObjs. For classStr "User", property "id" and ids {"a","b"} the query is
     * "from User as user where user.id in (?,?)", with both values typed Hibernate.STRING.
     */
    public void delObjs(String[] ids, String classStr, String property)
              throws DataAccessException
    {
          try
          {
                StringBuffer HQL = new StringBuffer(1024);
                // The lower-cased class name doubles as the HQL alias.
                String temp = classStr.toLowerCase();
                HQL.append("from ").append(classStr).append(" as ").append(temp)
                          .append(" where ").append(temp).append(".").append(
                                    property).append(" in (");
                Object[] values = new Object[ids.length];
                Type[] types = new Type[ids.length];
                for (int i = 0; i < ids.length; i++)
                {
                      String id = ids[i];
                      HQL.append("?,");
                      values[i] = id;
                      types[i] = Hibernate.STRING;
                      logger.info(id);
                }
                // Removes the trailing comma left by the last "?,".
                HQL.deleteCharAt(HQL.length() - 1);
                HQL.append(")");
                logger.info(HQL.toString());
                // removeObjs runs the delete inside its own transaction command and flushes and
                // clears the session afterwards.
                removeObjs(HQL.toString(), values, types);
          } catch (Exception e)
          {
                throw new DataAccessException(e);
          }
    }

    public List executeSQLQuery(HQLInfo hi) throws DataAccessException
    {
          return executeSQLQuery(hi, null);
    }

    /**
     * Runs raw SQL on the current JDBC connection and copies each row into a new beanClass
     * instance, or into a BasicDynaBean when beanClass is null. When paraNames are given, each
     * :name is rewritten to ? and bound in textual order; otherwise paraValues bind positionally
     * from 1, and a null paraValues binds nothing.
     */
    public List executeSQLQuery(HQLInfo hi, Class beanClass)
              throws DataAccessException
    {
          List retList = null;
          ResultSet rs = null;
          PreparedStatement ps = null;
          try
          {
                Connection con = getCurConnection();
                String[] keys = hi.getParaNames();
                Object[] values = hi.getParaValues();
                TreeMap index = null;
                if (keys != null)
                {
                      // The TreeMap sorts by character offset, which is the left-to-right order
                      // JDBC numbers ? marks in. Example: for "... a = :x and b = :y or c = :x"
                      // with keys {x,y} and values {1,2}, the three offsets map to indexes 0, 1,
                      // 0, so the marks receive 1, 2, 1.
                      index = new TreeMap();
                      // positions of each :name in the original text, in the order of the statement
                      for (int i = 0; i < keys.length; i++)
                      {
                            // The trailing \b keeps ":id" from also matching at the start of
                            // ":idx".
                            Matcher m = Pattern.compile(":" + keys[i] + "\\b").matcher(hi.getHql());
                            while (m.find())
                                  index.put(new Integer(m.start()), new Integer(i));
                      }
                      // The same alternation with \b turns every listed :name into ?, so the count
                      // of ? marks equals the number of entries collected in index.
                      ps = con.prepareStatement(hi.getHql().replaceAll(
                                ":(" + StringUtils.join(keys, "|") + ")\\b", "?"));
                      int i = 0;
                      for (Iterator it = index.values().iterator(); it.hasNext();)
                      {
                            int pos = ((Integer) it.next()).intValue();
                            i++;
                            ps.setObject(i, values[pos]);
                      }
                } else
                {
                      ps = con.prepareStatement(hi.getHql());
                      if (values != null)
                            for (int i = 0; i < values.length; i++)
                                  ps.setObject(i + 1, values[i]);
                }
                // Runs after preparing and binding and immediately before execution, as in the
                // other raw SQL methods here.
                flushAndClear();
                rs = ps.executeQuery();
                retList = new ArrayList();
                // ResultSetDynaClass iterates over the live result set, so every row has to be
                // copied out here, before the finally block closes it.
                ResultSetDynaClass rsdc = new ResultSetDynaClass(rs);
                DynaBean dc = null;
                BasicDynaClass bdc = null;
                // When no target class is given, a single dyna class built from the result columns
                // is reused to create one bean per row.
                if (beanClass == null)
                      bdc = new BasicDynaClass("dynaBean", BasicDynaBean.class,
                                rsdc.getDynaProperties());
                for (Iterator rows = rsdc.iterator(); rows.hasNext();)
                {
                      dc = null;
                      dc = (DynaBean) rows.next();
                      Object temp = null;

                      // beanClass needs an accessible no-argument constructor; an instantiation
                      // failure is wrapped in DataAccessException like any other exception.
                      if (beanClass == null)
                            temp = bdc.newInstance();
                      else
                            temp = beanClass.newInstance();
                      BeanHelper.copyProperties(dc, temp);
                      retList.add(temp);
                }
          } catch (Exception e)
          {
                throw new DataAccessException(e);
          } finally
          {
                closeResources(ps, rs);
          }
          return retList;
    }

    /**
     * Wraps the SQL text in an HQLInfo that carries no parameters.
     */
    public List executeSQLQuery(final String HQL) throws DataAccessException
    {
          return executeSQLQuery(new HQLInfo(HQL), null);
    }

    public List executeSQLQuery(String HQL, Class beanClass)
              throws DataAccessException
    {
          return executeSQLQuery(new HQLInfo(HQL), beanClass);
    }

    /**
     * Delegates entirely to HBUtil.sqlQuery with the given processors; this class calls no
     * flushAndClear on that path.
     */
    public Object executeSQLQuery(String sql, IPSProcessor ps, IRSProcessor rs)
              throws DataAccessException
    {
          return HBUtil.sqlQuery(sql, ps, rs);
    }

    public Object executeSQLQuery(String sql, IRSProcessor processor)
              throws DataAccessException
    {
          return HBUtil.sqlQuery(sql, processor);
    }

    public List executeSQLQueryIgnoreCase(HQLInfo hi)
              throws DataAccessException
    {
          // Uses the entity class carried by the HQLInfo, which may be null, in which case the raw
          // DynaBean rows are returned.
          return executeSQLQueryIgnoreCase(hi, hi.getEntityClass());
    }

    /**
     * Variant of executeSQLQuery that caches rows in a RowSetDynaClass, which lower-cases column
     * names by default, and then fills each bean property by looking up its lower-cased name. A
     * property userName is therefore filled from a column named USERNAME or UserName alike.
     * Returns null if the driver gives no result set, and the list of DynaBeans when entityClass
     * is null.
     */
    public List executeSQLQueryIgnoreCase(HQLInfo hi, Class entityClass)
              throws DataAccessException
    {
          ResultSet rs = null;
          PreparedStatement ps = null;
          RowSetDynaClass rsdc = null;
          try
          {
                // buildStatement rewrites each :name to ? (or to to_date(?,...) for date-typed
                // parameters) and binds the values.
                ps = buildStatement(hi, getCurConnection());
                flushAndClear();
                rs = ps.executeQuery();
                if (rs == null)
                      return null;
                // RowSetDynaClass copies all rows into memory, which is why they stay readable
                // after closeResources runs in the finally block.
                rsdc = new RowSetDynaClass(rs);
          } catch (SQLException se)
          {
                throw new DataAccessException(se);
          } catch (HibernateException he)
          {
                throw new DataAccessException(he);
          } finally
          {
                closeResources(ps, rs);
          }
          if (entityClass == null)
                return rsdc.getRows();

          Object dc = null;
          try
          {
                // This instance only supplies property descriptors; each row gets its own fresh
                // instance in the loop.
                dc = entityClass.newInstance();
          } catch (Exception e)
          {
                throw new LeafException(e);
          }

          PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(dc);
          Collection rows = rsdc.getRows();
          List result = null;

          BasicDynaClass bdc = new BasicDynaClass(
                    "dynaBean",
                    BasicDynaBean.class,
                    rsdc.getDynaProperties());
          result = new ArrayList(rows.size());
          try
          {
                for (Iterator it = rows.iterator(); it.hasNext();)
                {
                      DynaBean row = (DynaBean) it.next();
                      Object bean = null;
                      try
                      {
                            bean = entityClass == null ? bdc.newInstance()
                                      : entityClass.newInstance();
                      } catch (IllegalAccessException ie)
                      {
                            throw new DataAccessException(ie);
                      } catch (InstantiationException ine)
                      {
                            throw new DataAccessException(ine);
                      }
                      Object value = null;
                      String property = "";
                      for (int i = 0; i < props.length; i++)
                      {
                            // Only readable properties are considered, and "class" (coming from
                            // getClass) is skipped.
                            Method m = props[i].getReadMethod();
                            if (m == null)
                                  continue;
                            property = props[i].getName();
                            if ("class".equals(property))
                                  continue;
                            value = null;
                            try
                            {
                                  // Row properties are keyed by lower-case column name, hence the
                                  // lower-casing of the bean property name.
                                  value = PropertyUtils.getSimpleProperty(row,
                                            property.toLowerCase());
                            } catch (Exception e)
                            {
                                  // column missing from the row: leave the property unset
                            }
                            // SQL NULLs and columns absent from the row leave the bean's own
                            // default value untouched.
                            if (value == null)
                            {
                                  continue;
                            } else
                            {
                                  // BeanUtils.copyProperty converts the column value to the
                                  // property's declared type where BeanUtils has a converter for
                                  // it.
                                  BeanUtils.copyProperty(bean, property, value);
                            }
                      }
                      result.add(bean);
                }
          } catch (Exception e)
          {
                throw new LeafException(e);
          }
          return result;
    }

    public List executeSQLQueryIgnoreCase(final String HQL, Class entityClss)
              throws DataAccessException
    {
          return executeSQLQueryIgnoreCase(new HQLInfo(HQL), entityClss);
    }

    /**
     * Runs the HQLInfo's SQL as a JDBC update inside TransUtil.trans and returns the affected-row
     * count. The statement is prepared and bound outside the command, so a binding error is raised
     * before any transactional work begins, and the statement is closed only after trans returns.
     */
    public int executeSQLUpdate(HQLInfo hi) throws DataAccessException
    {
          Connection con = getCurConnection();
          PreparedStatement ps = null;
          try
          {
                ps = buildStatement(hi, con);
                // The anonymous ICommand can only capture a final variable, hence the copy.
                final PreparedStatement finalPS = ps;
                return ((Integer) TransUtil.trans(new ICommand()
                {
                      public Object execute()
                      {
                            try
                            {
                                  // flushAndClear runs inside the command, directly before the
                                  // update on the same connection.
                                  flushAndClear();
                                  return new Integer(finalPS.executeUpdate());
                            } catch (SQLException se)
                            {
                                  throw new DataAccessException(se);
                            } catch (HibernateException he)
                            {
                                  throw new DataAccessException(he);
                            }
                      }
                })).intValue();
          } catch (SQLException se)
          {
                throw new DataAccessException(se);
          } catch (HibernateException he)
          {
                throw new DataAccessException(he);
          } finally
          {
                closeResources(ps, null);
          }
    }

    public int executeSQLUpdate(String HQL) throws DataAccessException
    {
          return executeSQLUpdate(HQL, null);
    }

    /**
     * processor may be null, in which case the SQL runs as written; otherwise it receives the
     * prepared statement before the transactional command executes it.
     */
    public int executeSQLUpdate(String HQL, IPSProcessor processor)
              throws DataAccessException
    {
          Connection con = getCurConnection();
          PreparedStatement ps = null;
          try
          {
                ps = con.prepareStatement(HQL);
                final PreparedStatement finalPS = ps;
                if (processor != null)
                      processor.process(finalPS);
                return ((Integer) TransUtil.trans(new ICommand()
                {
                      public Object execute()
                      {
                            try
                            {
                                  flushAndClear();
                                  return new Integer(finalPS.executeUpdate());
                            } catch (SQLException se)
                            {
                                  throw new DataAccessException(se);
                            } catch (HibernateException he)
                            {
                                  throw new DataAccessException(he);
                            }
                      }
                })).intValue();
          } catch (SQLException se)
          {
                throw new DataAccessException(se);
          } catch (HibernateException he)
          {
                throw new DataAccessException(he);
          } finally
          {
                closeResources(ps, null);
          }
    }

    public void executeUpdate(HQLInfo info) throws DataAccessException
    {
          executeUpdate(info.getHql(), info.getParaNames(),
                    info.getParaValues(), info.getParaTypes());
    }

    /**
     * Named parameters take precedence when names is non-empty; otherwise values bind by
     * zero-based position, with Hibernate inferring each type when types is null and setParameters
     * used when types are given. Binding happens before the transactional command; only
     * flushAndClear and the bulk update run inside TransUtil.trans.
     */
    public void executeUpdate(final String HQL, final String[] names,
              final Object[] values, final Type[] types)
    {
          final Query query = getCurSession().createQuery(HQL);
          if ((names != null) && (names.length > 0))
          {
                for (int i = ZERO; i < names.length; i++)
                {
                      query.setParameter(names[i], values[i]);
                } // for
          } // if
          else if (values != null)
          {
                if (types == null)
                {
                      for (int i = ZERO; i < values.length; i++)
                      {
                            query.setParameter(i, values[i]);
                      } // for                     
                } // if
                else
                {
                      query.setParameters(values, types);
                } // else
          } //	else if
          TransUtil.trans(new ICommand()
          {
                public Object execute()
                {
                      flushAndClear();
                      query.executeUpdate();
                      return null;
                }
          });
    }

    /**
     * Routes through the position-parameter path so that a parameterless update also gets the
     * TransManager begin/commit wrapping.
     */
    public void executeUpdate(final String HQL) throws DataAccessException
    {
          executeUpdateWithPositionPara(HQL, NO_VALUES, NO_TYPES);
    }

    /**
     * Goes through executeUpdateWithNamedParaAdvice, which opens a TransManager transaction around
     * executeUpdateWithNamedParaBody.
     */
    public void executeUpdateWithNamedPara(String HQL, String[] namePara,
              Object[] valuePara) throws DataAccessException
    {
          PersistenceImp.executeUpdateWithNamedParaAdvice(this, HQL, namePara,
                    valuePara, TransactionAspect.aspectOf(), null);
    }

    /**
     * Same transactional wrapping as the named variant, around executeUpdateWithPositionParaBody.
     */
    public void executeUpdateWithPositionPara(String HQL, Object[] values,
              Type[] types) throws DataAccessException
    {
          PersistenceImp.executeUpdateWithPositionParaAdvice(this, HQL, values,
                    types, TransactionAspect.aspectOf(), null);
    }

    /**
     * toCountQuery turns the HQL into a count query; the first element of its result is the count
     * as a Number.
     */
    public Integer getCount(String HQL) throws DataAccessException
    {
          Number retNum = (Number) retrieveObjs(toCountQuery(HQL)).iterator()
                    .next();
          return new Integer(retNum.intValue());

    }

    public Integer getCount(String HQL, Object[] values, Type[] types)
              throws DataAccessException
    {
          Number retNum = (Number) retrieveObjs(toCountQuery(HQL), values,
                    types).iterator().next();
          return new Integer(retNum.intValue());
    }

    /**
     * Passing page -1 means query computes no offset (pos stays -1) before handing the bounds to
     * setResultBounds; the count is read from the first result.
     */
    public Integer getCount(String HQL, String namePara[],
              Object[] valuePara) throws DataAccessException
    {
          Number retNum = (Number) query(toCountQuery(HQL), namePara, valuePara,
                    -1, GlobalNames.PAGE_SIZE).iterator().next();
          return new Integer(retNum.intValue());
    }

    /**
     * Counts the rows of native SQL by wrapping it with wrapCountQuery and reading the single
     * number returned.
     */
    public Integer getSQLCount(String sql) throws DataAccessException
    {
          Number retNum = (Number) getCurSession().createSQLQuery(wrapCountQuery(sql))
                    .list().iterator().next();
          return new Integer(retNum.intValue());
    }

    /**
     * Works on a clone so the caller's HQLInfo keeps its original SQL, and runs it through
     * executeSQLQuery, whose dyna beans expose the count column as "rowcount" because
     * ResultSetDynaClass lower-cases column names by default. A null result leaves the count at 0;
     * any failure becomes a DataAccessException with a Chinese message about reading the total
     * record count for a paged query.
     */
    public Integer getSQLCount(HQLInfo hi)
    {
          int ret = 0;
          try
          {
                HQLInfo countInfo = (HQLInfo) hi.clone();
                countInfo.setHql(wrapCountQuery(countInfo.getHql()));
                Collection retNum = executeSQLQuery(countInfo);
                if (retNum != null)
                      ret = ((Number) PropertyUtils.getSimpleProperty(
                                retNum.iterator().next(), "rowcount")).intValue();
          } catch (Exception e)
          {
                throw new DataAccessException("数据库访问错误：获取分页查询总记录数时出错！", e);
          }
          return new Integer(ret);
    }

    /**
     * Example: "select a from t" becomes "select count(*) rowcount from (select * from (select a
     * from t))"; the nested derived tables carry no alias, a form Oracle accepts.
     */
    private String wrapCountQuery(String hql)
    {
          StringBuffer sb = new StringBuffer();
          sb.append("select count(*) rowcount ");
          sb.append("from (select * from (").append(hql).append("))");
          return sb.toString();
    }

    /**
     * Derives an HQL count query: collapses whitespace, counts from the first "from", keeps a
     * distinct expression as the count argument, cuts a trailing order by and wraps grouped
     * queries in an outer count.
     */
    private String toCountQuery(String query)
    {
          String allName = "*";
          String regex = "\\s+";
          String replacement = " ";
          query = StringHelper.regexReplace(regex, replacement, query);
          int count = query.toLowerCase().indexOf("from");
          int countForDistinct = query.toLowerCase().indexOf("distinct");
          int countForSelect = query.toLowerCase().indexOf("select");
          // A distinct is honoured only when it lies between select and from. Example: "select
          // distinct u.id, u.name from User u order by u.name" yields allName "distinct u.id", and
          // the result is "select count(distinct u.id) from User u" once the order by is cut.
          if (-1 != countForDistinct && (count > countForDistinct)
                    && (countForDistinct > countForSelect))
          {
                String subHql = query
                          .substring(countForSelect + "select".length(), count);
                String delimeter = ",";
                String[] fields = subHql.split(delimeter);
                String distinctReg = "distinct";
                for (int i = 0; i < fields.length; i++)
                {
                      String tmp = fields[i].trim();
                      // The first select field starting with distinct becomes the count argument;
                      // the remaining fields are dropped.
                      if (tmp.toLowerCase().startsWith(distinctReg))
                      {
                            allName = tmp;
                            break;
                      }
                }
          }
          StringBuffer queryED = new StringBuffer();
          queryED.append("select count(").append(allName).append(") ");
          // Without a select clause, as in "from User", count is 0 and the whole query is kept,
          // giving "select count(*) from User".
          queryED.append(query.substring(count));
          // Whitespace was already collapsed to single spaces, so " order by " matches however the
          // original was spaced; the last occurrence is used so an order by inside an earlier part
          // of the query is kept.
          int orderBy = queryED.toString().toLowerCase().lastIndexOf(" order by ");
          if (orderBy != -1)
                queryED.setLength(orderBy);
          // Grouped queries return one row per group, so the count query itself is wrapped to
          // count those rows.
          if (-1 != query.toLowerCase().indexOf("group by"))
          {
                queryED = new StringBuffer().append("select count(*) from (")
                          .append(queryED).append(")");
          }

          return queryED.toString();
    }

    public Date getDBDate()
    {
          return DBHelper.getDBDate();
    }

    public Timestamp getDBTimestamp()
    {
          return DBHelper.getDBTimestamp();
    }

    /**
     * beginPos -1 returns every row; any other value is the zero-based first row, with pageCount
     * as the row limit. Failures are wrapped in DataAccessException.
     */
    public List getFreeQuery(String HQL, int beginPos, int pageCount)
    {
          try
          {
                Query query = getCurSession().createQuery(HQL);
                if (-1 != beginPos)
                {
                      query.setFirstResult(beginPos);
                      query.setMaxResults(pageCount);
                }
                return query.list();
          } catch (Exception e)
          {
                throw new DataAccessException(e);
          }
    }

    /**
     * Turns the HQLInfo's :name placeholders into JDBC ? marks and binds paraValues by array
     * position, so the placeholder for key i has to be the (i+1)-th ? in the resulting text.
     * Parameters whose type name is "date" become to_date(?,'YYYY-MM-DD'), with the value bound as
     * its toString().
     */
    private PreparedStatement buildStatement(HQLInfo hi, Connection con)
              throws SQLException
    {
          String HQL = hi.getHql();
          String[] keys = hi.getParaNames();
          Type[] types = hi.getParaTypes();
          // Cloned because date values are replaced by strings below, leaving the caller's array
          // unchanged.
          Object[] values = hi.getParaValues() == null ? null : hi
                    .getParaValues().clone();
          if (keys != null)
          {
                for (int i = 0; i < keys.length; i++)
                {
                      // types may be null, in which case every key becomes a plain ?; when present
                      // it is indexed in step with keys, so it must be at least as long.
                      if (types != null
                                && "date".equals(types[i]
                                          .getName()))
                      {
                            // 日期值(YYYY-MM-DD)作为参数绑定，由to_date转换
                            HQL = StringHelper
                                      .replace(HQL, new StringBuffer()
                                                .append(":").append(keys[i])
                                                .toString(), "to_date(?,'YYYY-MM-DD')");
                            // For a java.sql.Date value, toString() yields the yyyy-mm-dd form the
                            // to_date mask expects.
                            values[i] = values[i].toString();
                      } else
                      {
                            HQL = StringHelper.replace(HQL, new StringBuffer()
                                      .append(":").append(keys[i]).toString(),
                                      "?");
                      }
                }
          }
          logger.info(new StringBuffer().append("---> execute sql: ").append(
                    HQL).toString());
          // The statement is scroll-insensitive and read-only; executeSQLUpdate uses the same
          // builder for its updates.
          PreparedStatement ps = con.prepareStatement(HQL,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
          if (values != null)
          {
                for (int i = 0; i < values.length; i++)
                {
                      // A null value is skipped, leaving that ? unbound, while later values still
                      // keep their own index i + 1.
                      if (values[i] == null)
                            continue;
                      ps.setObject(i + 1, values[i]);
                      logger.info(new StringBuffer().append("---> para: ")
                                .append(i + 1).append(" ,").append(
                                          values[i]).toString());
                }
          }
          return ps;
    }

    /**
     * Runs a named query with no parameters; page -1 returns all rows.
     */
    public List getQuery(String queryName, int page) throws DataAccessException
    {
          return getQuery(queryName, NO_NAMES, NO_ARGS, page);
    }

    /**
     * Looks up a named query from the mapping, binds each non-null value by name and pages by
     * GlobalNames.PAGE_SIZE: page 0 starts at row 0 and page 2 at row 2 * PAGE_SIZE. Returns null,
     * not an empty list, when nothing matches.
     */
    public List getQuery(String queryName, String[] keys, Object[] values,
              int page) throws DataAccessException
    {
          Query query = null;
          List lst = null;
          try
          {
                query = getCurSession().getNamedQuery(queryName);
                if (keys != null)
                      for (int i = 0; i < keys.length; i++)
                      {
                            logger
                                      .info(new StringBuffer().append(
                                                "查询参数名: ").append(keys[i])
                                                .toString());
                            logger.info(new StringBuffer().append("查询参数值: ")
                                      .append(values[i]).toString());
                            // A null value leaves that named parameter unbound, so the named query
                            // must work without it.
                            if (values[i] == null)
                            {
                                  continue;
                            } else
                                  query.setParameter(keys[i], values[i]);
                      }
                if (-1 != page)
                {
                      query.setFirstResult(GlobalNames.PAGE_SIZE * page);
                      query.setMaxResults(GlobalNames.PAGE_SIZE);
                }
                lst = query.list();
          } catch (Exception e)
          {
                throw new DataAccessException(e);
          }
          Iterator iterator = lst.iterator();
          if (iterator.hasNext())
          {
                return lst;
          } else
          {
                return null;
          }
    }

    /**
     * ONE makes fetchSequenceValue return the nextval as a String.
     */
    public String getSequence(String sequenceName) throws DataAccessException
    {
          return (String) fetchSequenceValue(sequenceName, ONE);
    }

    /**
     * Issues "select <name>.nextval from dual" on the current connection; type ONE returns the
     * value as a String, ZERO as a Long, and any other type, or an empty result, returns null. The
     * sequence name is concatenated into the SQL text rather than bound.
     */
    private Object fetchSequenceValue(String sequenceName, int type)
    {
          if (sequenceName == null)
                throw new DataAccessException("sequence的名字不能为空！");
          Object seq = null;
          StringBuffer sql = new StringBuffer();
          sql.append("select ").append(sequenceName).append(".nextval ").append(
                    "from dual");
          PreparedStatement ps = null;
          ResultSet rs = null;
          try
          {
                ps = getCurConnection().prepareStatement(sql.toString());
                rs = ps.executeQuery();
                if (rs.next())
                {
                      if (type == ONE)
                            seq = rs.getString(ONE);
                      else if (type == ZERO)
                            seq = new Long(rs.getLong(ONE));
                }
          } catch (HibernateException e)
          {
                throw new DataAccessException(e);
          } catch (SQLException e)
          {
                throw new DataAccessException(e);
          } finally
          {
                closeResources(ps, rs);
          }
          return seq;
    }

    /**
     * Advances the sequence by step in one go by temporarily altering its increment, then returns
     * the next value after restoring increment 1. Example: with last value 100 and step 10, the
     * first nextval yields 110, the increment is reset, and 111 is returned. Step 0 or 1 falls
     * back to a plain nextval. synchronized serialises calls on this instance only.
     */
    public synchronized String getSequence(String sequenceName, int step)
              throws DataAccessException
    {
          // Logged on every call; ALTER SEQUENCE is DDL, which Oracle commits implicitly along
          // with any open transaction on the connection.
          logger
                    .error("您正在试图使用String getSequence(final String sequenceName, final int step)方法获取Sequence，\n这种方法很危险，可能会提交你尚未提交的事务，引起事务混乱，请改用getSequence(final String sequenceName)方法！");
          if (sequenceName == null)
                throw new DataAccessException("sequence的名字不能为空！");
          String seq = null;
          if (step != ZERO && ONE != step)
          {
                PreparedStatement ps = null;
                ResultSet rs = null;
                try
                {
                      Connection con = getCurConnection();
                      ps = con.prepareStatement(new StringBuffer().append(
                                "alter sequence ").append(sequenceName).append(
                                " increment by ").append(step).append(" nocache")
                                .toString());
                      // The four statements must run in this order: the intermediate nextval is
                      // what consumes the step-sized jump, and its value is never read.
                      ps.executeUpdate();
                      ps.close();
                      ps = con.prepareStatement(new StringBuffer().append(
                                "select ").append(sequenceName).append(
                                ".nextval from dual").toString());
                      ps.executeQuery();
                      ps.close();
                      ps = con.prepareStatement(new StringBuffer().append(
                                "alter sequence ").append(sequenceName).append(
                                " increment by 1 nocache").toString());
                      ps.executeUpdate();
                      ps.close();
                      ps = con.prepareStatement(new StringBuffer().append(
                                "select ").append(sequenceName).append(
                                ".nextval from dual").toString());
                      rs = ps.executeQuery();
                      if (rs.next())
                            seq = rs.getString(ONE);
                } catch (HibernateException e)
                {
                      throw new DataAccessException(e);
                } catch (SQLException e)
                {
                      throw new DataAccessException(e);
                } finally
                {
                      closeResources(ps, rs);
                }
                return seq;
          } else
          {
                return getSequence(sequenceName);
          }
    }

    /**
     * prefix "0" means no prefix, and length 0 means no padding. Padding uses
     * StringHelper.fillZero; with a prefix, the prefix overwrites the first prefix.length()
     * characters of the padded value, so the total length stays that of the padded string.
     * Example: if fillZero turns "42" into "00000042" for length 8, prefix "AB" gives "AB000042".
     */
    public String getSequence(String sequenceName, int length, String prefix)
              throws DataAccessException
    {
          String sequence = getSequence(sequenceName);
          if (length == ZERO && "0".equals(prefix))
                return sequence;
          if (length == ZERO && !"0".equals(prefix))
                return new StringBuffer().append(prefix).append(sequence)
                          .toString();
          if (length != ZERO && "0".equals(prefix))
                return StringHelper.fillZero(sequence, length);
          if (length != ZERO && !"0".equals(prefix))
          {
                String tmp = StringHelper.fillZero(sequence, length);
                return new StringBuffer().append(prefix).append(
                          tmp.substring(prefix.length())).toString();
          }
          return sequence;
    }

    /**
     * ZERO makes fetchSequenceValue return the nextval as a Long.
     */
    public Long getSequenceL(String sequenceName) throws DataAccessException
    {
          return (Long) fetchSequenceValue(sequenceName, ZERO);
    }

    /**
     * Closes the current Hibernate session, through the named data source when dsname is set and
     * the default one otherwise.
     */
    public void newSession() throws DataAccessException
    {
          if (dsname == null)
          {
                HibernateHelper.closeSession();
          } else
          {
                HibernateHelper.closeSession(dsname);
          }
    }

    /**
     * Named-parameter HQL query over the HQLInfo's fields, without paging.
     */
    public List query(HQLInfo hi) throws DataAccessException
    {
          return query(hi.getHql(), hi.getParaNames(), hi.getParaValues());
    }

    public List query(final String HQL) throws DataAccessException
    {
          return query(HQL, -1);
    }

    /**
     * A negative page also sets pageSize to -1 so no paging is applied; otherwise pages are
     * GlobalNames.PAGE_SIZE rows.
     */
    public List query(final String HQL, int page) throws DataAccessException
    {
          int pageSize = GlobalNames.PAGE_SIZE;
          if (page < 0)
                pageSize = -1;
          return query(HQL, NO_NAMES, NO_ARGS, page, pageSize);
    }

    public List query(String HQL, String paraName[], Object[] paraValue)
              throws DataAccessException
    {
          return query(HQL, paraName, paraValue, -1, -1);
    }

    /**
     * The offset is computed only when both page and pageSize are positive, so page 2 with
     * pageSize 20 starts at row 40, while page 0 leaves pos at -1; setResultBounds then applies
     * pos and pageSize to the query.
     */
    public List query(final String HQL, final String[] namePara,
              final Object[] valuePara, int page, int pageSize)
              throws DataAccessException
    {
          Query query = getCurSession().createQuery(HQL);
          setQueryParams(namePara, valuePara, query);
          int pos = -1;
          if (page > 0 && pageSize > 0)
          {
                pos = pageSize * page;
          } else
          {
                pos = -1;
          }
          setResultBounds(pos, pageSize, query);
          return query.list();
    }

    /**
     * Applies lockMode to the HQL alias tab before listing, so the rows are read under that
     * Hibernate lock mode; returns null instead of an empty list.
     */
    public List queryForUpdate(String HQL, String tab, LockMode lockMode)
              throws DataAccessException
    {
          Query query = null;
          List lst = null;
          try
          {
                query = getCurSession().createQuery(HQL);
                query.setLockMode(tab, lockMode);
                lst = query.list();
          } catch (HibernateException e)
          {
                throw new DataAccessException(e);
          }
          Iterator iterator = lst.iterator();
          if (iterator.hasNext())
          {
                return lst;
          } else
          {
                return null;
          }
    }

    /**
     * SQL query mapped into clss, or into dyna beans when clss is null.
     */
    public List queryWithSQL(String sql, Class clss) throws DataAccessException
    {
          return executeSQLQuery(sql, clss);
    }

    /**
     * Reads one CLOB column from the row whose keyColumn equals keyValue; table and column names
     * go into the SQL text while keyValue is bound. Only the first matching row is read, and a
     * missing row or a null CLOB yields an empty string.
     */
    public String readClob(String table, String column, String keyColumn,
              String keyValue) throws DataAccessException
    {
          StringBuffer sb = new StringBuffer();
          PreparedStatement ps = null;
          ResultSet rs = null;
          StringBuffer sb2 = new StringBuffer();
          sb2.append("select ").append(column).append(" from ").append(table);
          sb2.append(" where ").append(keyColumn).append("= ?");
          try
          {

                ps = getCurConnection().prepareStatement(sb2.toString());
                ps.setString(ONE, keyValue);
                rs = ps.executeQuery();
                if (rs.next())
                {
                      Clob clob = rs.getClob(ONE);
                      if (clob != null)
                      {
                            sb.append(LobUtil.Clob2String(clob));
                      }
                }
          } catch (Exception e)
          {
                throw new DataAccessException(e);
          } finally
          {
                closeResources(ps, rs);
          }
          return sb.toString();
    }

    public void refresh(Object entity, LockMode lockMode)
    {
          getCurSession().refresh(entity, lockMode);
    }

    /**
     * Deletes one entity by id: load runs outside the transaction, then delete, flush and clear
     * run inside TransUtil.trans. On HibernateException the session is cleared before wrapping,
     * detaching whatever it held.
     */
    public void removeObj(final Class clss, final Serializable id)
              throws DataAccessException
    {
          Session session = null;
          try
          {
                session = getCurSession();
                final Session sessionRef = session;
                final Object obj = sessionRef.load(clss, id);
                TransUtil.trans(new ICommand()
                {
                      public Object execute()
                      {
                            sessionRef.delete(obj);
                            sessionRef.flush();
                            sessionRef.clear();
                            return null;
                      }
                });
          } catch (HibernateException e)
          {
                session.clear();
                throw new DataAccessException(e);
          }
    }

    public void removeObjs(String HQL) throws DataAccessException
    {
          removeObjs(HQL, NO_VALUES, NO_TYPES);
    }

    /**
     * Deletes every entity matched by the HQL through the classic session's delete(query, values,
     * types), inside a transaction command that flushes and clears afterwards. values and types
     * are positional and must have equal length; any exception clears the session and is rethrown
     * wrapped.
     */
    public void removeObjs(final String HQL, final Object[] values,
              final Type[] types) throws DataAccessException
    {
          logger.info(new StringBuffer().append("======##==hql: ").append(HQL)
                    .toString());
          org.hibernate.classic.Session session = null;
          try
          {
                session = super.getCurClassicSession();
                final org.hibernate.classic.Session sessionRef = session;
                TransUtil.trans(new ICommand()
                {
                      public Object execute()
                      {
                            sessionRef.delete(HQL, values, types);
                            sessionRef.flush();
                            sessionRef.clear();
                            return null;
                      }
                });
          } catch (Exception e)
          {
                session.clear();
                throw new DataAccessException(e);
          }
    }

    /**
     * Returns one loaded entity per id in idList order; an empty idList gives an empty list, and
     * any exception gives null instead of throwing. session.load can hand back proxies, so a
     * missing row may surface only when a proxy is first used.
     */
    public List retrieveObj(Class clss, List idList) throws DataAccessException
    {
          List retList = new ArrayList();
          try
          {
                Session session = getCurSession();
                if (idList.size() == 0)
                      return retList;
                for (int i = 0; i < idList.size(); i++)
                      retList.add(session.load(clss, (Serializable) idList
                                .get(i)));
                return retList;
          } catch (Exception he)
          {
                return null;
          }

    }

    /**
     * Returns null instead of throwing when load fails; as with the list variant, the result may
     * be an uninitialised proxy.
     */
    public Object retrieveObj(Class clss, Serializable id)
              throws DataAccessException
    {
          Object obj = null;
          try
          {
                Session session = getCurSession();
                obj = session.load(clss, id);
          } catch (Exception he)
          {
                obj = null;
          }
          return obj;
    }

    public List retrieveObjs(String HQL) throws DataAccessException
    {
          return retrieveObjs(HQL, NO_VALUES, NO_TYPES);
    }

    /**
     * Binds values by zero-based position, letting Hibernate infer each type; a null array binds
     * nothing.
     */
    public List retrieveObjs(final String HQL, final Object[] values)
              throws DataAccessException
    {
          Query query = getCurSession().createQuery(HQL);
          if (values != null)
          {
                for (int i = 0; i < values.length; i++)
                      // 为参数赋具体的值
                      query.setParameter(i, values[i]);
          }
          return query.list();
    }

    /**
     * values and types must line up one to one; the empty arrays from the one-argument overload
     * bind nothing.
     */
    public List retrieveObjs(String HQL, Object[] values, Type[] types)
              throws DataAccessException
    {
          Query query = getCurSession().createQuery(HQL);
          query.setParameters(values, types);
          return query.list();
    }

    public List retrieveObjs(final String HQL, final String[] namePara,
              final Object[] valuePara) throws DataAccessException
    {
          Query query = getCurSession().createQuery(HQL);
          if (namePara != null)
          {
                for (int i = 0; i < namePara.length; i++)
                      query.setParameter(namePara[i], valuePara[i]);
          }
          return query.list();
    }

    /**
     * nameParas and types are indexed alongside valuePara, so all three need the same length; a
     * null valuePara skips binding entirely.
     */
    public List retrieveObjs(String HQL, String[] nameParas,
              Object[] valuePara, Type[] types) throws DataAccessException
    {
          Query query = getCurSession().createQuery(HQL);
          if (valuePara != null)
          {
                for (int i = 0; i < nameParas.length; i++)
                      query.setParameter(nameParas[i], valuePara[i], types[i]);
          }
          return query.list();
    }

    /**
     * Saves objForSave and then updates objForUpdate inside a single TransUtil.trans command. The
     * session is flushed and cleared at index 0, at every JDBC_BATCH_SIZE-th index and at the last
     * index; with a batch size of 20 that is after items 0, 20, 40 and the final one. A null
     * element aborts with a DataAccessException, and any failure clears the session before being
     * rethrown wrapped.
     */
    public void saveAndUpdateObjs(final Object[] objForSave,
              final Object[] objForUpdate) throws DataAccessException
    {
          final Session session = getCurSession();
          try
          {
                TransUtil.trans(new ICommand()
                {
                      public Object execute()
                      {
                            if (objForSave != null)
                            {
                                  for (int i = 0; i < objForSave.length; i++)
                                  {
                                        if (objForSave[i] == null)
                                              throw new DataAccessException(
                                                        "保存失败，持久化对象为空！");
                                        session.save(objForSave[i]);
                                        // Clearing after each flush detaches the objects written
                                        // so far, so the session's cache does not grow with the
                                        // array; callers cannot rely on these objects remaining
                                        // attached afterwards.
                                        if (i % GlobalNames.JDBC_BATCH_SIZE == ZERO
                                                  || i == objForSave.length
                                                            - ONE)
                                        {
                                              session.flush();
                                              session.clear();
                                        }
                                  }
                            }
                            if (objForUpdate != null)
                            {
                                  for (int i = 0; i < objForUpdate.length; i++)
                                  {
                                        if (objForUpdate[i] == null)
                                              throw new DataAccessException(
                                                        "更新失败，持久化对象为空！");
                                        session.update(objForUpdate[i]);
                                        if (i % GlobalNames.JDBC_BATCH_SIZE == ZERO
                                                  || i == objForUpdate.length
                                                            - ONE)
                                        {
                                              session.flush();
                                              session.clear();
                                        }
                                  }
                            }
                            return null;
                      }
                });
          } catch (HibernateException e)
          {
                session.clear();
                throw new DataAccessException(e);
          } catch (Exception e)
          {
                session.clear();
                throw new DataAccessException(e);
          }
    }

    /**
     * Returns the same object it was given, after saveObjs has saved it in a transaction.
     */
    public Object saveObj(Object entity) throws DataAccessException
    {
          saveObjs(new Object[]
          { entity });
          return entity;
    }

    /**
     * Goes through saveObjsAdvice, which begins a TransManager transaction, runs saveObjsBody and
     * commits, or rolls back on failure.
     */
    public void saveObjs(Object[] entities) throws DataAccessException
    {
          PersistenceImp.saveObjsAdvice(this, entities, TransactionAspect
                    .aspectOf(), null);
    }

    public void updateObj(Object entity) throws DataAccessException
    {
          updateObjs(new Object[]
          { entity });
    }

    /**
     * Goes through updateObjsAdvice, with the same begin/commit/rollback handling as saveObjs.
     */
    public void updateObjs(Object[] entities) throws DataAccessException
    {
          PersistenceImp.updateObjsAdvice(this, entities, TransactionAspect
                    .aspectOf(), null);
    }

    /**
     * Writes value into a CLOB column of the row whose keyColumn equals keyValue. The row is first
     * selected FOR UPDATE, which locks it; when GlobalNames.DATABASE is "Oracle9i" the text is
     * written through the returned CLOB locator, otherwise the select is closed and a plain UPDATE
     * binds value as a string. Nothing is written when no row matches.
     */
    public void writeClob(String table, String column, String keyColumn,
              String keyValue, String value) throws DataAccessException
    {
          PreparedStatement ps = null;
          ResultSet rs = null;
          StringBuffer sb = new StringBuffer();
          sb.append(" select ").append(column).append(" from ").append(table);
          sb.append(" where ").append(keyColumn).append(" = ?")
                    .append(" for update");
          StringBuffer sb2 = new StringBuffer();
          sb2.append(" update ").append(table).append(" set ").append(column);
          sb2.append(" = ? ").append(" where ").append(keyColumn).append(
                    " = ?");
          try
          {

                ps = getCurConnection().prepareStatement(sb.toString());
                ps.setString(ONE, keyValue);
                rs = ps.executeQuery();
                if (rs.next())
                {
                      Clob clob = rs.getClob(ONE);
                      if ("Oracle9i".equals(GlobalNames.DATABASE))
                      {
                            LobUtil.writeOracleClob(clob, value);
                      } else
                      {
                            // Releases the select before ps is replaced by the update statement;
                            // the finally block closes them again, and closing an already closed
                            // JDBC object has no effect.
                            closeResources(ps, rs);
                            ps = getCurConnection().prepareStatement(sb2.toString());
                            ps.setString(ONE, value);
                            ps.setString(2, keyValue);
                            ps.executeUpdate();
                      }
                }
          } catch (SQLException se)
          {
                throw new DataAccessException(se);
          } finally
          {
                closeResources(ps, rs);
          }
    }

    /**
     * Overridable source of the connection used by the raw SQL and sequence methods here; by
     * default it is the one HibernateHelper reports as current.
     */
    protected Connection getCurConnection()
    {
          return HibernateHelper.currentConnection();
    }

    /**
     * Binds named parameters through setQueryParams and passes beginPos and pageCount unchanged to
     * setResultBounds.
     */
    public List getFreeQuery(String HQL, String parameterName[],
              Object[] parameterValue, int beginPos, int pageCount)
    {
          Query query = getCurSession().createQuery(HQL);
          setQueryParams(parameterName, parameterValue, query);
          setResultBounds(beginPos, pageCount, query);
          return query.list();
    }

    /**
     * Builds the named-parameter query, skips null values so their names stay unbound, and runs
     * flushAndClear plus executeUpdate inside TransUtil.trans.
     */
    private static final void executeUpdateWithNamedParaBody(
              final PersistenceImp persistenceImp, final String HQL,
              final String[] namePara, final Object[] valuePara)
    {
          final Query query = persistenceImp.getCurSession().createQuery(HQL);
          if (namePara != null)
                for (int i = 0; i < namePara.length; i++)
                {
                      if (valuePara[i] != null)
                            query.setParameter(namePara[i], valuePara[i]);
                }
          TransUtil.trans(new ICommand()
          {
                public Object execute()
                {
                      persistenceImp.flushAndClear();
                      query.executeUpdate();
                      return null;
                }
          });
    }

    /**
     * Runs the body between TransManager begin and commit. A RuntimeException rolls back, is
     * logged through TransactionAspect.logger with a Chinese message saying the transaction was
     * rolled back, and is rethrown; an Error rolls back and is rethrown without logging. The body
     * declares no checked exceptions, so no other kind reaches here.
     */
    @SuppressWarnings("unused")
    private static final Object executeUpdateWithNamedParaAdvice(
              PersistenceImp persistenceImp, final String HQL,
              final String[] namePara, final Object[] valuePara,
              TransactionAspect aspectInstance,
              AroundClosure aroundClosure)
    {
          PlatformTransactionManager.TransManager transmgr = new PlatformTransactionManager.TransManager();
          try
          {
                transmgr.begin();
                PersistenceImp
                          .executeUpdateWithNamedParaBody(persistenceImp, HQL,
                                    namePara, valuePara);
                transmgr.commit();
                return null;
          } catch (RuntimeException e)
          {
                transmgr.rollback();
                TransactionAspect.logger
                          .error((new StringBuffer())
                                    .append("数据库操作出错，事务已经回滚：")
                                    .append(e.getMessage()).toString());
                throw e;
          } catch (Error e)
          {
                transmgr.rollback();
                throw e;
          }
    }

    /**
     * setParameters requires parameterValue and parameterType of equal length; execution happens
     * inside TransUtil.trans after flushAndClear.
     */
    private static final void executeUpdateWithPositionParaBody(
              final PersistenceImp persistenceImp, final String HQL,
              final Object[] parameterValue, final Type[] parameterType)
    {
          final Query query = persistenceImp.getCurSession().createQuery(HQL);
          query.setParameters(parameterValue, parameterType);
          TransUtil.trans(new ICommand()
          {
                public Object execute()
                {
                      persistenceImp.flushAndClear();
                      query.executeUpdate();
                      return null;
                }
          });
    }

    /**
     * Same begin/commit/rollback handling as the named-parameter variant, around the
     * position-parameter body.
     */
    @SuppressWarnings("unused")
    private static final Object executeUpdateWithPositionParaAdvice(
              PersistenceImp persistenceImp, final String HQL,
              final Object[] parameterValue, final Type[] parameterType,
              TransactionAspect aspectInstance,
              AroundClosure aroundClosure)
    {
          PlatformTransactionManager.TransManager transmgr = new PlatformTransactionManager.TransManager();
          try
          {
                transmgr.begin();
                PersistenceImp.executeUpdateWithPositionParaBody(persistenceImp,
                          HQL, parameterValue, parameterType);
                transmgr.commit();
                return null;
          } catch (RuntimeException e)
          {
                transmgr.rollback();
                TransactionAspect.logger
                          .error((new StringBuffer())
                                    .append("数据库操作出错，事务已经回滚：")
                                    .append(e.getMessage()).toString());
                throw e;
          } catch (Error e)
          {
                transmgr.rollback();
                throw e;
          }
    }

    /**
     * Saves each entity inside TransUtil.trans using the same current session throughout; an empty
     * array performs no work.
     */
    private static final void saveObjsBody(final PersistenceImp persistenceImp,
              final Object[] entities)
    {
          TransUtil.trans(new ICommand()
          {
                public Object execute()
                {
                      Session session = persistenceImp.getCurSession();
                      for (int i = 0; i < entities.length; i++)
                      {
                            session.save(entities[i]);
                            // i % batchSize is 0 at i = 0, so the first entity is flushed on its
                            // own. Example with batchSize 50 and 120 entities: flushes follow
                            // indexes 0, 50, 100 and 119.
                            if (i % batchSize == 0
                                      || i == entities.length - 1)
                            {
                                  session.flush();
                                  session.clear();
                            }
                      }
                      return null;
                }
          });
    }

    /**
     * Wraps saveObjsBody in TransManager begin/commit, logging and rethrowing a RuntimeException
     * after rollback and rethrowing an Error after rollback.
     */
    @SuppressWarnings("unused")
    private static final Object saveObjsAdvice(PersistenceImp persistenceImp,
              final Object[] entities, TransactionAspect aspectInstance,
              AroundClosure aroundClosure)
    {
          PlatformTransactionManager.TransManager transmgr = new PlatformTransactionManager.TransManager();
          try
          {
                transmgr.begin();
                PersistenceImp.saveObjsBody(persistenceImp, entities);
                transmgr.commit();
                return null;
          } catch (RuntimeException e)
          {
                transmgr.rollback();
                TransactionAspect.logger
                          .error((new StringBuffer())
                                    .append("数据库操作出错，事务已经回滚：")
                                    .append(e.getMessage()).toString());
                throw e;
          } catch (Error e)
          {
                transmgr.rollback();
                throw e;
          }
    }

    /**
     * Same batching as saveObjsBody, but calls session.update, which reattaches each detached
     * instance so it is written at the next flush.
     */
    private static final void updateObjsBody(final PersistenceImp persistenceImp,
              final Object[] entities)
    {
          TransUtil.trans(new ICommand()
          {
                public Object execute()
                {
                      Session session = persistenceImp.getCurSession();
                      for (int i = 0; i < entities.length; i++)
                      {
                            session.update(entities[i]);
                            if (i % batchSize == 0
                                      || i == entities.length - 1)
                            {
                                  session.flush();
                                  session.clear();
                            }
                      }
                      return null;
                }
          });
    }

    /**
     * TransManager wrapping for updateObjsBody, with the same rollback, logging and rethrow rules
     * as the other wrappers.
     */
    @SuppressWarnings("unused")
    private static final Object updateObjsAdvice(PersistenceImp persistenceImp,
              final Object[] entities, TransactionAspect aspectInstance,
              AroundClosure aroundClosure)
    {
          PlatformTransactionManager.TransManager transmgr = new PlatformTransactionManager.TransManager();
          try
          {
                transmgr.begin();
                PersistenceImp.updateObjsBody(persistenceImp, entities);
                transmgr.commit();
                return null;
          } catch (RuntimeException e)
          {
                transmgr.rollback();
                TransactionAspect.logger
                          .error((new StringBuffer())
                                    .append("数据库操作出错，事务已经回滚：")
                                    .append(e.getMessage()).toString());
                throw e;
          } catch (Error e)
          {
                transmgr.rollback();
                throw e;
          }
    }
}
