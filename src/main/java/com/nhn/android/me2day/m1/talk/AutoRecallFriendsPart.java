/*
 * Activity base that drives a friend-name autocomplete popup for a text box, working through a
 * list-view handler that must be set with setListViewHandler before filtering or dismissing. On
 * each call, both filtering methods read the cursor position and then decide to open a fresh
 * dialog, close the current one, or pass the text between a saved start index and the cursor to
 * the handler as a query. The start index and a toggling status flag persist in fields between
 * calls, and setAutoCompleteSelectedItem uses that same start index to splice the chosen friend ID
 * into the text.
 */
package com.nhn.android.me2day.m1.talk;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.object.AutoCompleteFriendsObj;
import com.nhn.android.me2day.m1.talk.handler.AutoRecallFriendsListViewHandler;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;

public class AutoRecallFriendsPart extends BaseActivity{
	
	private static Logger logger = Logger.getLogger(AutoRecallFriendsPart.class);
	
	/**
	 * Static, so every instance shares it and each onCreate reassigns it.
	 */
	static Me2dayChatApplication application;
	
    private Dialog autoCompleteDialog;
    
    /**
     * When a trigger is met while this is false, it flips to true, a dialog opens and it is reset
     * to false; a true value set through setStatusAutocomplete makes the next trigger flip it to
     * false and open nothing.
     */
    private boolean statusAutocomplete = false;
	/**
	 * Index where the current query text begins; doFilteringWithSymbol treats 0 as no query in
	 * progress.
	 */
	private int startAutoComplete = 0;
	public static ArrayList<AutoCompleteFriendsObj> saveAutoCompleteFriendsList;
	
