package app.stats;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melsaria.rphy.pickme.bean.DataMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    private static DataMessage message(int dataId, String dataName) {
        DataMessage message = new DataMessage();
        message.setDataId(dataId);
        message.setDataName(dataName);
        message.setUploadNum(0);
        message.setTotalNum(1);
        return message;
    }

    @Test
    public void countsEachRecordAndKeepsOnlyPendingOnes() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            MessageDao store = MessageStoreFactory.create(context);
            store.saveMessage(message(7, "gift"));
            store.close();
        }
        MessageDao store = MessageStoreFactory.create(context);
        List<DataMessage> pending = store.getMessages();
        assertEquals(1, pending.size());
        assertEquals(3, pending.get(0).getDataNum());

        // two of the three sent: one stays pending
        DataMessage sent = pending.get(0);
        sent.setUploadNum(2);
        store.updateCounts(sent);
        store.close();
        store = MessageStoreFactory.create(context);
        assertEquals(1, store.getMessages().get(0).getDataNum());
        store.close();
    }
}
