/*
 * Reads and writes file records whose content sits in a Blob, and reads and writes Clob text, for
 * cases the usual Hibernate update does not cover. Saving goes through saveFile2DB: when
 * GlobalNames.DATABASE is Oracle9i it runs in TransUtil.trans, and saveFile2Oracle9iTA first
 * stores a placeholder Blob, then locks the row and streams the bytes into the driver's Blob;
 * otherwise the bytes are set as a Hibernate Blob and the record is saved or updated. Reads unwrap
 * Hibernate's SerializableBlob or SerializableClob to reach the driver object.
 */
package com.eltevan.apps.common;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.Filerepository;
import com.eltevan.leaf.ICommand;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.exception.DataAccessException;
import com.eltevan.leaf.lob.FilerepositoryDTO;
import com.eltevan.leaf.op.TransUtil;
import com.eltevan.leaf.util.BeanHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.upload.FormFile;
import org.hibernate.Hibernate;
import org.hibernate.LockMode;
import org.hibernate.lob.SerializableBlob;
import org.hibernate.lob.SerializableClob;
import org.hibernate.type.Type;

/**
 * 本类主要解析LOB字段不能用统一的Hibernate机制进行修改的问题
 */
public class LobUtil implements IPublished
{
    private static final Logger logger = Logger.getLogger(LobUtil.class);

    /**
     * 清除文档的流水号后返回该文档
     *
     * @param document
     */
    public static FilerepositoryDTO addFile(FilerepositoryDTO document)
    {
        // Only the id is cleared and the same object is returned, so a later save treats it as a
        // new record.
        document.setId(null);
        return document;
    }

    /**
     * 删除与一个文档关联的数据表记录
     *
     * @param documentId
     */
    public static void delFile2DB(String documentId)
    {
        // HQL bulk delete; the id is bound to the single positional parameter as a Hibernate
        // string type.
        Platform.getPersistence().executeUpdateWithPositionPara("delete Filerepository where id=?",
            new Object[] { documentId }, new Type[] { Hibernate.STRING });
    }

    /**
     * 读取文档的内容
     *
     * @param dto
     *
     * @return 文档内容，无内容时为null
     */
    public static byte[] getFileData(FilerepositoryDTO dto)
    {
        byte[] data = null;

        SerializableBlob serializableBlob = (SerializableBlob) dto.getFilecontent();

        if (serializableBlob != null)
        {
            Blob blob = serializableBlob.getWrappedBlob();

            try
            {
                // Blob positions start at 1, and the length is cast to int, so content beyond
                // Integer.MAX_VALUE bytes cannot be read this way.
                data = blob.getBytes(1, (int) blob.length());
            }
            catch (SQLException e)
            {
                throw new BusinessException("数据库访问错误：" + e.getMessage(), e);
            }
        }

        return data;
    }

    /**
     * 读取文档的内容
     *
     * @param out
     * @param dto
     */
    public static void getFileData(OutputStream out, FilerepositoryDTO dto)
    {
        SerializableBlob serializableBlob = (SerializableBlob) dto.getFilecontent();

        // With no content nothing is written and out is left open; otherwise bytes are copied one
        // read at a time until -1, and the caller's stream is flushed and closed here.
        if (serializableBlob != null)
        {
            try
            {
                Blob blob = serializableBlob.getWrappedBlob();
                InputStream in = blob.getBinaryStream();

                int i;

                while ((i = in.read()) != -1)
                {
                    out.write(i);
                }

                out.flush();
                out.close();
            }
            catch (Exception e)
            {
                throw new BusinessException("记取文件数据失败：" + e.getMessage(), e);
            }
        }
    }

    /**
     * 读取一个文档
     *
     * @param sno
     *
     * @return
     */
    public static FilerepositoryDTO retriveFile(String sno)
    {
        FilerepositoryDTO fileDTO = null;
        // Returns null when no record has this id; otherwise the record's properties are copied
        // into a new DTO.
        Filerepository file = (Filerepository) Platform.getPersistence().retrieveObj(Filerepository.class, sno);

        if (file != null)
        {
            fileDTO = new FilerepositoryDTO();
            BeanHelper.copyProperties(file, fileDTO);
        }

        return fileDTO;
    }

