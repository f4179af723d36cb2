/*
 * Declares the operations on per-event counters, kept as one row per dataId, each with a total
 * recorded count and an already uploaded count.
 */
package app.stats;

import com.melsaria.rphy.pickme.bean.DataMessage;

import java.util.List;

public interface MessageDao{

    //插入
    void insertMessage(DataMessage message);

    //该dataId不存在时返回true
    boolean lacksMessage(int dataId);

    //查询
    List<DataMessage> getMessages();

    /**
     * Returns the current counts for one dataId, or 0 when none is found.
     */
    int getUploadNum2(int dataId);

    int getTotalNum2(int dataId);

    //关闭
    void close();

    //带判断插入
    void saveMessage(DataMessage message);

    //更新次数
    void updateCounts(DataMessage message);

    //更新总数
    void updateTotal(DataMessage message);

    //是否打开
    boolean isOpen();

}
