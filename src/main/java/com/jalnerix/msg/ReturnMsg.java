/*
 * Contract for a result passed back from services: row data as maps or as a typed list, a
 * key-value table, separate lists of messages, warnings and Dtild messages, and success and
 * warning flags. ReturnMsgImp implements it by appending messages and only clearing the success
 * flag on failure.
 */
package com.jalnerix.msg;

import com.jalnerix.msg.exception.BusinessException;
import com.jalnerix.msg.pojo.Message;

import java.util.List;
import java.util.Map;

/**
 * @Description: 返回消息体接口
 */
public interface ReturnMsg
{
    List<Map<String, Object>> getDataList();
    <T> List<T> getDataList(Class<T> requiredType);
    void setDataList(List<Map<String, Object>> dataList);
    <T> void setDataList(List<T> dataList, Class<T> requiredType);
    Map<String, Object> getDataTable();
    void setDataTable(Map<String, Object> dataTable);
    List<Message> getMsgList();
    List<Message> getWarnList();
    List<Message> getDtildMessage();
    boolean isSuccessflag();
    boolean isWarning();
    void setSuccessMessage(Message msg);
    void setSuccessMessage(List<Message> msgList);
    void setFailMessage(Message msg);
    void setFailMessage(List<Message> msgList);
    void setWarnMessage(Message msg);
    void setWarnMessage(List<Message> msgList);
    void setDtildMessage(Message msg);
    void setDtildMessage(List<Message> msgList);
    /**
     * 带本消息体的业务异常
     */
    BusinessException getException();
    /**
     * 把另一个消息体并入本消息体
     */
    void setReturnMsg(ReturnMsg msg);
    /**
     * In ReturnMsgImp this restores a successful state with empty lists and table.
     */
    void clear();
}