	AutoRecallFriendsListViewHandler listViewHandler;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = Me2dayChatApplication.getChatApplication();
    }
    
    @Override
    protected void onDestroy() {
    	logger.d("Called onDestroy()");
    	super.onDestroy();
    	// Runs after super.onDestroy(); does nothing when no handler was set.
    	initDialog();
    }
  	
	public void setListViewHandler(AutoRecallFriendsListViewHandler listViewHandler){
		this.listViewHandler = listViewHandler;
	}

	public AutoRecallFriendsListViewHandler getListViewHandler(){
		return listViewHandler;
	}
    
	public void setStatusAutocomplete(boolean status){
		this.statusAutocomplete = status;
	}
	
	public boolean getStatusAutocomplete(){
		return statusAutocomplete;
	}
	/**
	 * Requires a non-null handler; data is loaded only when getAutoCompleteFriendList() returns
	 * true.
	 */
	public void loadListViewHandlerDataList() {
		logger.d("Called loadListViewHandlerDataList()");
		if(listViewHandler.getAutoCompleteFriendList()){
			listViewHandler.loadDataList();			
		}
	}

	/**
	 * 심볼을 사용하지 않는 Talk화면 AutoComplete에서 사용.
	 *  ("예 : sampleuser ", "samp..","sam.." 등으로 검색하는 경우)  
	 * @param et - AutocompleteFriendsEditText
	 */
	public void doFilteringWithoutSymbol(EditText et) {
		String editMessage  = initAutoView(et);		
		int autoCompleteCursor = et.getSelectionStart();
		// With the cursor at the very start the popup closes and, if a handler exists, the list is
		// filtered with a single space.
		if(autoCompleteCursor == 0 ){
			dismissDialog();
			if(listViewHandler != null)
			listViewHandler.doFiltering(String.valueOf(" "));
		}else if(autoCompleteCursor > 0 && editMessage.length() > 0 && autoCompleteCursor <= editMessage.length()){
			// 앞 문자가 공백이거나 cursor 가 1일때 -> dialog 생성, filtering
			// 그 외에는 query 업데이트
			// cursor 가 0일때 dialog.dismiss
			char preChar = ' ';
			// Beyond position 2 this looks at the character before the one just typed, so a query
			// starts with the first letter after a space; at positions 1 or 2 it looks at the
			// character just before the cursor.
			if(autoCompleteCursor>2) preChar = editMessage.charAt(autoCompleteCursor-2);
			else preChar=editMessage.charAt(autoCompleteCursor-1);
			if(preChar == ' '||(autoCompleteCursor == 1) ){
				if(autoCompleteCursor == 1 ){
					statusAutocomplete = true;
				}else{
					statusAutocomplete = statusAutocomplete ? false : true;	
				}
				if(statusAutocomplete){
					dismissDialog(); // prev List Clear
					statusAutocomplete = false;
					// The query begins at the character just typed: typing 's' after "hi " gives
					// cursor 4, start 3 and query "s", and typing 'a' next filters on substring(3,
					// 5) = "sa".
					startAutoComplete = autoCompleteCursor-1;
					createAutoCompleteDialog(); // 다이얼로그 만들기
					
					//Query  생성
					String inputAutoCompelete = editMessage.toString().substring(startAutoComplete,autoCompleteCursor);	
					// 공백 이후의 String ( 특정 key 값 . Query) 
					listViewHandler.doFiltering(inputAutoCompelete);
				}
			}else if( preChar == ' '){ 
				statusAutocomplete = false;
				startAutoComplete = 0;
				dismissDialog();
			}else{ // filtering
				if(startAutoComplete>=0 && startAutoComplete <= autoCompleteCursor){
					//Query  생성
					String inputAutoCompelete = editMessage.toString().substring(startAutoComplete,autoCompleteCursor);	
					// 공백 이후의 String ( 특정 key 값 . Query) 
					listViewHandler.doFiltering(inputAutoCompelete);
				}
			}
		}
	}
    
    /**
     *  심볼을 사용하는 Talk화면 AutoComplete에서 사용.
     *  ("예 : /sampleuser/","/samp../","/sam../ .. 등으로 검색하는 경우)  
     * @param et - AutocompleteFriendsEditText
     * @return 자동완성 다이얼로그를 새로 만들었으면 true
     */
    public boolean doFilteringWithSymbol(EditText et) {
		// Returns true only on the call that opens a new dialog.
		boolean isAutoCompleteCalled = false;
		String editMessage  = initAutoView(et);		
		int autoCompleteCursor = et.getSelectionStart();
		if(autoCompleteCursor == 0 ){
			dismissDialog();
		}
		if(autoCompleteCursor > 0 && editMessage.length() > 0 && autoCompleteCursor <= editMessage.length()){
			char preChar = editMessage.charAt(autoCompleteCursor-1);
			if(isAutoCompleteSymbol(preChar)){
				if(autoCompleteCursor == 1 ){
					statusAutocomplete = true;
				}else{
					statusAutocomplete = statusAutocomplete ? false : true;	
				}
				if(statusAutocomplete){
					dismissDialog(); // prev List Clear
					statusAutocomplete = false;
					// Unlike the no-symbol variant, the start is the position after the symbol:
					// for "hi /" the cursor is 4, so start is 4, and typing "sa" later filters on
					// substring(4, 6) = "sa".
					startAutoComplete = autoCompleteCursor;
					isAutoCompleteCalled = true;
					createAutoCompleteDialog(); // 다이얼로그 만들기
				}
			}else if( preChar == ' '){ 
				// 다이얼로그 닫기
				statusAutocomplete = false;
				startAutoComplete = 0;
				dismissDialog();
			}else{ // filtering
				// Filtering happens only while a query is open; a start of 0 means no symbol has
				// opened one.
				if(startAutoComplete>0){
					// 특정심볼 기점으로 부터 전체 문자가 이어진 경우.("/sam " , "sam /", "sam/ ") 
					if(startAutoComplete < autoCompleteCursor){
						//Query  생성
						String inputAutoCompelete = editMessage.toString().substring(startAutoComplete,autoCompleteCursor);	
						listViewHandler.doFiltering(inputAutoCompelete);
					// 특정심볼 기점으로 부터 전체 문자가 이어지지 않은 경우.("/sampleu ")
					}else{
						// Fallback when the cursor is at or before the saved start: a query start
						// is recovered only when the text begins with a trigger symbol. In that
						// case the last '/' wins, and the other symbols are searched only if no
						// '/' exists. For "/x /sam" with the cursor at 7, the last '/' is at 3 and
						// the query is "sam"; otherwise start is reset to 0.
						int firstIndex = 0;
						if(editMessage.toString().startsWith("/")||
								editMessage.toString().startsWith("\\")||
								editMessage.toString().startsWith("￦")||
								editMessage.toString().startsWith("＼")){
							 if(editMessage.toString().lastIndexOf("/")!=-1) firstIndex = editMessage.toString().lastIndexOf("/");
							 else if(editMessage.toString().lastIndexOf("\\")!=-1) firstIndex = editMessage.toString().lastIndexOf("\\");
							 else if(editMessage.toString().lastIndexOf("￦")!=-1) firstIndex = editMessage.toString().lastIndexOf("￦");
							 else if(editMessage.toString().lastIndexOf("＼")!=-1) firstIndex = editMessage.toString().lastIndexOf("＼");
						}
						if(firstIndex>0 && firstIndex+1 < autoCompleteCursor){
							//Query  생성
							String inputAutoCompelete = editMessage.toString().substring(firstIndex+1,autoCompleteCursor);	
							listViewHandler.doFiltering(inputAutoCompelete);
						}else{
							startAutoComplete = 0;
						}
					}
				}
			}
		}
		return isAutoCompleteCalled;
	}
    
	/**
	 * The trigger characters are slash, backslash, full-width won sign and full-width reverse
	 * solidus.
	 */
	private boolean isAutoCompleteSymbol(char nextChar ){
		return ( nextChar == '/'||
				nextChar == '\\'||
				nextChar == '￦'||
				nextChar == '＼');
	}
	
	/**
	 * Resets the handler's data list, builds the friend dialog, then refreshes its filtered list,
	 * in that order.
	 */
	private void createAutoCompleteDialog(){
    		listViewHandler.initDataList();
    		listViewHandler.createAutoCompleteFriendDialog(false); // 친구 목록 업데이트 함.
    		listViewHandler.updateFilteredList();  
	}

	/**
	 * Closes the popup when the box is empty or the cursor is at 0; a positive cursor with empty
	 * text also resets the start index and status flag.
	 */
	private String initAutoView( EditText et ){
		String editMessage = et.getText().toString();		
		if(et.length() == 0 || et.getSelectionStart()  == 0)dismissDialog();
		if(et.getSelectionStart() > 0 && editMessage.length() == 0) {
			dismissDialog();
			statusAutocomplete = false;
			startAutoComplete = 0;
		}
		return editMessage;
	}
    
	/**
	 *  선택한 친구 목록 표시 및 EditText 조작
	 * @param msgET - AutocompleteFriendsEditText
	 * @param recallID - Friends의 ID
	 * @param itemCursor - AutoComplete 실행 Cursor Position
	 * @param replaceNickname - 심볼("/")로 감싸서 표시할지 여부.
	 */
	public void setAutoCompleteSelectedItem(EditText msgET, String recallID,int itemCursor , boolean replaceNickname){
		// Replaces the typed query with the chosen ID and keeps any text after itemCursor.
		String editMessage = msgET.getText().toString();	// editText에서 작성한 문자열을 받아온다. 
		StringBuffer sb = new StringBuffer();
		
		if(replaceNickname){
			// In symbol mode the prefix stops just before the symbol at start - 1, and a space is
			// added if the character before the symbol is not one. For "hi /sa" with start 4 the
			// result is "hi /id/".
			if(startAutoComplete>1 && editMessage.length() >= startAutoComplete){
				sb.append(editMessage.substring(0,startAutoComplete-1));
			}
			if(startAutoComplete>1&& !editMessage.substring(startAutoComplete-2, startAutoComplete-1).equals(" "))
				sb.append(" ");
			sb.append("/"+recallID+"/");
		}else{
			// In plain mode the prefix runs up to the query start, so "hi sa" with start 3 becomes
			// "hi id, "; a start of 0 or 1 keeps no prefix.
			if(startAutoComplete>1){
				sb.append(editMessage.substring(0,startAutoComplete));
			}		
			sb.append(recallID +", ");
		}
		
		// The length of the tail after itemCursor is kept so the cursor can be placed right after
		// the inserted ID rather than at the end: for "hi /sa there" with itemCursor 6 the tail "
		// there" is 6 long.
		int forwardOfAutoRecall = 0;
		if( itemCursor < msgET.length()){
			forwardOfAutoRecall  = editMessage.substring(itemCursor, msgET.length()).length();
			sb.append(editMessage.substring(itemCursor,msgET.length()));
		}
		msgET.setText(sb);
		msgET.setSelection(msgET.length()-forwardOfAutoRecall);
		statusAutocomplete = false;
	}
    
    public void initDialog(){
    	if(listViewHandler != null)
    	listViewHandler.initAutoCompleteDialog();
    }
    
    public void dismissDialog() {
    	// The dialog is fetched from the handler on each call instead of reusing the stored field;
    	// this needs a non-null handler.
    	autoCompleteDialog = listViewHandler.getAutoCompleteDialog();
		if ( autoCompleteDialog!= null ){
			autoCompleteDialog.dismiss();
		}
	}
}
