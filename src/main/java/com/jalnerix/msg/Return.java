/*
 * Wraps one ReturnMsg object, built by class name through RunWithLoader, and forwards data,
 * message and status calls to it. msg() acts as the gate: when the held message reports failure
 * and autoRollback is true, it throws the message's exception instead of returning it. Callers
 * that want a failure back as a value must call setAutoRollback(false) first.
 * setDataTable(Object...) flattens objects into the data table by reflection over their fields.
 * wrapperReturn parses a JSON string and replays its msg, flag, data and defmap entries into the
 * same setters.
 */
package com.jalnerix.msg;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalnerix.license.RunWithLoader;
import com.jalnerix.log.Ulog;
import com.jalnerix.msg.pojo.Message;
import com.jalnerix.repository.AbsModel;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.util.string.StrUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Transient;

import org.apache.commons.beanutils.PropertyUtils;

/**   
 * @Description: 返回消息体
 */
public class Return
{
    /**
     * The implementation is created by name with no constructor arguments, and every getter and
     * setter below delegates to this single instance, so a Return is a thin facade over it.
     */
    private ReturnMsg msg = RunWithLoader.getInstance().newInstance("com.jalnerix.msg.ReturnMsgImp", ReturnMsg.class, new Object[0]);
    /**
     * true时发生异常则抛出异常并回滚数据；false时只返回异常信息，不抛出异常
     */
    private boolean  autoRollback = true;
    /**
     * 返回消息体
     * @return ReturnMsg
     */
    public ReturnMsg msg()
    {
        // The failure check runs on every call, so a message that turns to fail after an earlier
        // successful msg() call throws on the next call unless autoRollback has been set to false.
        if(!msg.isSuccessflag()&&autoRollback){
            throw msg.getException();
        }
        return msg;
    }
    /**
     * true时发生异常则抛出异常并回滚数据；false时只返回异常信息，不抛出异常
     */
    public void setAutoRollback(boolean autoRollback)
    {
        this.autoRollback = autoRollback;
    }
    /**
     * 返回的数据信息
     * @return List<Map<String,Object>>
     */
    public List<Map<String, Object>> getDataList()
    {
        return msg.getDataList();
    }
    /**
     * 返回的数据信息
     * @return List<T>
     */
    public <T> List<T> getDataList(Class<T> requiredType)
    {
        return msg.getDataList(requiredType);
    }
    /**
     * 把数据写入到返回消息体中
     * @param dataList 返回的数据信息
     */
    public void setDataList(List<Map<String, Object>> dataList)
    {
        msg.setDataList(dataList);
    }
    /**
     * 把数据写入到返回消息体中
     * @param dataList 返回的数据信息
     */
    public <T> void setDataList(List<T> dataList,Class<T> requiredType)
    {
        msg.setDataList(dataList,requiredType);
    }
    /**
     * 返回的操作信息
     * @return List<Message>
     */
    public List<Message> getMsgList()
    {
        return msg.getMsgList();
    }
    /**
     * 返回的提示信息
     * @return List<Message>
     */
    public List<Message> getWarnList()
    {
        return msg.getWarnList();
    }
    /**
     * 获取详细信息
     * @return List<Message>
     */
    public List<Message> getDtildMsg()
    {
        return msg.getDtildMessage();
    }
    /**
     * 返回的操作状态
     * @return boolean,true：未发生异常，false：发生异常
     */
    public boolean isSuccessflag()
    {
        return msg.isSuccessflag();
    }
    /**
     * 返回的操作提示状态
     * @return boolean,true：存在警告，false：不存在警告
     */
    public boolean isWarning()
    {
        return msg.isWarning();
    }
    /**
     * 返回的主键与返回主键的对象
     * @return Map<String,Object>
     */
    public Map<String, Object> getDataTable()
    {
        return msg.getDataTable();
    }
    /**
     * 把主键与返回主键的对象写入到返回消息体中
     * @param dataTable
     */
    public void setDataTable(Map<String, Object> dataTable)
    {
        msg.setDataTable(dataTable);
    }
    /**
     * 把返回的结果对象写入到返回消息体中
     * @param args 结果对象
     */
    public void setDataTable(Object...args){
        // Each argument is flattened in turn and merged into the same data table; a key produced
        // by a later argument replaces the same key from an earlier one, since putAll overwrites
        // entries.
        for(Object object:args){
            Map<String,Object> map = null;
            // For an AbsModel the map is the model's own otherProperty map, so the reflected field
            // values are also written into that model's map, not into a separate one.
            if(object instanceof AbsModel){
                map = ((AbsModel)object).getOtherProperty();
            }else{
                map = new HashMap<>();
            }
            // Only fields declared on the object's class and on its direct superclass are read;
            // for a model that extends an intermediate class which extends AbsModel, serno,
            // crtUser and the other AbsModel fields are not reached.
            for(Field field:object.getClass().getDeclaredFields()){
                initField(object, map, field);
            }
            for(Field field:object.getClass().getSuperclass().getDeclaredFields()){
                initField(object, map, field);
            }
            // The flattened map for this argument is added to whatever map msg.getDataTable()
            // returns.
            msg.getDataTable().putAll(map);
        }
    }
    /**
     * 初始化属性值
     * @param object
     * @param map 反回的属性集合
     * @param field 属性类
     */
    private void initField(Object object,Map<String, Object> map,Field field){
        //该字段在对象-模型映射中忽略
        if(field.getAnnotation(Transient.class)!=null || Modifier.isStatic(field.getModifiers())){
            // Transient and static fields are skipped, so AbsModel's rn, appendWhere and
            // otherProperty, and constants such as serialVersionUID, never appear as keys.
            return;
        }
        //需要返回的键及值
        Object value = null;
        //取值
        try {
            // The value is read through the bean getter named after the field, not from the field
            // itself; if no readable property exists, the exception is only logged and the key is
            // still written with a null value.
            value = PropertyUtils.getProperty(object, field.getName());
        } catch (Exception e) {
            Ulog.error(e);
        }
        //格式化时间类型的值
        JsonFormat format = field.getAnnotation(JsonFormat.class);
        // Formatting applies only when the value is non-null and the annotation has a non-empty
        // pattern; the value is cast to Date, so such a pattern is expected on Date fields only.
        // AbsModel's crtDate thus becomes a string in "yyyy-MM-dd HH:mm:ss" form.
        if(value!=null&&format!=null&&!StrUtil.isNull(format.pattern())){
            value = DateUtil.date2String((Date)value, format.pattern());
        }
        //处理注解的情况
        JsonProperty column = field.getAnnotation(JsonProperty.class);
        //注解有别名，就取别名为key
        if(column!=null&&!StrUtil.isNull(column.value())){
            // The JsonProperty name becomes the key, so AbsModel's crtUser is stored as
            // "crt_user", while serno, which has no JsonProperty, keeps its field name.
            map.put(column.value(), value);
        }
        //注解没有别名，就取属性名为key
        else{
            map.put(field.getName(), value);
        }
    }
    /**
     * 设置返回的操作信息
     * @param msg 返回的操作信息
     */
    public void setSuccessMsg(Message msg)
    {
        this.msg.setSuccessMessage(msg);
    }
    /**
     * 设置返回的操作信息
     * @param msg 返回的操作信息
     */
    public void setSuccessMsg(String msg)
    {
        // The text becomes the remark of a Message with an empty code; the other String overloads
        // wrap text the same way.
        this.msg.setSuccessMessage(new Message("", msg));
    }
    /**
     * 设置返回的异常信息
     * @param msg 返回的异常信息
     */
    public void setFailMsg(Message msg)
    {
        this.msg.setFailMessage(msg);
    }
    /**
     * 设置返回的异常信息
     * @param msg 返回的异常信息
     */
    public void setFailMsg(String msg)
    {
        this.msg.setFailMessage(new Message("", msg));
    }
    /**
     * 设置返回的异常信息
     * @param msgList 返回的异常信息
     */
    public void setFailMsg(List<Message> msgList)
    {
        msg.setFailMessage(msgList);
    }
    /**
     * 设置返回的信息
     * @param msgList 返回的信息
     */
    public void setSuccessMsg(List<Message> msgList)
    {
        msg.setSuccessMessage(msgList);
    }
    /**
     * 设置返回的提示信息
     * @param msg 返回的提示信息
     */
    public void setWarnMsg(Message msg)
    {
        this.msg.setWarnMessage(msg);
    }
    /**
     * 设置返回的提示信息
     * @param msgList 返回的提示信息
     */
    public void setWarnMsg(List<Message> msgList)
    {
        msg.setWarnMessage(msgList);
    }
    /**
     * 设置返回的提示信息
     * @param msg 返回的提示信息
     */
    public void setWarnMsg(String msg)
    {
        this.msg.setWarnMessage(new Message("", msg));
    }
    /**
     * 设置返回的详细
     * @param msg
     */
    public void setDtildMsg(String msg)
    {
        this.msg.setDtildMessage(new Message("", msg));
    }
    /**
     * 设置返回的详细
     * @param msg
     */
    public void setDtildMsg(Message msg)
    {
        this.msg.setDtildMessage(msg);
    }
    /**
     * 设置返回的详细信息
     * @param msgList 返回的详细信息
     */
    public void setDtildMsg(List<Message> msgList)
    {
        msg.setDtildMessage(msgList);
    }
    /**
     * 清空返回对象
     */
    public void clear()
    {
        msg.clear();
    }
    /**
     * 把一个返回给消息体设置到现在的返回消息体中
     * @param msg
     */
    public void setReturnMsg(ReturnMsg msg){
        this.msg.setReturnMsg(msg);
    }
    /**
     * 把返回的json字符串转化为返回消息对象,
     * @param msg json字符串
     */
    public final void wrapperReturn(String msg){
        // With a null type, initData stores only the raw list of maps and skips the typed
        // conversion.
        wrapperReturn(msg, null);
    }
    /**
     * 把返回的json字符串转化为返回消息对象,
     * @param msg json字符串
     * @param requiredType data数组里面每个对象的实体类
     */
    public final <T> void wrapperReturn(String msg,Class<T> requiredType){
        // Input that StrUtil.isNull reports as null leaves the current message, data and data
        // table untouched.
        if(StrUtil.isNull(msg))return;
        Map<String, Object> map = JsonUtil.json2Map(msg);
        initMessage(map);
        initData(map,requiredType);
        initDefMap(map);
    }
    private void initMessage(Map<String, Object> map){
        @SuppressWarnings("unchecked")
        List<Map<String,Object>> msg = (List<Map<String, Object>>) map.get("msg");
        List<Message> msgList = new ArrayList<>();
        for(Map<String,Object> aMsg:msg){
            for(String key:aMsg.keySet()){
                // Each pair becomes one Message with the key as its code and the value as its
                // remark; for example, {"E01":" bad "} gives code "E01" and remark "bad", since
                // Message trims the remark.
                msgList.add(new Message(key,StrUtil.trimStr(aMsg.get(key))));
            }
        }
        // The flag is compared against exact strings, so the three checks can match at most one;
        // with any other or a missing flag, the parsed list is dropped.
        if("success".equals(map.get("flag"))){
            setSuccessMsg(msgList);
        }
        if("warn".equals(map.get("flag"))){
            setWarnMsg(msgList);
        }
        if("fail".equals(map.get("flag"))){
            setFailMsg(msgList);
        }
    }
    @SuppressWarnings("unchecked")
    private <T> void initData(Map<String, Object> map,Class<T> requiredType){
        List<Map<String,Object>> dataList = (List<Map<String,Object>>) map.get("data");
        // The raw list of maps is always stored first; when a type is given, the list is also
        // serialised back to JSON, parsed into that type and set through the typed overload.
        setDataList(dataList);
        if(requiredType==null){
            return;
        }
        setDataList(JsonUtil.json2List(JsonUtil.formatJSONArray(dataList), requiredType),requiredType);
    }
    @SuppressWarnings("unchecked")
    private void initDefMap(Map<String, Object> map){
        // The "defmap" object goes to the Map overload of setDataTable, not the reflective varargs
        // one.
        Map<String, Object> dataTable = (Map<String, Object>) map.get("defmap");
        setDataTable(dataTable);
    }
}
