/*
 * Runtime exception that collects Message objects. getMessage joins their rendered text, one per
 * line. getReturnMsg turns the messages into a failed ReturnMsg, unless one was set explicitly
 * through setReturnMsg.
 */
package com.jalnerix.msg.exception;

import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.msg.pojo.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 业务自定义异常
 */
public class BusinessException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    private List<Message> msgList = new ArrayList<>();
    private ReturnMsg returnMsg = null;
    public BusinessException()
    {
        super();
    }
    public BusinessException(Message msg)
    {
        msgList.add(msg);
    }
    public BusinessException(String msg)
    {
        msgList.add(new Message("", msg));
    }
    @Override
    public String getMessage()
    {
        String msg = "";
        for (Message msgObj : msgList)
        {
            msg += msgObj.getMsgInfo() + "\n";
        }
        return msg;
    }
    public void addMessage(Message msg)
    {
        msgList.add(msg);
    }
    public ReturnMsg getReturnMsg(){
        if(returnMsg!=null){
            return returnMsg;
        }
        Return msg = new Return();
        // autoRollback is switched off first so that msg() returns the failed message instead of
        // throwing its exception.
        msg.setAutoRollback(false);
        msg.setFailMsg(msgList);
        return msg.msg();
    }
    public void setReturnMsg(ReturnMsg returnMsg)
    {
        this.returnMsg = returnMsg;
    }
}
