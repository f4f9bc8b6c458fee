/*
 * Lists every stored system message in ascending timeDeparture order and scrolls to the last one.
 * onCreate runs a raw Room query synchronously on the calling thread through the MessageDao's
 * database, maps each cursor row to a SystemMessage by column name, and then copies the result
 * into the list that SystemMessageAdapter displays.
 */
package com.torleria.qianqian.activity;

import androidx.room.util.CursorUtil;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.SystemMessage;
import com.torleria.qianqian.database.AppDataBase;

import app.im.callback.ActivityStackBaseActivity;
import app.chat.adapter.SystemMessageAdapter;
import app.chat.dao.MessageDao;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends ActivityStackBaseActivity {
    public RecyclerView messageList;
    public List<SystemMessage> messages = new ArrayList<>();
    public SystemMessageAdapter messageAdapter;
    public Button backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        messageList = findViewById(R.id.message_list);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v->{
            finish();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        messageAdapter = new SystemMessageAdapter(this, messages, R.layout.my_system_message);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);
        AppDataBase db = AppDataBase.getInstance(getApplication());
        MessageDao messageDao = (MessageDao) db.getMessageDao();
        // 按发送时间查询全部系统消息
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from SYSTEMMESSAGE order by timeDeparture ", 0);
        // Room's guard against running inside a suspending transaction. After it, the query runs
        // synchronously on the calling thread, which here is the main thread.
        messageDao.database.assertNotSuspendingTransaction();
        // The false and null arguments ask for no cursor copy and no cancellation signal.
        Cursor cursor = DBUtil.query(messageDao.database, query, false, null);
        List<SystemMessage> systemMessages;
        try {
            // Indices are looked up by name once, before the loop. getColumnIndexOrThrow throws if
            // any of these columns is missing, and the finally block still runs.
            int smIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smId");
            int chatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chat");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image");
            int msgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msg");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int portraitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "portrait");
            int receiveIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receiveId");
            int senderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
            int timeDepartureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeDeparture");
            int msgIsNewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgIsNew");
            // getCount is used only to size the list up front.
            systemMessages = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SystemMessage message = new SystemMessage();
                Long smId;
                // Checked first so that a NULL smId becomes null rather than whatever number
                // getLong would give.
                if (cursor.isNull(smIdIndex)) {
                    smId = null;
                } else {
                    smId = cursor.getLong(smIdIndex);
                }
                message.setSmId(smId);
                message.setChat(cursor.getString(chatIndex));
                message.setContent(cursor.getString(contentIndex));
                message.setIcon(cursor.getString(iconIndex));
                message.setId(cursor.getString(idIndex));
                message.setImage(cursor.getString(imageIndex));
                message.setMsg(cursor.getString(msgIndex));
                message.setName(cursor.getString(nameIndex));
                message.setPortrait(cursor.getString(portraitIndex));
                message.setReceiveId(cursor.getString(receiveIdIndex));
                message.setSenderId(cursor.getString(senderIdIndex));
                message.setTimeDeparture(cursor.getString(timeDepartureIndex));
                // msgIsNew is handled the same way as smId: NULL maps to null instead of an int.
                message.setMsgIsNew(cursor.isNull(msgIsNewIndex) ? null : Integer.valueOf(cursor.getInt(msgIsNewIndex)));
                systemMessages.add(message);
            }
        } finally {
            // The cursor is closed and the query is released back to Room's pool even when a
            // column lookup throws.
            cursor.close();
            query.release();
        }
        // Cleared before adding, so the adapter's list holds exactly the rows just read.
        messages.clear();
        Log.d("TAGTAGTAG", "onCreate: "+systemMessages.size());
        messages.addAll(systemMessages);
        messageAdapter.notifyDataSetChanged();
        // Targets the last row in timeDeparture order; with no rows, the position passed is -1.
        messageList.scrollToPosition(systemMessages.size()-1);
    }
}