    /**
     * 从传入的FilerepositoryDTO实例中保存一个文件到数据库中。
     *
     * @param dto
     */
    private static void saveFromDto(FilerepositoryDTO dto)
    {
        Filerepository file = new Filerepository();

        BeanHelper.copyProperties(dto, file);

        // Only the DTO's id, file, filename and remark reach the save; a non-blank id whose record
        // is missing raises BusinessException there.
        saveFile2DB(dto.getId(), dto.getFile(), dto.getFilename(), dto.getRemark()); // 保存修改到数据库
        dto.setId(file.getId());
    }

    /**
     * 保存一个文件。<CODE>f</CODE>的id为空时视为新建文件。
     *
     * @param f
     * @param data
     *
     * @return 文件流水号
     */
    public static String saveFile2DB(final Filerepository f, final byte[] data)
    {
        // The comparison is exact and case-sensitive; any other value takes the generic Hibernate
        // Blob path.
        if ("Oracle9i".equals(GlobalNames.DATABASE))
        {
            // The command returns null; the saved id is read from f after trans returns.
            TransUtil.trans(new ICommand()
            {
                public Object execute()
                {
                    LobUtil.saveFileInTrans(f, data);
                    return null;
                }
            });
        }
        else
        {
            String fileId = f.getId();
            
            // With null data, f's current content is left as it is.
            if (data != null)
            {
                f.setFilecontent(Hibernate.createBlob(data));
            }
            
            IPersistence p =  Platform.getPersistence();
            
            // A blank id (null, empty or whitespace) inserts a new record; otherwise the existing
            // row is updated.
            if (StringUtils.isBlank(fileId))
            {
                p.saveObj(f);
            }
            else
            {
                p.updateObj(f);
            }
        }
        
        // Read after the save, so any id assigned while saving is what the caller gets back.
        return f.getId();
    }

    /**
     * 创建或者修改一个文件。
     *
     * @param fileId
     * @param formFile
     *
     * @return
     */
    public static String saveFile2DB(String fileId, FormFile formFile)
    {
        return saveFile2DB(fileId, formFile,null,null);
    }
    
    /**
     * 创建或者修改一个文件。
     *
     * @param fileId
     * @param formFile
     * @param filename
     * @param remark
     *
     * @return
     */
    public static String saveFile2DB(String fileId, FormFile formFile,String filename,String remark)
    {
        IPersistence p = Platform.getPersistence();

        try
        {
            byte[] fileData = null;

            if (formFile != null)
            {
                fileData = formFile.getFileData();
            }

            Filerepository file = null;

            // A non-blank id must name an existing record; the BusinessException thrown when it
            // does not is caught below and rewrapped with the save-failure prefix.
            if (StringUtils.isNotBlank(fileId))
            {
                file = (Filerepository) p.retrieveObj(Filerepository.class, fileId);

                if (file == null)
                {
                    throw new BusinessException("要修改的文件不存在！");
                }
            }
            else
            {
                file = new Filerepository();
            }

            // 填写文件的基本信息
            fillFileInfo(formFile, filename, remark, file);
            
            return saveFile2DB(file,fileData);           
        }
        catch (Exception ex)
        {
            logger.error(ex);
            throw new BusinessException("保存文件失败：" + ex.getMessage(), ex);
        }
    }

    /**
     * 以事务方式保存文件
     */
    private static void saveFileInTrans(Filerepository f, byte[] data)
    {
        // Delegates to a method whose name ends with TA, so it matches TransactionAspect's
        // execution pointcut for TA methods.
        saveFile2Oracle9iTA(f,data);
    }
    
