/*
 * Holds a code, a remark and a copy of the code in msgInfo, and renders them as text in
 * getMsgInfo; equality compares code and remark.
 */
package com.jalnerix.msg.pojo;

import com.jalnerix.log.Ulog;
import com.jalnerix.util.string.StrUtil;

import org.apache.logging.log4j.Level;

/**
 * @Description: 业务自定义信息对象
 */
public class Message
{
    private String msgCode = "";
    private String msgRemark = "";
    private String msgInfo = "";
    private String msgStackTrace = "";// 开发人员调试用
    
    public Message()
    {
        super();
    }
    public Message(String msgCode)
    {
        super();
        setMsgCode(msgCode.trim());
    }
    public Message(String msgCode, String msgRemark)
    {
        super();
        setMsgCode(StrUtil.trimStr(msgCode));
        setMsgRemark(StrUtil.trimStr(msgRemark));
    }
    public String getMsgInfo()
    {
        String returnMsg = "";
        if (msgInfo != null && !msgInfo.equals(""))
        {
            // The code part appears only when msgInfo is non-empty, and msgInfo repeats the code;
            // code "E01" with remark "bad" renders as "E01：E01【bad】", while a remark-only Message
            // renders as "【bad】".
            returnMsg +=msgCode+"："+msgInfo;
        }
        if (msgRemark != null && !msgRemark.equals(""))
        {
            returnMsg += "【"+msgRemark+"】";
        }
        if (!StrUtil.isNull(msgStackTrace))
        {
            returnMsg += "【"+msgStackTrace+"】";
        }
        return returnMsg;
    }
    public String getMessage()
    {
        return getMsgInfo();
    }
    public void setMsgCode(String msgCode)
    {
        // msgInfo keeps the code as passed, while msgCode keeps it trimmed.
        msgInfo =msgCode;
        this.msgCode = msgCode.trim();
    }
    public void setMsgRemark(String msgRemark)
    {
        this.msgRemark = msgRemark.trim();
        // In Log4j a larger intLevel means more verbose, so a caller stack trace is captured only
        // at levels above INFO, such as DEBUG or TRACE.
        if(Ulog.getLogLevel().intLevel()<=Level.INFO.intLevel()){
            return;
        }
        this.msgStackTrace = Ulog.callMethod();
    }
    public String getMsgCode()
    {
        return this.msgCode;
    }
    public String getMsgRemark()
    {
        return this.msgRemark;
    }
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Message))
        {
            return false;
        }
        Message other = (Message) obj;
        if (this.getMsgCode().equals(other.getMsgCode()) && this.getMsgRemark().equals(other.getMsgRemark()))
        {
            return true;
        }
        return false;
    }
    @Override
    public int hashCode()
    {
        return this.msgRemark.hashCode()+this.msgRemark.hashCode();
    }
}
