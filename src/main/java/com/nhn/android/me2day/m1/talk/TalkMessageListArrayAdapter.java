/*
 * Binds chat messages to list rows. getBindView inflates a layout chosen by the message's RTCS
 * type when no recycled view is given, then updateBoxView fills in the sender, the body, the
 * photo, the send-failure or read state and a date divider. Recycled rows are only refilled.
 * getBindViewType maps the same types to view-type ids from 1 to 8. The adapter shares the
 * activity and its list view handler: the handler supplies the full message list for the photo
 * viewer and does the delete and refresh work behind the retry dialog. A nested default-data
 * adapter styles the "more" rows by item type.
 */
package com.nhn.android.me2day.m1.talk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.base.ItemType;
import com.nhn.android.me2day.m1.talk.TalkRoomUtil.TalkImageOrientation;
import com.nhn.android.me2day.m1.talk.handler.TalkMessageListViewHandler;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TalkMessageListArrayAdapter extends Me2dayArrayAdapter<TalkMessageObj> {
	private static Logger logger = Logger.getLogger(TalkMessageListArrayAdapter.class);
	
	/**
	 * Owning activity: it supplies the room id, name, kind and user type, and is the context for
	 * dialogs, strings and intents.
	 */
	TalkMessageListActivity activity;
	
    /**
     * List view handler taken from the activity at construction; used for the full message list,
     * for deletion and for refresh.
     */
    TalkMessageListViewHandler handler;
	
	/**
	 * The handler is read from the activity here, so the activity must already have its list view
	 * handler when this adapter is built. The inherited default-data adapter is replaced with the
	 * nested custom one, using the layout from getDefaultLayoutId.
	 */
	public TalkMessageListArrayAdapter(TalkMessageListActivity mActivity, int viewResourceId, List<TalkMessageObj> objects) {
		super(mActivity, viewResourceId, objects);
		activity = mActivity;
		handler = activity.getListViewHandler();
		defaultdataArrayAdapter = new CustomDefaultDataArrayAdapter(mActivity, getDefaultLayoutId());
	}
	
	/**
	 * Acts only when the inherited parent listener is set. The row's tag must be an ItemObj. If it
	 * is not a TalkMessageObj, the author id, nickname and face all stay null and are still passed
	 * on, together with the current user's id from shared preferences.
	 */
	@Override
	protected void onClickAuthor(View view) {
		if(parent != null) {
			ItemObj itemObj = (ItemObj)view.getTag();
			logger.d("onClickAuthor itemObj=%s", itemObj);
			String authorId = null;
			String nickName = null;
			String face = null;
			logger.d("onClickAuthor itemObj instanceof TalkMessageObj=%s", (itemObj instanceof TalkMessageObj));
			if(itemObj instanceof TalkMessageObj) {
		    	TalkMessageObj obj = (TalkMessageObj)itemObj;
		    	authorId = obj.getSenderId();
		    	nickName = obj.getSenderNickname();
		    	face = obj.getSenderFace();
			}
			parent.onSelectAuthor(UserSharedPrefModel.get().getUserId(), authorId, nickName, face);
		}
	}

	/**
	 * Detail clicks do nothing for talk rows.
	 */
	@Override
	protected void onClickDetailView(View view) {
	}
	
    /**
     * The posting layout is shown and made clickable only when the activity's room user type is
     * 2003; otherwise the row stays as inflated. A click opens the room setting dialog with the
     * room id and the name reduced by M1Utility.getOnlyRoomName.
     */
    private void updatePostingView(final View view) {
    	if(activity.getRoomUserType() == 2003) {
    		View layout = view.findViewById(R.id.posting_lay);
    		layout.setVisibility(View.VISIBLE);
    		layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						TalkRoomUtil.settingDialog(activity, activity.getRoomId(), M1Utility.getOnlyRoomName(activity.getRoomName()));
				}
			});
    	}
    }
    
    /**
     * 시간 구분선을 처리함
     */
    private void updateTimeLine(View view, TalkMessageObj messageObj, int position) {
		// Compares with the item one position earlier. At position 0 there is none, so prevItemObj
		// stays null and diffDay reports a new day, which shows the divider on the first row.
		if ( messageObj != null ) {
			TextView timeTxt = (TextView) view.findViewById(R.id.talk_time_txt);
			RelativeLayout timeLayout = (RelativeLayout)view.findViewById(R.id.timeline_lay);
			ItemObj prevItemObj = null;
			if( position > 0 ) {
				prevItemObj = getItem(position-1);
			}

			boolean isDiff = diffDay(prevItemObj, messageObj); 
			if(timeTxt != null ) {
				if(isDiff) {
					// The full timestamp is parsed with a time-zone pattern. The ordinal suffix is
					// put into the date_format resource with String.format, and the result is then
					// used as a SimpleDateFormat pattern; for example, a message on the 22nd gets
					// "nd".
					Date printDate = Me2dayUIUtility.getDate(messageObj.getCreatedAt(),"yyyy-MM-dd'T'HH:mm:ssZZZZ");
					String dateFormat = activity.getString(R.string.date_format);
					String ordinal = getOrdinal(printDate);
		            String printDateFormat = String.format( dateFormat, ordinal );
		            SimpleDateFormat formatter = new SimpleDateFormat(printDateFormat, Locale.getDefault()); 
		            String timeLine = formatter.format(printDate);
					timeTxt.setText(timeLine);
					
					// Only the first row's divider gets a 14dp top margin, converted to pixels.
					if(position == 0) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)timeLayout.getLayoutParams();
						params.topMargin = (int)M1Utility.getPixelFromDP(14);
						timeLayout.setLayoutParams(params);
					}
					
					timeLayout.setVisibility(View.VISIBLE);
				} else {
					timeLayout.setVisibility(View.GONE);
				}
			}
		}
    }
    
    /**
     * 이전 아이템 객체와 날짜가 다른지 아닌지 확인함
     */
	private boolean diffDay(ItemObj prevItemObj, TalkMessageObj messageObj) {
		// Both timestamps are parsed with only the yyyy-MM-dd pattern, so the time of day is
		// dropped and the comparison is by calendar day. The result is true when the previous item
		// is null or not a TalkMessageObj, or when this message's day is later than the previous
		// one. A previous message with a null createdAt gives false.
		boolean result = false;
		if(prevItemObj instanceof TalkMessageObj) {
		    TalkMessageObj prevMessageObj = (TalkMessageObj)prevItemObj;
			String prevCreateAt = prevMessageObj.getCreatedAt();
			if(prevCreateAt != null) {
				Date prevItemCreateDt = Me2dayUIUtility.getDate(prevMessageObj.getCreatedAt(), "yyyy-MM-dd");
				Date itemCreateDt = Me2dayUIUtility.getDate(messageObj.getCreatedAt(), "yyyy-MM-dd");
				
				if(itemCreateDt.compareTo(prevItemCreateDt) > 0) {
					result = true;
				}
			} 
		} else {
			result = true;
		}
		return result;
	}
	
    /**
     * 서수를 반환함
     * @param printDate
     */
	private String getOrdinal(Date printDate) {
		 // Date.getDate returns the day of the month, 1 to 31, in the default time zone.
		 int day = printDate.getDate();
		 // 11th, 12th and 13th take "th"
		 if (day >= 11 && day <= 13) {
			 return "th";
		 }
		 // For all other days the last digit decides: 1 gives "st", 2 "nd", 3 "rd" and anything
		 // else "th". So 21 gives "st" and 23 gives "rd", while 11 to 13 were already caught
		 // above.
		 int lastDigit = day % 10;
		 String ordinal;
		 
		 switch(lastDigit) {
		    case 1:  ordinal = "st"; 
		    	   break;
		    case 2:  ordinal = "nd"; 
		             break;
		    case 3:  ordinal = "rd"; 
		             break;
		    default: ordinal = "th";
		 }
		 
		 return ordinal;
	}
    
    
    /**
     * Calls the inherited updateView first, then fills the row by RTCS type. Types 301, 303 and
     * 305 get the common header plus a text body through TalkRoomUtil.setTextViewBody. Types 302
     * and 304 get the common header plus the photo. Types 306, 307 and 309 get only an HTML body.
     * The flag passed to the common update is true only for 301 and 302, which skips loading the
     * sender thumbnail.
     */
    private void updateBoxView(View view, final TalkMessageObj messageObj,int position) {
    	updateView(view, messageObj);
		switch(messageObj.getMessageRtcsType()) {
		case 301 :
			updateMessageBoxViewCommon(view, messageObj, true);
			TalkRoomUtil.setTextViewBody((TalkMessageListViewHandler)parent, view, R.id.body_text, position, messageObj.getTextMessage(), activity);
			break;
		case 302 :
			updateMessageBoxViewCommon(view, messageObj, true);
			updateMessageBoxViewPhoto(view, messageObj, true);
			break;
		case 303 :
			updateMessageBoxViewCommon(view, messageObj, false);
			TalkRoomUtil.setTextViewBody((TalkMessageListViewHandler)parent, view, R.id.body_text, position, messageObj.getTextMessage(), activity);
			break;
		case 304 :
			updateMessageBoxViewCommon(view, messageObj, false);
			updateMessageBoxViewPhoto(view, messageObj, true);
			break;
		case 305 :
			updateMessageBoxViewCommon(view, messageObj, false);
			TalkRoomUtil.setTextViewBody((TalkMessageListViewHandler)parent, view, R.id.body_text, position, messageObj.getTextMessage(), activity);
			break;
		case 306 :
			TalkRoomUtil.setTextViewHtml(view, R.id.body, messageObj.getTextMessage());
			break;
		case 307 :
		    TalkRoomUtil.setTextViewHtml(view, R.id.body, messageObj.getTextMessage());
		    break;
		case 309 :
		    TalkRoomUtil.setTextViewHtml(view, R.id.body, messageObj.getTextMessage());
		    // For type 309 the whole row becomes clickable and hands the sender's nickname to the
		    // activity.
		    view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.setCommentHelloMessage(messageObj.getSenderNickname());
				}
			});
		    break;
		
		}
		
		// Rows whose send result code is -1 get no date-divider update.
		if ( messageObj.getMessageSendResultCode() != -1 ) {
			updateTimeLine(view, messageObj, position );
		}
    }
    
        
    /**
     * Builds the thumbnail URL from the media URL by appending the message id, a size code chosen
     * from the image's orientation, the user id and the full auth token. It is then signed with
     * Utility.appendSigUrl before the image view loads it.
     */
    private void updateMessageBoxViewPhoto(View view, TalkMessageObj messageObj, boolean isMyMessage) {
    	final String imageUrl = messageObj.getMediaUrl();
    	final String id = messageObj.getId();
    	UrlImageView resultImgView  = (UrlImageView) view.findViewById(R.id.result_image_view);
    	logger.d("updateMessageBoxViewPhoto imageUrl(%s) messageId(%s)", imageUrl, id);
    	
    	TalkImageOrientation orientation = isOrientationImage(messageObj.getWidth(), messageObj.getHeight());
    	StringBuilder buf = new StringBuilder();
		buf.append(imageUrl).append("&message_id=").append(id).append("&type=").append(getPhotoThumServerSize(orientation));
		
		// The 158x141 frame is kept for square images; horizontal images use 199x143 and vertical
		// ones 158x183. These values go straight into the layout params, so they are raw pixels.
		int maskImgHeight = 141;
		int maskImgWidth = 158;
		
    	if(TalkImageOrientation.HORIZONTAL.equals(orientation)) {
    		maskImgHeight = 143;
    		maskImgWidth = 199;
    	} else if(TalkImageOrientation.VERTICAL.equals(orientation)) {
    		maskImgHeight = 183;
    		maskImgWidth = 158;
    	} 
    	
    	RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)resultImgView.getLayoutParams();
    	param.height = maskImgHeight;
    	param.width  = maskImgWidth;
    	resultImgView.setLayoutParams(param);
    	resultImgView.setVisibility(View.VISIBLE);
    	
    	// The token is appended after a literal full_auth_token prefix and an encoded space.
    	String fullAuthToken = UserSharedPrefModel.get().getFullAuthToken();
        String userID = UserSharedPrefModel.get().getUserId();
        buf.append("&uid=").append(userID).
        append("&ukey=full_auth_token%20").append(fullAuthToken);
        
        Utility.appendSigUrl(buf);
        String resImageUrl = buf.toString();
        // the full URL carries the auth token, so only the message id is logged
    	logger.d("updateMessageBoxViewPhoto resImageUrl set messageId(%s)", id);
    	resultImgView.setUrl(resImageUrl);
    	
    	// A click collects, in list order, every message in the handler's list that has a
    	// non-empty media URL. It then opens the photo viewer with that list and this message's id
    	// under "position", adding the new-task flag.
    	resultImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logger.d("message box click~~");
				List<TalkMessageObj> list = handler.getDataList(); 
				ArrayList<TalkMessageObj> arrList = new ArrayList<TalkMessageObj>();
				for(TalkMessageObj obj : list) {
					String mediaUrl = obj.getMediaUrl();
					logger.d("message box mediaUrl(%s)", mediaUrl);
					if(M1Utility.isNotNullOrEmpty(mediaUrl)) {
						arrList.add(obj);
					}
				}
				Intent intent = new Intent(activity, TalkPhotoViewerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.putParcelableArrayListExtra("mailet_list",arrList);
			    intent.putExtra("position", id);
			    activity.startActivity(intent);
			}
		});
    }
    
    
    /**
     * Returns the server size code for the orientation; SQUARE and any other value fall through to
     * "f158_141".
     */
    private String getPhotoThumServerSize(TalkImageOrientation ori) {
		return ori.equals(TalkImageOrientation.VERTICAL) ? "f158_183" : 
			ori.equals(TalkImageOrientation.HORIZONTAL) ? "f199_143" : "f158_141"; 
	}
    
    /**
     * 이미지의 종횡비를 결정함
     */
    private TalkImageOrientation isOrientationImage(int width, int height) {
    	// Taller than wide gives VERTICAL, wider than tall gives HORIZONTAL, and equal sides give
    	// SQUARE; for example, 300x400 gives VERTICAL.
    	return  height > width ? TalkImageOrientation.VERTICAL :
    		width > height ? TalkImageOrientation.HORIZONTAL : 
    		height == width ? TalkImageOrientation.SQUARE : 
    		TalkImageOrientation.SQUARE;
    }
    
    /**
     * 일반 메세지에 대한 항목 처리
     */
    private void updateMessageBoxViewCommon(View view, final TalkMessageObj messageObj, boolean isMyMessage) {
    	// A send result code of -1 marks a failed send: the retry button is shown, the timestamp
    	// is hidden, and clicking the button opens the retry dialog. Otherwise the read marker and
    	// a formatted creation time are shown. The sender face is loaded only when isMyMessage is
    	// false, while the nickname is always set.
    	View alartBtn = view.findViewById(R.id.retry_layout);
    	View timeLayout = view.findViewById(R.id.timestamp);
    	TextView cntView = (TextView)view.findViewById(R.id.read_member_cnt);
    	ImageView checkImg = (ImageView)view.findViewById(R.id.check);
    	int readCount = messageObj.getReadCount();
    	
    	if( messageObj.getMessageSendResultCode() == -1) {
    		if(alartBtn != null && timeLayout != null) {
    			alartBtn.setVisibility(View.VISIBLE);
    			timeLayout.setVisibility(View.GONE);
    		}	
    		alartBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logger.d("On click retry==");
					retryDialogBox(activity.getRoomId(), messageObj);
				}
			});
    	} else {
    		if(alartBtn != null && timeLayout != null) {
    			alartBtn.setVisibility(View.GONE);
    			timeLayout.setVisibility(View.VISIBLE);
    		}	
    		setCheckReadCntUpdate(cntView, checkImg, readCount);
    		// The creation time is parsed with the same time-zone pattern as the divider and shown
    		// with the list_simple_dateformat resource.
    		String time =  Me2dayUIUtility.getAbsolutePubdateText(view,messageObj.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ssZZZZ", R.string.list_simple_dateformat);
    		TalkRoomUtil.setTextView(view, R.id.time, time);
    	}
    	
    	if(!isMyMessage) {
			UrlImageView image = (UrlImageView) view.findViewById(R.id.thumbnail);
			if( image != null ) {
				image.setUrl(messageObj.getSenderFace());
			}
    	}
    	TalkRoomUtil.setTextView(view, R.id.nick_name, messageObj.getSenderNickname());
    }

    
    /**
     * Room kinds 1003, 1004 and 1005 hide both the count and the check. Kind 1001 keeps the count
     * hidden and shows the check only when readCount is at least 1. All other kinds show the count
     * view, filled with the number when at least one read exists and cleared otherwise; for
     * example, readCount 3 shows the check and "3".
     */
    private void setCheckReadCntUpdate(TextView cntView, ImageView checkImg, int readCount) {
        int roomKind = activity.getRoomKind();
        if(roomKind == 1004
        		|| roomKind == 1003
        	||roomKind == 1005) {
        	cntView.setVisibility(TextView.INVISIBLE);
        	checkImg.setVisibility(ImageView.INVISIBLE);
    	} else if(roomKind == 1001) {
    		cntView.setVisibility(TextView.INVISIBLE);
    		if(readCount >= 1) {
				checkImg.setVisibility(ImageView.VISIBLE);
				cntView.setText(new Integer(readCount).toString());
			} else {
				checkImg.setVisibility(ImageView.INVISIBLE);
			}
    	} else {
    		cntView.setVisibility(TextView.VISIBLE);
    		if(readCount >= 1) {
				checkImg.setVisibility(ImageView.VISIBLE);
				cntView.setText(new Integer(readCount).toString());
			} else {
				checkImg.setVisibility(ImageView.INVISIBLE);
				cntView.setText("");
			}
    	}
    }
    
    /**
     * Items come from the talk_room_retry_dialog_arr resource and are handled by index: 0 resends,
     * 1 deletes the failed message through the handler, and 2 only closes the dialog.
     */
    private void retryDialogBox(final String mRoomId, final TalkMessageObj messageObj) {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(R.string.talk_room_retry_dialog);
		dialog.setItems(R.array.talk_room_retry_dialog_arr, new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					//재전송
					logger.d("retryDialogBox(), send");
					onClickRetrySend(mRoomId, messageObj);
					break;
				case 1:
					//삭제
					logger.d("retryDialogBox(), delete");
					handler.deleteMessage(messageObj);
					break;
				case 2:
					//닫기
					logger.d("retryDialogBox(), cancel");
					break;
				default:
					break;
				}
			}
		});
		AlertDialog alert = dialog.create();
		alert.show();
    }
    
    /**
     * Resends only the failed message's text. On success with a non-empty data list, the handler
     * refreshes and then removes the failed local copy; a null or empty list leaves both
     * unchanged. On error the server's message is shown as a short toast.
     */
    private void onClickRetrySend(final String mRoomId,final TalkMessageObj failedMsgObj) {
		TalkHelper.requestSendMessage(mRoomId, failedMsgObj.getTextMessage(), 
				new Me2dayJsonDataWorkerApiListener() {
				
				@Override
				public void onSuccess(Me2dayJsonDataWorker result) {
					logger.d("onClickRetrySend(), onSuccess");
					List<?> list = result.getDataList();
					if( (list != null) && (list.size() > 0)) {
						handler.refresh();
						handler.deleteMessage(failedMsgObj);
					}
				}
				
				@Override
				public void onError(Me2dayJsonDataWorker result) {
					logger.d("onClickSendButton(), onError");
					Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
	}
    
    
    /**
     * New rows are inflated per RTCS type and then filled. Type 308 uses the posting layout and
     * only updatePostingView. Unknown types leave convertView null. Recycled rows are refilled
     * through updateBoxView unless the type is 308, and any exception there is logged rather than
     * thrown.
     */
    @Override
    protected View getBindView(int position, View convertView, ViewGroup parent) {
        TalkMessageObj talkMessageObj = getItem(position);
        if(convertView == null) {
	        switch(talkMessageObj.getMessageRtcsType()) {
				case 301 :
					convertView = createItemView(R.layout.talk_message_item_my);
					updateBoxView(convertView, talkMessageObj, position);
					break;
				case 302 :
			        convertView = createItemView(R.layout.talk_message_item_my_photo);
                    updateBoxView(convertView, talkMessageObj, position);
					break;
				case 303 :
					convertView = createItemView(R.layout.talk_message_item_other);
					updateBoxView(convertView, talkMessageObj, position);
					break;
				case 304 :
					convertView = createItemView(R.layout.talk_message_item_other_photo);
					updateBoxView(convertView, talkMessageObj, position);
					break;
				case 305 :
					convertView = createItemView(R.layout.talk_message_item_celebrity);
					updateBoxView(convertView, talkMessageObj, position);
					break;
				case 306 :
					convertView = createItemView(R.layout.talk_message_item_text);
				    updateBoxView(convertView, talkMessageObj, position);
					break;
				case 307 :
				    convertView = createItemView(R.layout.talk_message_item_text);
					updateBoxView(convertView, talkMessageObj, position);
				    break;
				case 309 :
					convertView = createItemView(R.layout.talk_message_item_text);
                    updateBoxView(convertView, talkMessageObj, position);
                    break;
				case 308:
				    convertView = createItemView(R.layout.talk_message_item_posting);
				    updatePostingView(convertView);
				    break;
				default:
					//doNothing()
					break;
			}
        } else {
        	try {
        		if(talkMessageObj.getMessageRtcsType() != 308) {
        			updateBoxView(convertView, talkMessageObj, position);
        		}
        		
        	} catch(Exception e) {
        		logger.e(e);
        	}
        }
        
        return convertView;
    }
    
    /**
     * Maps 301 to 1, 303 to 2, 302 to 3, 304 to 4 and 305 to 5. Types 306, 307 and 309 share 6, as
     * they share the text layout; 308 maps to 7 and every other type to 8.
     */
    @Override
    protected int getBindViewType(int position) {
    	TalkMessageObj messageObj = getItem(position);
        int messageType = messageObj.getMessageRtcsType();
        int i;
        
        switch (messageType) {
            case 301 :
                i = 1;
                break;
            case 303:
                i = 2;
                break;
            case 302:
                i = 3;
                break;
            case 304:
                i = 4;
                break;
            case 305:
                i = 5;
                break;
            case 307:
            case 306:
            case 309:
                i = 6;
                break;
            case 308:
            	i = 7;
                break;
            default:
                i = 8;
                break;
        }
        return i;
    }
    
    @Override
    public int getBindViewTypeCount() {
        return 8;
    }
    
	/**
	 * Layout for the default-data ("more") rows built by the nested adapter.
	 */
	@Override
	protected int getDefaultLayoutId() {
		return R.layout.more_item_div;
	}
	   
	/**
	 * Styles the list's "more" rows: it applies the talk room background and sets the progress
	 * bar, icon, text and divider by item type.
	 */
	static class CustomDefaultDataArrayAdapter extends DefaultDataArrayAdapter {
		public CustomDefaultDataArrayAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}
		
		@Override
		public void updateUpdateViewHolder(View view, ItemObj itemObj) {
			final StreamListAdapterMoreViewHolder holder = (StreamListAdapterMoreViewHolder)view.getTag();
			if( view == null || itemObj == null) {
				return;
			}
			
			if(holder.moreItemBg != null) {
				holder.moreItemBg.setBackgroundResource(R.color.talk_room_bg);
			}
			// The progress bar is visible only while ItemType.isGetting is true for the item's
			// type.
			if(holder.progressbar != null) {
				holder.progressbar.setVisibility(ItemType.isGetting(itemObj.getItemType())?View.VISIBLE:View.GONE);
			}

			final TextView text = holder.title;
			final ImageView reloadImage = holder.reloadImage;
			final ImageView divider = holder.divider;
			if( text != null && reloadImage != null ){
	        	// Item type 5 shows arrow02 with update_message_start, 2 shows arrow01 with
	        	// update_message_notify, and 8 hides the icon and shows updating_message. Each of
	        	// these hides the divider, and other types leave the views as they were.
	        	switch( itemObj.getItemType() ){
	        	case 5:
	    			reloadImage.setVisibility(View.VISIBLE);
	        		reloadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_chat_arrow02));
	    			text.setText(context.getString(R.string.update_message_start));
	    			if(divider != null) {
	    				divider.setVisibility(View.GONE);
	    			}
	        		break ;
	        	case 2:
	    			reloadImage.setVisibility(View.VISIBLE);
	    			reloadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_chat_arrow01));
	    			text.setText(context.getString(R.string.update_message_notify));
	    			if(divider != null) {
	    				divider.setVisibility(View.GONE);
	    			}
	        		break ;
	        	case 8:
	    			reloadImage.setVisibility(View.GONE);
	    			text.setText(context.getString(R.string.updating_message));
	    			if(divider != null) {
	    				divider.setVisibility(View.GONE);
	    			}
	        		break ;
				default :
					break ;
	        	}

	        	// The text is clickable only while the item is in a getting state.
	        	text.setClickable(ItemType.isGetting(itemObj.getItemType()));
	        	
			}
		}
	}
}