    /**
     * 以Oracle9i的方式创建或修改一个文件（方法名以TA结尾，由TransactionAspect进行事务管理）。
     *
     * @param f 保存的文件对象
     * @param data
     */
    private static void saveFile2Oracle9iTA(Filerepository f, byte[] data)
    {
        // 保存新创建或者修改的文件内容
        // 第一步，先保存数据记录（空的Blob字段）
        String fileId = f.getId();
        
        // A one-byte Blob is stored first so the row has a Blob to lock and write into; when data
        // is null the record keeps this single byte as its content.
        f.setFilecontent(Hibernate.createBlob(new byte[1]));

        IPersistence p = Platform.getPersistence();

        if (StringUtils.isBlank(fileId))
        {
            p.saveObj(f);
        }
        else
        {
            p.updateObj(f);
        }

        // 第二步，写Blob内容
        if (data != null)
        {
            try
            {
                // LockMode.UPGRADE reloads the row under an update lock and replaces the
                // placeholder with the driver's Blob, which the stream then writes into.
                p.refresh(f,LockMode.UPGRADE);
                
                SerializableBlob serializableBlob = (SerializableBlob) f.getFilecontent();
                Blob blob = serializableBlob.getWrappedBlob();

                // 采用Oracle9i的方式
                OutputStream out = (OutputStream) blob.getClass().getMethod("getBinaryOutputStream", null)
                    .invoke(blob, null);
                // The stream came from the driver Blob's no-argument getBinaryOutputStream, found
                // by reflection, so the driver class must provide that method; flush then pushes
                // the pending entity changes.
                out.write(data);
                out.close();
            
                p.flush();
            }
            catch (Exception ex)
            {
                throw new DataAccessException(ex);
            }
        }
    }

    /**
     * 填写文档的基本信息
     *
     * @param pfile
     * @param filename
     * @param remark
     * @param f
     *
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static void fillFileInfo(FormFile pfile, String filename,String remark,Filerepository f)
        throws FileNotFoundException, IOException
    {
        // filename and remark are always overwritten, even with null, so the two-argument save
        // overload clears both on update; filetype changes only when a FormFile is given.
        f.setFilename(filename);
        if (pfile != null)
        {
            f.setFiletype(pfile.getContentType());
        }
        f.setRemark(remark);
    }

    /**
     * 修改历史文件
     *
     * @param dto
     */
    public static void updateFile(FilerepositoryDTO dto)
    {
        // Blank ids are rejected here because saveFromDto would otherwise create a new record.
        if (StringUtils.isBlank(dto.getId())) // 未指定流水号
        {
            throw new BusinessException("未指定待更新文件的流水号！");
        }
        else // 改变原有的文件
        {
            saveFromDto(dto);
        }
    }

    /**
     * 写Clob内容（通过反射调用驱动Clob的getCharacterOutputStream方法）。
     *
     * @param hibclob
     * @param content
     */
    public static void writeOracleClob(Clob hibclob, String content)
        throws DataAccessException
    {
        if (hibclob != null)
        {
            // The wrapper is removed because the reflective call below needs the driver's own Clob
            // class.
            if (hibclob instanceof SerializableClob)
            {
                // 取得原始的Clob实例
                hibclob = ((SerializableClob) hibclob).getWrappedClob();
            }

            // A null content is written as an empty string.
            if (content == null)
            {
                content = StringUtils.EMPTY;
            }

            Object clobWriter = null;

            try
            {
                // The method is looked up by name on the concrete class with no arguments; a
                // missing method or a write or close failure all become DataAccessException.
                clobWriter = (Writer) hibclob.getClass().getMethod("getCharacterOutputStream", null)
                    .invoke(hibclob, null);
                ((Writer) clobWriter).write(content);
                ((Writer) clobWriter).flush();
                ((Writer) clobWriter).close();
            }
            catch (Exception e)
            {
                throw new DataAccessException("更新大字段数据错误！", e);
            }
        }
        else
        {
            // A null Clob is only logged; nothing is written and no exception is thrown.
            logger.warn("Clob字段为空，保存方法被忽略！");
        }
    }

    /**
     * Clob转换为字符串
     *
     * @param clob
     *
     * @return
     */
    public static String Clob2String(Clob clob)
    {
        String result = null;

        if (clob != null)
        {
            // A non-null Clob yields at least an empty string, while a null Clob returns null.
            result = StringUtils.EMPTY;

            try
            {
                BufferedReader in = new BufferedReader(clob.getCharacterStream());

                char[] line = new char[4096];
                int n = in.read(line);

                // Read in blocks, so line breaks are kept.
                while (n != -1)
                {
                    // A 10000-character Clob is read as 4096, 4096 and 1808 characters, after
                    // which read returns -1 and the loop ends.
                    result += new String(line, 0, n);
                    n = in.read(line);
                }
            }
            catch (SQLException e)
            {
                throw new BusinessException("clob.getCharacterStream()出错！");
            }
            catch (IOException e)
            {
                throw new BusinessException("Clob类型转换I/O错误！");
            }
        }

        return result;
    }
}
