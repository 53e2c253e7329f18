/*
 * Accumulates messages and data for one service result. It starts successful; any fail-message
 * call sets successflag to false, and only clear sets it back. Warn calls set warning, and every
 * message call appends rather than replaces. setReturnMsg merges another result into this one. Map
 * rows and typed rows share a single list read back through unchecked casts, so its elements are
 * whatever the last setter stored.
 */
package com.jalnerix.msg;

import com.jalnerix.msg.exception.BusinessException;
import com.jalnerix.msg.pojo.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 返回消息体实现，设置异常信息前为成功
 */
public class ReturnMsgImp implements ReturnMsg
{
    /**
     * Once false, only clear makes this true again.
     */
    private boolean successflag = true;
    private boolean warning = false;
    private List<Message> msgList = new ArrayList<>();
    private List<Message> warnList = new ArrayList<>();
    private List<Message> dtildList = new ArrayList<>();
    // 普通数据与指定类型的数据共用一个列表
    private List<?> dataList = new ArrayList<>();
    private Map<String, Object> dataTable = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getDataList()
    {
        // The cast checks no elements, so a list stored through the typed setter fails only when
        // one of its elements is used as a map.
        return (List<Map<String, Object>>) dataList;
    }
    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getDataList(Class<T> requiredType)
    {
        return (List<T>) dataList;
    }
    @Override
    public void setDataList(List<Map<String, Object>> dataList)
    {
        // Null becomes an empty list so getters never return null; a non-null list is stored as
        // given.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
    }
    @Override
    public <T> void setDataList(List<T> dataList, Class<T> requiredType)
    {
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
    }
    @Override
    public Map<String, Object> getDataTable()
    {
        return dataTable;
    }
    @Override
    public void setDataTable(Map<String, Object> dataTable)
    {
        this.dataTable = dataTable == null ? new HashMap<>() : dataTable;
    }
    @Override
    public List<Message> getMsgList()
    {
        return msgList;
    }
    @Override
    public List<Message> getWarnList()
    {
        return warnList;
    }
    @Override
    public List<Message> getDtildMessage()
    {
        return dtildList;
    }
    @Override
    public boolean isSuccessflag()
    {
        return successflag;
    }
    @Override
    public boolean isWarning()
    {
        return warning;
    }
    @Override
    public void setSuccessMessage(Message msg)
    {
        msgList.add(msg);
    }
    @Override
    public void setSuccessMessage(List<Message> msgList)
    {
        // Appends despite the name, keeping messages added earlier.
        this.msgList.addAll(msgList);
    }
    @Override
    public void setFailMessage(Message msg)
    {
        // A single failure marks the whole result failed.
        successflag = false;
        msgList.add(msg);
    }
    @Override
    public void setFailMessage(List<Message> msgList)
    {
        successflag = false;
        this.msgList.addAll(msgList);
    }
    @Override
    public void setWarnMessage(Message msg)
    {
        warning = true;
        warnList.add(msg);
    }
    @Override
    public void setWarnMessage(List<Message> msgList)
    {
        warning = true;
        warnList.addAll(msgList);
    }
    @Override
    public void setDtildMessage(Message msg)
    {
        dtildList.add(msg);
    }
    @Override
    public void setDtildMessage(List<Message> msgList)
    {
        dtildList.addAll(msgList);
    }
    @Override
    public BusinessException getException()
    {
        // Only msgList entries are added to the exception, in list order; warnings and Dtild
        // messages are not.
        BusinessException e = new BusinessException();
        for (Message msg : msgList)
        {
            e.addMessage(msg);
        }
        e.setReturnMsg(this);
        return e;
    }
    @Override
    public void setReturnMsg(ReturnMsg msg)
    {
        // The other result's messages keep their status: a failed one makes this failed, and a
        // successful one never restores success. A failed result merged with a successful one
        // stays failed, with both sets of messages.
        if (msg.isSuccessflag())
        {
            setSuccessMessage(msg.getMsgList());
        }
        else
        {
            setFailMessage(msg.getMsgList());
        }
        if (msg.isWarning())
        {
            setWarnMessage(msg.getWarnList());
        }
        setDtildMessage(msg.getDtildMessage());
        // A new list is built so neither source list is changed; 2 rows here plus 3 there give a
        // 5-row list.
        List<Object> list = new ArrayList<>(dataList);
        list.addAll(msg.getDataList());
        dataList = list;
        // Keys from the other table overwrite equal keys here.
        dataTable.putAll(msg.getDataTable());
    }
    @Override
    public void clear()
    {
        successflag = true;
        warning = false;
        // New lists are created instead of emptying the old ones, so lists handed out earlier keep
        // their contents.
        msgList = new ArrayList<>();
        warnList = new ArrayList<>();
        dtildList = new ArrayList<>();
        dataList = new ArrayList<>();
        dataTable = new HashMap<>();
    }
}
