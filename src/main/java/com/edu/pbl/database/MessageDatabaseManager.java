package com.edu.pbl.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.config.AppContextHolder;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.database.bean.RoomBean;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MessageDatabaseManager {
	private DataBaseHelper dbHelper;
	static MessageDatabaseManager instance;
	
	private MessageDatabaseManager(Context appContext){
		dbHelper = DataBaseHelper.getInstance(AppContextHolder.context);
	}
	
	/**
	 * Returns the shared manager. After closeDatabase has run, the next call creates a new one.
	 */
	public static MessageDatabaseManager getInstance(Context appContext){
		if (instance == null){
			instance = new MessageDatabaseManager(appContext);
		}
		return instance;
	}
	
	/**
	 * Closes the helper's database and clears the singleton. References to the old manager
	 * obtained earlier stay in the callers' hands.
	 */
	public void closeDatabase(){
		if (dbHelper != null){
			dbHelper.closeDB();
		}
		instance = null;
	}
	
	// dump message_table
	public void dumpMessageTable(int maxRecords, int sortType){
		// sortType 1 lists the newest ids first, and any other value keeps SQLite's order.
		// maxRecords of 0 or less means no limit. For example, 20 with sortType 1 appends "order
		// by id desc limit 0, 20".
		String sSql = "";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Cursor queryCursor = null;
		String tableName =  "message_table";
		 
		try {
		      db = dbHelper.getReadableDatabase();
		      sSql = "select * from " + tableName + " ";
		      if (sortType == 1){	       
		    	  sSql += " " + " order by id desc";
		    	  
		      }//end of if
		      
		      if (maxRecords > 0){
		    	  sSql += " limit 0, " + maxRecords;
		      }//end of if
		      
		      Log.i("--DB--", "------------ database dump " + "------------\t | ");
		      
		      queryCursor = db.rawQuery("select count (*) from " + tableName, null);
		      while (queryCursor.moveToNext()) {
		    	  Log.i("--DB--", "------------ table: " + tableName + ", total records: " + queryCursor.getString(0)  + " ------------\t | " );
		      }//end of while	      
		        
		      Log.i("--DB--", "" + "id" + "\t | "
		    		  						+ "roomTableId" + "\t | "
		    		  						+ "roomId" + "\t | "
							    			+ "type" + "\t | "
							    			+ "content" + "\t | "
							    			+ "senderId" + "\t | "
		     								+ "replyee" + "\t | "
							    			+ "serverMessId" + "\t | "
							    			+ "fileUri" + "\t | "				    		
		    		  						+ "remindUserIds" + "\t | "
							    			+ "senderMessId" + "\t | "
							    			+ "createTime" + "\t | "
							    			+ "noteExt" + "\t | "
							    			+ "noteLength" + "\t | "
							    			+ "noteSize" + "\t | "
							    			+ "noteName" + "\t | "
							    			+ "noteThumb" + "\t | "
	     									+ "localFilePath" + "\t | "
							    			+ "remark" + "\t | "
							    			+ "sentStatus" + "\t | "
	     									+ "readStatus");
		      
		      cursor = db.rawQuery(sSql, null);
		      while (cursor.moveToNext()) {		    	 
		    	  // Values are read by position, so this has to follow the table's physical column
		    	  // order, which the header above spells out. A table with fewer columns throws,
		    	  // and the throw is only logged.
		    	  Log.i("--DB--", cursor.getString(0) + "\t | " + cursor.getString(1) + "\t | "
						    			+ cursor.getString(2) + "\t | "
						    			+ cursor.getString(3) + "\t | "
						    			+ cursor.getString(4) + "\t | "
						    			+ cursor.getString(5) + "\t | "
						    			+ cursor.getString(6) + "\t | "
						    			+ cursor.getString(7) + "\t | "
						    			+ cursor.getString(8) + "\t | "	
						    			+ cursor.getString(9) + "\t | "
						    			+ cursor.getString(10) + "\t | "															    			
						    			+ cursor.getString(11) + "\t | "
						    			+ cursor.getString(12) + "\t | "
						    			+ cursor.getString(13) + "\t | "
						    			+ cursor.getString(14) + "\t | "
						    			+ cursor.getString(15) + "\t | "
						    			+ cursor.getString(16) + "\t | "
						    			+ cursor.getString(17) + "\t | "
										+ cursor.getString(18) + "\t | "
										+ cursor.getString(19)
										+ cursor.getString(20));
		      }//end of while	
		  } catch (Exception ex) {
		      ex.printStackTrace();
		      Log.e("--- DB Exception ---", "Exception: " + ex.getMessage() + " | Method Name: dumoDBMsgTable() | SQL: " + sSql, ex);
		      
		  }//end of try
		  finally{
			  if (cursor != null){
				cursor.close();
				cursor = null;
			  }
			  
			  if (queryCursor != null){
				  queryCursor.close();
				  queryCursor = null;
			  }
			  
			  if (db != null){	
				// Each method opens and closes the database on its own, so no connection stays
				// open between calls.
				db.close();
				db = null;
			  }//end of if			  
		  }//end of try
	}//end of dumpMessageTable()
	
	
	// dump room_table
	public void dumpRoomTable(int maxRecords, int sortType){
		// This works like dumpMessageTable, with the same meaning for sortType and maxRecords,
		// applied to room_table.
		String sSql = "";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Cursor queryCursor = null;
		String tableName =  "room_table";
		 
		try {
		      db = dbHelper.getReadableDatabase();
		      sSql = "select * from " + tableName + " ";
		      if (sortType == 1){	       
		    	  sSql += " " + " order by id desc";
		    	  
		      }//end of if
		      
		      if (maxRecords > 0){
		    	  sSql += " limit 0, " + maxRecords;
		      }//end of if
		      
		      Log.i("--DB--", "------------ database dump " + "------------\t | ");
		      
		      queryCursor = db.rawQuery("select count (*) from " + tableName, null);
		      while (queryCursor.moveToNext()) {
		    	  Log.i("--DB--", "------------ table: " + tableName + ", total records: " + queryCursor.getString(0)  + " ------------\t | " );
		      }//end of while	      
		        
		      Log.i("--DB--", "" + "id" + "\t | "
		    		  						+ "roomId" + "\t | "
		    		  						+ "tagging" + "\t | "
							    			+ "createTime" + "\t | "
							    			+ "ownerId" + "\t | "
							    			+ "remark");				    		
		    		 
		      
		      cursor = db.rawQuery(sSql, null);
		      while (cursor.moveToNext()) {		    	 
		    	  // Positions 0 to 5 follow the header above. A change to room_table's column
		    	  // order has to be made in both places.
		    	  Log.i("--DB--", cursor.getString(0) + "\t | " + cursor.getString(1) + "\t | "
						    			+ cursor.getString(2) + "\t | "
						    			+ cursor.getString(3) + "\t | "
						    			+ cursor.getString(4) + "\t | "
						    			+ cursor.getString(5));
		      }//end of while	
		  } catch (Exception ex) {
		      ex.printStackTrace();
		      Log.e("--- DB Exception ---", "Exception: " + ex.getMessage() + " | Method Name: dumoDBRoomTable() | SQL: " + sSql, ex);
		      
		  }//end of try
		  finally{
			  if (cursor != null){
				cursor.close();
				cursor = null;
			  }
			  
			  if (queryCursor != null){
				  queryCursor.close();
				  queryCursor = null;
				}
			  
			  if (db != null){	
				db.close();
				db = null;
			  }//end of if			  
		  }//end of try
	}//end of dumpRoomTable()
	
	
	/**
	 * @param 1. messageBean
	 * @param 2. ownerId OwnerID
	 * @return true, false
	 * */
	public boolean insertMessageData2(MessageBean _messageBean, String _ownerId){
		// An empty or null owner ID returns false before any database access.
		String ownerId = AppUtils.nullToEmpty(_ownerId);
		if ("".equals(ownerId)){
			Log.i("--- DB Exception ---", "Failed to execute method insertMessageData(), reason: Invalid Parameter! ownerId = " + _ownerId);
			return false;
		}
		
		SQLiteDatabase db = null;		
		Cursor queryCursor = null;
		Cursor returnCursor = null;
		int roomTableId = 0;
		boolean operationResult = false;
		String sql = "";
		
		try {
			if (_messageBean != null && _ownerId != null){
			  db = dbHelper.getWritableDatabase();
			  String roomId = _messageBean.getRoomId();
			  db.beginTransaction();
			  
			  roomTableId = _messageBean.getRoomTableId();
			  // A roomTableId of 0 in the bean means the room row is not known yet. It is then
			  // looked up by roomId and owner, and the first match is used.
			  if (roomTableId == 0) {
				  sql = "select * from room_table where roomId like ? and ownerId like ?";		   	  
				  queryCursor = db.rawQuery(sql, new String[] {"" + roomId, _ownerId});
				  if (queryCursor.moveToNext()) {
					  roomTableId = queryCursor.getInt(queryCursor.getColumnIndex("id"));
				  }//end of if
			  } 
			  
			  // If no room row exists for this room and owner, one is created and its id is read
			  // back inside the same transaction.
			  if (roomTableId == 0){
				  sql = "INSERT INTO room_table (roomId, tagging, ownerId, createTime, remark) VALUES (?, ?, ?, ?, ?)";
				  
				  Object[] messages = new Object[] {
						  								roomId + "",
						  								"",
						  								_ownerId + "",
						  								String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()))),
						  								""		
	      						};
				  db.execSQL(sql, messages);
				  
				  sql = "select * from room_table where roomId like ? and ownerId like ?";		   	  
				  returnCursor = db.rawQuery(sql, new String[] {"" + roomId, _ownerId});
				  if (returnCursor.moveToNext()) {
					  roomTableId = returnCursor.getInt(returnCursor.getColumnIndex("id"));
				  }//end of if
			  }//end of if
			  
			  // If no room row id could be found or created, the exception below reaches the
			  // catch. The transaction is not marked successful and the method returns false.
			  if (roomTableId != 0){
			  		  ContentValues values = new ContentValues();
	
			  		  values.put("type", _messageBean.getType());
			  		  values.put("roomTableId", roomTableId);
					  values.put("roomId", _messageBean.getRoomId());
					  values.put("senderId", _messageBean.getSenderId());
					  values.put("senderMessId", _messageBean.getSenderMessId());
					  values.put("serverMessId", _messageBean.getServerMessId());
					  values.put("content", _messageBean.getContent());
					  values.put("remindUserIds", _messageBean.getRemindUserIds());
					  values.put("replyee", _messageBean.getReplyee());
					  values.put("fileUri", _messageBean.getFileUri());
					  values.put("noteExt", _messageBean.getNoteExt());
					  values.put("noteName", _messageBean.getNoteName());
					  values.put("noteLength", _messageBean.getNoteLength());
					  values.put("noteSize", _messageBean.getNoteSize());
					  values.put("noteThumb", _messageBean.getNoteThumb());
					  values.put("createTime", _messageBean.getCreateTime());
					  values.put("localFilePath", _messageBean.getLocalFilePath());
					  values.put("remark", _messageBean.getRemark());
					  values.put("sentStatus", _messageBean.getSentStatus());
					  values.put("readStatus", _messageBean.getReadStatus());
					  
					  long nResult = db.insert("message_table", null, values);
					  // The transaction is marked successful before nResult is checked. A room row
					  // created above is kept even when the message insert returns -1 and the
					  // method returns false.
					  db.setTransactionSuccessful();
					  operationResult = (nResult > 0)?true:false;  
			  }else{
				  // if tableId still has not been retrieved...
				  throw new Exception("Database operation failed! Can NOT get Room ID!");
			  }//end of if
			  		  
			}else{
				Log.i("--- DB Exception ---", "Failed to execute method insertMessageData(), reason: Invalid Parameter! messageBean = " + _messageBean + ", ownerId = " + _ownerId);
			}//end of if
		  
		  } catch (Exception ex) {
		      ex.printStackTrace();
		      Log.e("--- DB Exception ---", "Exception: " + ex.getMessage() + " | Method Name: insertMessageData() | SQL: " + sql, ex);		      
		  }//end of try
		  finally{
			  if (queryCursor != null){
				  queryCursor.close();
				  queryCursor = null;
			  }
			  
			  if (returnCursor != null){
				  returnCursor.close();
				  returnCursor = null;
			  }
			  
			  if (db != null){	
				// endTransaction commits only if setTransactionSuccessful ran and rolls back
				// otherwise. It has to run before close.
				db.endTransaction();
				db.close();
				db = null;
			  }			  
		  }//end of try
		
		return operationResult;
	}//end of insertMessageData2()
	
	
	/**
	 * @param messageBeans messages to store
	 * @param _currentEmployeeID current user ID, also the room owner
	 * @param _roomId room ID
	 * @return HashMap with "executeResult" and "insertNum"
	 * */
	public HashMap<String, String> insertMessageDataBatch2(List<MessageBean> messageBeans, String _currentEmployeeID, String _roomId){
		
		HashMap<String, String> insertEndMap=new HashMap<String, String>();
		
		SQLiteDatabase db = null;		
		Cursor queryCursor = null;
		Cursor returnCursor = null;
		
		int roomTableId = 0;
		boolean operationResult = false;
		String sql = "";
		List<MessageBean> messageBeans_update = new LinkedList<MessageBean>();
		List<MessageBean> messageBeans_insert = new LinkedList<MessageBean>();
	
		try {
			// The call needs a non-empty list plus a non-empty employee ID and room ID. Otherwise
			// nothing is touched, and the map reports executeResult false and insertNum 0.
			if (messageBeans != null && messageBeans.size() > 0 
					&& !"".equals(AppUtils.nullToEmpty(_currentEmployeeID)) 
				    && !"".equals(AppUtils.nullToEmpty(_roomId))
					){
			  db = dbHelper.getWritableDatabase();
			  
			  // unsent local messages of the current user (no server ID yet)
			  List<String> sendMessIdsArr = new LinkedList<String>();
	          sql = "select senderMessId from message_table m, room_table r where m.serverMessId = '0' and m.senderId = ? and m.roomTableId = r.id and r.roomId like ? and r.ownerId like ?";
	          queryCursor=db.rawQuery(sql, new String[] {_currentEmployeeID, _roomId, _currentEmployeeID});	          
	          while (queryCursor.moveToNext()) {	        
	        	sendMessIdsArr.add(queryCursor.getString(0));
	          }
	          
	          List<String> senderMessIdList=sendMessIdsArr;
	          
	          // A bean counts as an update only when the current user sent it and its senderMessId
	          // matches a local row still waiting for a server ID. Every other bean, including
	          // ones from other senders that reuse the same senderMessId, goes to the insert list.
	          for (int i=0;i<messageBeans.size();i++) {
				MessageBean tmpChatBean=messageBeans.get(i);
				String senderMessId=tmpChatBean.getSenderMessId();
				if (_currentEmployeeID.equals(tmpChatBean.getSenderId())&&senderMessIdList.contains(senderMessId)) {
					messageBeans_update.add(tmpChatBean);
				}else {
					messageBeans_insert.add(tmpChatBean);
				}
			}
	          
	          Log.i("-- local senderMessIds", senderMessIdList.size()+"");
	          Log.i("-- messagesForUpdate", messageBeans_update.size()+"");
	          Log.i("-- messagesForInsert", messageBeans_insert.size()+"");
	          
	          if (messageBeans_insert.size()>0) {
				// The insert list is written in ascending serverMessId order, so new rows get
				// local ids in server order. For example, server IDs 7, 5, 6 are inserted as 5, 6,
				// 7.
				Collections.sort(messageBeans_insert, new Comparator<MessageBean>() {
					@Override
					public int compare(MessageBean lhs, MessageBean rhs) {
						return lhs.getServerMessId()-rhs.getServerMessId();
					}
				});
			}
	          
			
			// The transaction begins after the read-only classification above. The room lookup or
			// creation, the updates and the inserts below then commit together. A throw skips
			// setTransactionSuccessful, so endTransaction in the finally block rolls all of them
			// back.
			db.beginTransaction();
			  
			roomTableId = 0;
			
				// The room row is looked up, or created if it is missing, only when at least one
				// bean has to be written.
				if (messageBeans_update.size() > 0 || messageBeans_insert.size() > 0) {
		    	  sql = "select * from room_table where roomId like ? and ownerId like ?";		   	  
		    	  queryCursor = db.rawQuery(sql, new String[] {_roomId, _currentEmployeeID});
		    	  if (queryCursor.moveToNext()) {
			    	  roomTableId = queryCursor.getInt(queryCursor.getColumnIndex("id"));
		    	  }//end of if
			  
				if (roomTableId == 0){
					  sql = "INSERT INTO room_table (roomId, tagging, ownerId, createTime, remark) VALUES (?, ?, ?, ?, ?)";
					  
					  Object[] messages = new Object[] {
							  								_roomId + "",
							  								"",
							  								_currentEmployeeID + "",
							  								String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()))),
							  								""		
		      						};
					  db.execSQL(sql, messages);
					  
					  sql = "select * from room_table where roomId like ? and ownerId like ?";		   	  
					  returnCursor = db.rawQuery(sql, new String[] {_roomId, _currentEmployeeID});
					  if (returnCursor.moveToNext()) {
						  roomTableId = returnCursor.getInt(returnCursor.getColumnIndex("id"));
					  }//end of if
				  }//end of if
				
				// Without a room row id, no message can be linked to a room. The throw aborts the
				// whole batch, and the finally block rolls it back.
				if (roomTableId == 0){
					throw new Exception("Database operation failed! Can NOT get Room ID!");
				}//end of if
						
				if (messageBeans_update.size() > 0) {
		          // This turns a locally stored outgoing message into its server copy. It takes
		          // the server ID, clears sentStatus to '' and copies the server's fileUri,
		          // noteSize, noteThumb and createTime. The row is matched by senderMessId within
		          // this room row only.
		          sql = "UPDATE message_table SET serverMessId = ?, sentStatus = '', fileUri = ?, noteSize = ?, noteThumb = ?, createTime = ? WHERE senderMessId = ? and roomTableId = ?";	      
		          for (int i = 0; i < messageBeans_update.size(); i++){
		        	  MessageBean tmpChatBean = messageBeans_update.get(i);
		        	  Object[] updates = new Object[] { "" + tmpChatBean.getServerMessId(), 
		        			  							"" + tmpChatBean.getFileUri(), 
		        			  							"" + tmpChatBean.getNoteSize(),
		        			  							"" + tmpChatBean.getNoteThumb(),
		        			  							"" + tmpChatBean.getCreateTime(),
		        			  							"" + tmpChatBean.getSenderMessId(),
		        			  							"" + roomTableId};     			  
		      		  db.execSQL(sql, updates);	  
		          }//end of for	  
				}//end of if
		          	          
		          if (messageBeans_insert.size() > 0){	    	  	    	  
		        	  // The single-row source (select '-1') plus NOT EXISTS makes this statement
		        	  // write one row only when the room row has no message with the same
		        	  // serverMessId yet. A message delivered twice is skipped without an error,
		        	  // and no count is reported back.
		        	  sql = "insert into message_table (type, roomId, roomTableId, senderId, senderMessId, serverMessId, content, remindUserIds, replyee, fileUri, noteExt, noteLength, noteSize, noteName, noteThumb, createTime, localFilePath, remark, sentStatus, readStatus) " +
				    		   "SELECT DISTINCT ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? " +
				    		   "FROM (select '-1') " +
				    		   "WHERE NOT EXISTS (SELECT 1 FROM message_table m WHERE m.serverMessId = ? AND m.roomTableId = ?)";
		    	  
		        	  for (int i = 0; i < messageBeans_insert.size(); i++) {
		    				MessageBean tmpChatBean = messageBeans_insert.get(i);
		    				
		    				// Every bean is filed under the room row of _roomId, whatever the
		    				// bean's own roomId says. sentStatus is always stored as '' for
		    				// inserted messages.
		    				Object[] messages = new Object[] { "" + tmpChatBean.getType(), 
		    													"" + tmpChatBean.getRoomId(), 
		    													"" + roomTableId, 
		    													"" + tmpChatBean.getSenderId(),
		    													"" + tmpChatBean.getSenderMessId(),
		    													"" + tmpChatBean.getServerMessId(),
		    													"" + tmpChatBean.getContent(),
		    													"" + tmpChatBean.getRemindUserIds(),
		    													"" + tmpChatBean.getReplyee(),
		    													"" + tmpChatBean.getFileUri(),
		    													"" + tmpChatBean.getNoteExt(),
		    													"" + tmpChatBean.getNoteLength(),
		    													"" + tmpChatBean.getNoteSize(),
		    													"" + tmpChatBean.getNoteName(),
		    													"" + tmpChatBean.getNoteThumb(),
		    													"" + tmpChatBean.getCreateTime(),
		    													"" + tmpChatBean.getLocalFilePath(),
		    													"" + tmpChatBean.getRemark(),
		    													"",
		    													"" + tmpChatBean.getReadStatus(),
		    													// param for sub query.
		    													"" + tmpChatBean.getServerMessId(),
		    													"" + roomTableId
		    								};
		    				db.execSQL(sql, messages);
		    			}// end of for
		  	      }//end of if  		 		    	  	    	  
				}//end of if
				db.setTransactionSuccessful();
				operationResult = true;
			  		  
			}else{
				Log.i("--- DB Exception ---", "Failed to execute method insertMessageDataBatch(), reason: Invalid Parameter! roomId = " + _roomId + ", currentEmployeeId = " + _currentEmployeeID);
			}//end of if
		  
		  } catch (Exception ex) {
		      ex.printStackTrace();
		      Log.e("--- DB Exception ---", "Exception: " + ex.getMessage() + " | Method Name: insertMessageDataBatch() | SQL: " + sql, ex);		      
		  }//end of try
		  finally{
			  if (queryCursor != null){
				  queryCursor.close();
				  queryCursor = null;
			  }
			  
			  if (returnCursor != null){
				  returnCursor.close();
				  returnCursor = null;
			  }
			  
			  if (db != null){	
				db.endTransaction();
				db.close();
				db = null;
			  }			  
		  }//end of try
		
		insertEndMap.put("executeResult", "" + operationResult);
		// insertNum is the number of beans routed to the insert branch, not the number of rows
		// written. Beans skipped by the NOT EXISTS guard still count, and the value is reported
		// even when executeResult is false.
		insertEndMap.put("insertNum",messageBeans_insert.size()+"");
		return insertEndMap;
	}//end of insertMessageDataBatch2()
	
	/**
	 * @param message ID
	 * @return true, false
	 * */
	public boolean deleteMessageBySenderMessId(String senderMessId){
	      SQLiteDatabase db = dbHelper.getWritableDatabase();		  
	      // Deletes every row with this senderMessId in any room. It returns true if at least one
	      // row went.
	      long nResult = db.delete("message_table", "senderMessId = ? ", new String[] {senderMessId});
	      // closeDatabase also drops the singleton, so the next getInstance call builds a new
	      // manager.
	      closeDatabase();
		  return (nResult > 0)?true:false;
	}//end of deleteMessageBySenderMessId()
	
	/**
	 * @param Room DataBean
	 * @return true, false
	 * */
	public boolean insertRoomTableData(RoomBean roomBean){
		// No check for an existing row with the same roomId and ownerId is made here. db.insert
		// returns -1 on failure, which gives false.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("roomId", roomBean.getRoomId());
		values.put("tagging", roomBean.getTagging());
		values.put("ownerId", roomBean.getOwnerId());
		values.put("createTime", roomBean.getCreateTime());
		values.put("remark", roomBean.getRemark());
		
		long nResult = db.insert("room_table", null, values);
		
		closeDatabase();
		
		return nResult > 0;
	}
	
	
	/**
	 * @param 1. roomId
	 * @param 2. ownerId current user ID
	 * @return List<MessageBean> MessageBean's List
	 * */
	public List<MessageBean> queryMessagesByRoomId(String _roomId, String _ownerId){
		String roomId = AppUtils.nullToEmpty(_roomId);
	    List<MessageBean> messageBeans = new ArrayList<MessageBean>();
	    	    
		if ("".equals(roomId) || "".equals(AppUtils.nullToEmpty(_ownerId))){
			Log.i("--- DB Exception ---", "Failed to execute method queryMessageByRoomId(), reason: Invalid Parameter! roomId = " + _roomId + ", ownerId = " + _ownerId);
			return messageBeans;
		}
	          
	      SQLiteDatabase db = null;
	      Cursor cursor = null;
	      
	      String sSql = "";
	      try {
	          db = dbHelper.getReadableDatabase();
	          
	          // The join returns only messages whose room row belongs to this owner, so each owner
	          // sees only their own room row's messages.
	          sSql = "select * from message_table m, room_table r where m.roomTableId = r.id and r.roomId like ? and r.ownerId like ?";
	          cursor = db.rawQuery(sSql, new String[] {_roomId, _ownerId});
	          
	          while (cursor.moveToNext()) {		    	 
	        	  messageBeans.add(cursorToMessageBean(cursor));
	          }//end of while	          
		  } catch (Exception ex) {
		      ex.printStackTrace();
		      Log.e("--- DB Exception ---", "Exception: " + ex.getMessage() + " | Method Name: queryMessageByRoomId() | SQL: " + sSql, ex);		      
		  }//end of try
		  finally{
			  if (cursor != null){
				  cursor.close();
				  cursor = null;
			  }//end of if
			  
			  if (db != null){	
				db.close();
				db = null;
			  }//end of if
		  }//end of try
		  
		  return messageBeans;		  
	}//end of queryMessagesByRoomId()
	
	
	/**
	 * @param 1. roomId
	 * @param 2. List<MedicalClassTeamMembers> chaterId's List
	 * @param 3. ownerId current user ID
	 * @return List<MessageBean> MessageBean's List
	 * */
	public List<MessageBean> queryMessagesByEmployeeId(String _roomId, List<MedicalClassTeamMembers> chaters, String _ownerId){
		String roomId = AppUtils.nullToEmpty(_roomId);
	    List<MessageBean> messageBeans = new ArrayList<MessageBean>();
	    	    
		if ("".equals(roomId) || "".equals(AppUtils.nullToEmpty(_ownerId))){
			Log.i("--- DB Exception ---", "Failed to execute method queryMessageByEmployeeID(), reason: Invalid Parameter! roomId = " + _roomId + ", ownerId = " + _ownerId);
			return messageBeans;
		}
	          
	      SQLiteDatabase db = null;
	      Cursor cursor = null;
	      
	      String sSql = "";
	      
	      try {
	          db = dbHelper.getReadableDatabase();
	          
	          // The IN list gets one placeholder per member. An empty member list makes
	          // makePlaceholders throw. That throw is caught below, and an empty list is returned.
	          sSql = "select * from message_table m, room_table r where m.roomTableId = r.id and r.roomId like ? and r.ownerId like ? and m.senderId in (" + makePlaceholders(chaters.size()) + ") ";
	          
	          String employeeIdStr = "";
	          for (int j = 0; j < chaters.size(); j++){
	        	  employeeIdStr += chaters.get(j).getEmployeeID() + ",";
	          }//end of for
	          
	          // This drops the trailing comma so that split yields exactly one ID per member. For
	          // example, members "a" and "b" give "a,b," → "a,b" → {"a","b"}, and the arguments
	          // become {roomId, ownerId, "a", "b"}.
	          if (employeeIdStr.length() > 1){
	        	  employeeIdStr = employeeIdStr.substring(0, employeeIdStr.length() - 1);
	          }//end of if
	          
	          // room and owner first, then the sender IDs for the IN list
	          String[] employeeIds = employeeIdStr.split(",");
	          String[] selectionArgs = new String[employeeIds.length + 2];
	          selectionArgs[0] = _roomId;
	          selectionArgs[1] = _ownerId;
	          System.arraycopy(employeeIds, 0, selectionArgs, 2, employeeIds.length);
	          
	          cursor = db.rawQuery(sSql, selectionArgs);

	          Logger.error("sql====",sSql);
              
	          while (cursor.moveToNext()) {		    	 
	        	  messageBeans.add(cursorToMessageBean(cursor));
	          }//end of while	          
		  } catch (Exception ex) {
		      ex.printStackTrace();
		      Log.e("--- DB Exception ---", "Exception: " + ex.getMessage() + " | Method Name: queryMessageByEmployeeID() | SQL: " + sSql, ex);		      
		  }//end of try
		  finally{
			  if (cursor != null){
				  cursor.close();
				  cursor = null;
			  }//end of if
			  
			  if (db != null){	
				db.close();
				db = null;
			  }//end of if
		  }//end of try

		  return messageBeans;		  
	}//end of queryMessagesByEmployeeId()
	
	
	
	/**
	 * @param room ID
	 * @param ownerId current user ID
	 * @return HashMap<String, MessageBean>
	 * @key FirstUnread
	 * @key FirstAt
	 * */
	public HashMap<String, MessageBean> queryFirstUnreadMessages(String _roomId, String _ownerId){
	   	 // Returns null on invalid parameters, or when the query fails before the map is built.
	   	 // Otherwise it returns a map that holds "FirstUnread" and/or "FirstAt" only when such a
	   	 // message was found, so the map may be empty.
	   	 HashMap<String, MessageBean> tmpFirstUnreadMap = null;
	   	 String strRoomId = AppUtils.nullToEmpty(_roomId);
	   	 if ("".equals(strRoomId) || "".equals(AppUtils.nullToEmpty(_ownerId))){
	   		Log.i("--- DB Exception ---", "Failed to execute method queryFirstUnreadMsg(), reason: Invalid Parameter! roomId = " + _roomId + ", ownerId = " + _ownerId);
	   		return tmpFirstUnreadMap;
		 }
	   	 
	     SQLiteDatabase db = null;	     
	     Cursor unreadCursor = null;
	     Cursor atCursor = null;	    
	     String sSql = "";
	     
	     try {
	          db = dbHelper.getReadableDatabase();
	          MessageBean firstMsg = null;
	          // readStatus '0' marks an unread message. updateMessagesToRead turns it into '1'.
	          sSql = "select * from message_table m, room_table r where m.roomTableId = r.id and r.roomId like ? and r.ownerId like ? and m.readStatus like '0' limit 0,1";
	          unreadCursor = db.rawQuery(sSql, new String[] {_roomId, _ownerId});
	          if (unreadCursor.moveToNext()) {		    	 
	        	  firstMsg = cursorToMessageBean(unreadCursor);
	          }//end of if
	          
	          MessageBean firstAtMsg = null;
	          sSql = "select * from message_table m, room_table r where m.roomTableId = r.id and r.roomId like ? and r.ownerId like ? and m.readStatus like '0' and m.remindUserIds like ? limit 0,1";
	          atCursor = db.rawQuery(sSql, new String[] {_roomId, _ownerId, _ownerId}); 
	          if (atCursor.moveToNext()) {		    	 
	        	  firstAtMsg = cursorToMessageBean(atCursor);
	          }//end of if
	          
	          tmpFirstUnreadMap = new HashMap<String, MessageBean>();
	          if (firstMsg != null){
	        	  tmpFirstUnreadMap.put("FirstUnread", firstMsg);	
	          }//end of if
	          
	          if (firstAtMsg != null){
	        	  tmpFirstUnreadMap.put("FirstAt", firstAtMsg);
	          }//end of if	         	         
	     } catch (Exception ex) {
		      ex.printStackTrace();
		      Log.e("--- DB Exception ---", "Exception: " + ex.getMessage() + " | Method Name: queryFirstUnreadMsg() | SQL: " + sSql, ex);		      
		  }//end of try
		  finally{
			  if (unreadCursor != null){
				  unreadCursor.close();
				  unreadCursor = null;
			  }//end of if
			  
			  if (atCursor != null){
				  atCursor.close();
				  atCursor = null;
			  }
			  
			  if (db != null){	
				db.close();
				db = null;
			  }//end of if
		  }//end of try
		  
		  return  tmpFirstUnreadMap;
	}
	
	
	/**
	 * @param roomId
	 * @param ownerId
	 * @return List<RoomBean>
	 * */
	public List<RoomBean> queryTaggingByRoomId2(String _roomId, String _ownerId){
		 String roomId = AppUtils.nullToEmpty(_roomId);
	    List<RoomBean> roomTableBeans = new ArrayList<RoomBean>();
	    	    
		if ("".equals(roomId) || "".equals(AppUtils.nullToEmpty(_ownerId))){
			Log.i("--- DB Exception ---", "Failed to execute method queryTaggingByRoomId(), reason: Invalid Parameter! roomId = " + _roomId + ", ownerId = " + _ownerId);
			return roomTableBeans;
		}
	          
	      SQLiteDatabase db = null;
	      Cursor cursor = null;
	      
	      String sSql = "";
	      try {
	          db = dbHelper.getReadableDatabase();
	          
	          sSql = "select * from room_table where roomId like ? and ownerId like ?";
	          cursor = db.rawQuery(sSql, new String[] {_roomId, _ownerId});
	          
	          while (cursor.moveToNext()) {		    	 
	        	  roomTableBeans.add(cursorToRoomTableBean(cursor));
	          }//end of while	          
		  } catch (Exception ex) {
		      ex.printStackTrace();
		      Log.e("--- DB Exception ---", "Exception: " + ex.getMessage() + " | Method Name: queryTaggingByRoomId() | SQL: " + sSql, ex);		      
		  }//end of try
		  finally{
			  if (cursor != null){
				  cursor.close();
				  cursor = null;
			  }//end of if
			  
			  if (db != null){	
				db.close();
				db = null;
			  }//end of if
		  }//end of try
		    
	    return roomTableBeans;
	}
	
	
	/**
	 * @param roomId
	 * @param ownerId
	 * @return number of unread messages, -1 on invalid parameters
	 * */
	public int queryUnreadMessageCount(String _roomId, String _ownerId){
		  // The result stays -1 both on invalid parameters and when the query throws. Only a
		  // successful count returns 0 or more.
		  String strRoomId = AppUtils.nullToEmpty(_roomId);
		  int unreadMsgNumber = -1;
		  
		  if ("".equals(strRoomId) || "".equals(AppUtils.nullToEmpty(_ownerId))){
			  Log.i("--- DB Exception ---", "Failed to execute method queryUnreadMsgNum(), reason: Invalid Parameter! roomId = " + _roomId + ", ownerId = " + _ownerId);
			  return unreadMsgNumber;
		  }
		    
	      SQLiteDatabase db = null;
	      Cursor cursor = null;
		      
	      String sSql = "";
	      try {
	          db = dbHelper.getReadableDatabase();
	          
	          sSql = "select count(*) from message_table m, room_table r where m.roomTableId = r.id and r.roomId like ? and r.ownerId like ? and m.readStatus like '0'";		          
	          cursor = db.rawQuery(sSql, new String[] {_roomId, _ownerId});
	          if (cursor.moveToNext()) {
	        	  unreadMsgNumber = cursor.getInt(0);
	          }//end of if
		  } catch (Exception ex) {
		      ex.printStackTrace();
		      Log.e("--- DB Exception ---", "Exception: " + ex.getMessage() + " | Method Name: queryUnreadMsgNum() | SQL: " + sSql, ex);		      
		  }//end of try
		  finally{
			  if (cursor != null){
				  cursor.close();
				  cursor = null;
			  }//end of if
			  
			  if (db != null){	
				db.close();
				db = null;
			  }//end of if
		  }//end of try
		    
	    return unreadMsgNumber;
	}
	
	/**
	 * @param message ID
	 * @return true, false
	 * */
	public boolean updateSentStatus(String senderMessageId, String sentStatus){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();		
		values.put("sentStatus", sentStatus);		
	    // nResult is the number of rows changed. Every row whose senderMessId matches is updated.
	    long nResult = db.update("message_table", 
	    						  values,
	    						  "senderMessId like ? ", 
								  new String[] { senderMessageId });
		
		closeDatabase();
		
		return  (nResult > 0)?true:false;
	}//end of updateSentStatus()
	
	
	/**
	 * @param tagging
	 * @param room ID
	 * @param owner ID
	 * @return true, false
	 * */
	public boolean updateRoomTaggingByRoomId(String tagging, String _roomId, String _ownerId){
		 boolean result = false;;
		 String strTagging = AppUtils.nullToEmpty(tagging);
		 
		 // An empty tagging is rejected, so this method cannot clear a room's tagging.
		 if ("".equals(strTagging) || "".equals(AppUtils.nullToEmpty(_roomId)) || "".equals(AppUtils.nullToEmpty(_ownerId))){
			 Log.i("--- DB Exception ---", "Failed to execute method updateRoomTableByRoomId(), reason: Invalid Parameter! tagging = " + tagging + ", roomId = " + _roomId + ", ownerId = " + _ownerId);
			 return result;
		 }
		 
		  SQLiteDatabase db = null;
		  String sSql = "";	     
		  try {
		        db = dbHelper.getWritableDatabase();
		        // This matches with = rather than LIKE. execSQL reports no row count, so result is
		        // true even when no room row matched.
		        sSql = "UPDATE room_table SET tagging = ? WHERE roomId = ? and ownerId = ?";	      
		        Object[] updates = new Object[] { tagging, _roomId, _ownerId};
				db.execSQL(sSql, updates);
				result = true;
		        
		  } catch (Exception ex) {
		      ex.printStackTrace();
		      Log.e("--- DB Exception ---", "Exception: " + ex.getMessage() + " | Method Name: updateRoomTableByRoomId() | SQL: " + sSql, ex);		      
		  }//end of try
		  finally{					  
			  if (db != null){	
		      	db.close();
		     	db = null;
			  }//end of if
		  }//end of try
		  
		  return result;
	}//end of updateRoomTaggingByRoomId()
	
	
	/**
	 * @param room ID
	 * @param owner ID
	 * @return true, false
	 * */
	public boolean updateMessagesToRead(String _roomId, String _ownerId){
		 boolean result = false;
		  String strRoomId = AppUtils.nullToEmpty(_roomId);
		  if ("".equals(strRoomId) || "".equals(AppUtils.nullToEmpty(_ownerId))){
			  Log.i("--- DB Exception ---", "Failed to execute method updateMsgToRead(), reason: Invalid Parameter! roomId = " + _roomId + ", ownerId = " + _ownerId);
			  return result;
		  }
		  
		  SQLiteDatabase db = null;
		
	      Cursor cursor = null;
		  int roomTableId = -1;
		  String sSql = "";			  
		  try {
		        db = dbHelper.getWritableDatabase();
		        // roomTableId is reset to 0 so that a missing room row fails the > 0 check below.
		        roomTableId = 0;
		        sSql = "select * from room_table where roomId like ? and ownerId like ?";
		        cursor = db.rawQuery(sSql, new String[] {_roomId, _ownerId});
		        if (cursor.moveToNext()) {
		        	roomTableId = cursor.getInt(cursor.getColumnIndex("id"));
		        }//end of if
		        
		        // result is true once the update runs, even if no message was unread.
		        if (roomTableId > 0) {
			        sSql = "UPDATE message_table SET readStatus = '1' WHERE readStatus = '0' and roomTableId = ?";	      
			        Object[] updates = new Object[] { "" + roomTableId};			        
					db.execSQL(sSql, updates);
					result = true;
		        }else{
		        	Log.i("--- DB Exception ---", "Failed to execute method updateMsgToRead(), reason: Failed to find room! Parameters: roomId = " + _roomId + ", ownerId = " + _ownerId);
		        }//end of if
		  } catch (Exception ex) {
		      ex.printStackTrace();
		      Log.e("--- DB Exception ---", "Exception: " + ex.getMessage() + " | Method Name: updateMsgToRead() | SQL: " + sSql, ex);		      
		  }//end of try
		  finally{			  
			  if (cursor != null){
		    	  cursor.close();
		    	  cursor = null;
		      }//end of if
			  
			  if (db != null){	
		      	db.close();
		     	db = null;
			  }//end of if
		  }//end of try
		  
		  return result;
	}//end of updateMessagesToRead()
	
	
	
	/**
	 * Columns are read by name, so their order in the result does not matter. Every listed column
	 * must be present, because getColumnIndex returns -1 for a missing name and the getter then
	 * fails.
	 */
	private MessageBean cursorToMessageBean(Cursor cursor) {
		MessageBean messageBean = new MessageBean();		
		messageBean.setId(cursor.getInt(cursor.getColumnIndex("id")));		
		messageBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
		messageBean.setContent(cursor.getString(cursor.getColumnIndex("content")));				
		messageBean.setReplyee(cursor.getString(cursor.getColumnIndex("replyee")));
		messageBean.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
		messageBean.setRoomTableId(cursor.getInt(cursor.getColumnIndex("roomTableId")));
		messageBean.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
		messageBean.setSenderMessId(cursor.getString(cursor.getColumnIndex("senderMessId")));				
		messageBean.setServerMessId(cursor.getInt(cursor.getColumnIndex("serverMessId")));
		messageBean.setRemindUserIds(cursor.getString(cursor.getColumnIndex("remindUserIds")));
		messageBean.setFileUri(cursor.getString(cursor.getColumnIndex("fileUri")));			
		messageBean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
		messageBean.setNoteExt(cursor.getString(cursor.getColumnIndex("noteExt")));
		messageBean.setNoteName(cursor.getString(cursor.getColumnIndex("noteName")));
		messageBean.setNoteLength(cursor.getInt(cursor.getColumnIndex("noteLength")));
		messageBean.setNoteSize(cursor.getInt(cursor.getColumnIndex("noteSize")));
		messageBean.setNoteThumb(cursor.getString(cursor.getColumnIndex("noteThumb")));
		messageBean.setLocalFilePath(cursor.getString(cursor.getColumnIndex("localFilePath")));
		messageBean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		messageBean.setSentStatus(cursor.getString(cursor.getColumnIndex("sentStatus")));
		messageBean.setReadStatus(cursor.getInt(cursor.getColumnIndex("readStatus")));
		
		return messageBean;
	}
	
	
	private RoomBean cursorToRoomTableBean(Cursor cursor) {
		RoomBean roomBean = new RoomBean();		
		roomBean.setId(cursor.getInt(cursor.getColumnIndex("id")));		
		roomBean.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
		roomBean.setOwnerId(cursor.getString(cursor.getColumnIndex("ownerId")));
		roomBean.setTagging(cursor.getString(cursor.getColumnIndex("tagging")));				
		roomBean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
		roomBean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		
		return roomBean;
	}
	
	
	/**
	 * Builds len comma-separated question marks. For len 3 this gives "?,?,?", which is 2*3-1 = 5
	 * characters, exactly the builder's capacity. len below 1 throws.
	 */
	private String makePlaceholders(int len) {
	    if (len < 1) {
	        throw new RuntimeException("No placeholders");
	    } else {
	        StringBuilder sb = new StringBuilder(len * 2 - 1);
	        sb.append("?");
	        for (int i = 1; i < len; i++) {
	            sb.append(",?");
	        }
	        return sb.toString();
	    }
	}	

	public HashMap<String, String> insertMessages(List<MessageBean> messageBeans, String _currentEmployeeID, String _roomId) { return insertMessageDataBatch2(messageBeans, _currentEmployeeID, _roomId); }

	public boolean insertRoom(RoomBean roomBean) { return insertRoomTableData(roomBean); }

	public List<RoomBean> queryRooms(String _roomId, String _ownerId) { return queryTaggingByRoomId2(_roomId, _ownerId); }

	public int countUnread(String _roomId, String _ownerId) { return queryUnreadMessageCount(_roomId, _ownerId); }

	public boolean updateTagging(String tagging, String _roomId, String _ownerId) { return updateRoomTaggingByRoomId(tagging, _roomId, _ownerId); }

	public boolean markMessagesRead(String _roomId, String _ownerId) { return updateMessagesToRead(_roomId, _ownerId); }
}
