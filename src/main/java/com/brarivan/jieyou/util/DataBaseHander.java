package com.brarivan.jieyou.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarivan.jieyou.bean.ChatMsgEntity;
import com.brarivan.jieyou.bean.JiexinInfo;
import com.brarivan.jieyou.message.ContactBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Both fields are static and shared by all instances; every method opens its own connection and
 * closes it before returning, so no connection is held between calls.
 */
public class DataBaseHander
{
    private static DataBaseHelper baseHelper;
    private static SQLiteDatabase database;
    /**
     * 插入消息
     * @param message
     * @param context
     * @return
     */
    public boolean insertMessage(ChatMsgEntity message, Context context){
        // Replaces the shared static helper and database, so the closeDatabase call below closes
        // the connection opened here.
        openDatabase(context);
        ContentValues values = new ContentValues();
        values.put("fromPersonSeq", message.getFrompersonSeq());
        values.put("toPersonSeq", message.getToPersonSeq());
        values.put("messageContent", message.getMessage());
        values.put("createTime", message.getDate());
        // Stored unread as "0"; queryNotReaded counts isReaded=0 rows and updateReaded sets them
        // to 1.
        values.put("isReaded", "0");//默认为0，未读
        values.put("flag", message.getFlag());
        database.insert("messages", null, values);
        closeDatabase();
        return true;
    }
    /**
     * 查询未读数
     * @param context
     * @param personSeq
     * @return
     */
    public String queryNotReaded(Context context, String personSeq){
    	// A count query always returns one row, so the result is a number string such as "3"; ""
    	// is kept only if no row comes back.
    	String count = "";
    	openDatabase(context);
    	//根据登录人的personSeq，查询未读消息数
    	Cursor cursor=database.rawQuery("select count(0) from messages where toPersonSeq=? and isReaded=0",new String[]{personSeq});
		while (cursor.moveToNext()) {
			count = cursor.getString(0);
		}
		cursor.close();
		closeDatabase();
		return count;
    }
    /**
     *   打开数据库
     */
    public static SQLiteDatabase openDatabase(Context context)
    {
        // A new helper is built on every call, for database "jieyou.db" at schema version 1.
        baseHelper = new DataBaseHelper(context, "jieyou.db", 1);
        database = baseHelper.getReadableDatabase();
        return database;
    }

    /**
     *   关闭数据库
     */
    public static void closeDatabase()
    {

        // Closes whichever database the last openDatabase call stored; database is null until
        // openDatabase has run once.
        database.close();
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    private String getDate()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 清除通讯录,并保存
     * @param contactlist
     * @param context
     */
    public void saveContactList(List<ContactBean> contactlist, Context context)
    {
        openDatabase(context);
        // Every stored contact is removed first, so the table ends up holding exactly the given
        // list; an empty list leaves it empty.
        String sql = "delete  from contacts";
        database.execSQL(sql);
        for (int i = 0; i < contactlist.size(); i++)
        {
            ContactBean cb = contactlist.get(i);
            ContentValues values = new ContentValues();
            values.put("PersonSeq", cb.getPersonSeq());
            values.put("nickName", cb.getNickName());
            values.put("contactNo", cb.getContactNo());
            values.put("icon", cb.getIcon());
            database.insert("contacts", null, values);
        }
        closeDatabase();
    }

    /**
     * 保存接信缓存
     * @param messagelist
     * @param context
     */
    public void saveMessageList(List<JiexinInfo> messagelist, Context context)
    {
        openDatabase(context);
        // Rows are only appended, with nothing cleared first, so repeated saves of the same list
        // add duplicate rows to news.
        for (int i = 0; i < messagelist.size(); i++)
        {
        	JiexinInfo jb = messagelist.get(i);
            ContentValues values = new ContentValues();
            values.put("headIcon", jb.getHead());
            values.put("messageContent", jb.getMessageContent());
            values.put("messageTime", jb.getMessageTime());
            values.put("distance", jb.getDistance());
            values.put("companyProperty", jb.getFactoryType());
            values.put("area", jb.getArea());
            values.put("nickname", jb.getTitle());
            database.insert("news", null, values);
        }
        closeDatabase();
    }

    /**
     * 查询联系方式
     * @param context
     * @param personSeq
     * @return
     */
    public static ContactBean getContactInfo(Context context, String personSeq)
    {
    	
        ContactBean cb = new ContactBean();
        try
        {
            openDatabase(context);
            // Columns are read by position 0 to 3 as personSeq, contactNo, nickName, icon, so this
            // relies on the contacts table's column order.
            String sql = "select distinct * from contacts where personSeq=?";
            Cursor cur = database.rawQuery(sql, new String[]
            { personSeq });

            // With several matching rows the last one wins; with none the bean comes back with
            // unset fields, never null.
            while (cur.moveToNext())
            {
                cb.personSeq = cur.getString(0);
                cb.contactNo = cur.getString(1);
                cb.nickName = cur.getString(2);
                cb.icon = cur.getString(3);
            }
            cur.close();
            closeDatabase();
        } catch (Exception e)
        {
            // On failure the bean is still returned, possibly partly filled, and the database may
            // be left open.
            e.printStackTrace();
        }
        return cb;
    }

    /**
     * 获取apikey
     * @param activity
     * @return
     */
    public String getApiKey(Activity activity)
    {
        String api_key = "";
        try
        {
            ApplicationInfo mInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // "" is returned only when the package lookup fails.
            api_key = mInfo.metaData.getString("api_key");
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return api_key;
    }

    /**
     * 更新消息为已读
     * @param context
     * @param fromPersonSeq
     */
	public void updateReaded(Context context, String fromPersonSeq) {
		openDatabase(context);
		// Marks every message from this sender as read, whatever its recipient.
		database.execSQL("update   messages  set  isreaded  = 1 where fromPersonSeq=?", new Object[]{fromPersonSeq});
        closeDatabase();
	}
	
	/**
	 * 根据发送人和接收人查询聊天信息
	 * @param expertSeq
	 * @param toPersonSeq
	 * @param context
	 * @param limitMax
	 * @return
	 */
	public List<ChatMsgEntity> queryChatByExpertSeq(String expertSeq, String toPersonSeq, Context context, int limitMax){
		List<ChatMsgEntity> chatMsgs = new ArrayList<ChatMsgEntity>();
		openDatabase(context);
		// Newest first, so the list is in reverse time order; createTime is compared as stored
		// text, and limitMax is passed as a string, e.g. 20 becomes "20".
		Cursor cursor=database.rawQuery("  select * from messages where fromPersonSeq=? and toPersonSeq=?  order by createTime desc limit 0,? ",new String[]{expertSeq,toPersonSeq,limitMax+""});
		while(cursor.moveToNext()){
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setMessage(cursor.getString(cursor.getColumnIndex("messageContent")));
			entity.setDate(cursor.getString(cursor.getColumnIndex("createTime")));
			String flag = cursor.getString(cursor.getColumnIndex("flag"));
			// Only flag "0" gives msgType true; any other value, null included, gives false.
			if("0".equals(flag)){
				entity.setMsgType(true);
			}else{
				entity.setMsgType(false);
			}
			chatMsgs.add(entity);
		}
		cursor.close();
		closeDatabase();
		return chatMsgs;
	}
}
