/*
 * Shows a chat room's members as a row of thumbnails and pushes a member-based title up to the
 * owning TalkMessageListActivity. initLayout must be called first. It stores the activity and room
 * ID, inflates the content, and posts a member request whose result is routed by chat type. Group
 * rooms go to setPublicRoomMemberList or setRoomMemberList, or get a "nobody" title when an
 * ordinary group room has no members. Single chats only store the list and hand it to the
 * activity's mini-profile listener. Both setters rebuild the thumbnail row, capped at
 * MAX_CHILD_COUNT children, and format a "|"-separated string into the title. A button opens the
 * full member list, passing the room ID and the full member count.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.UserInfoHorizontalScrollView;
import com.nhn.android.me2day.menu.talk.TalkMemberListActivity;
import com.nhn.android.me2day.object.RoomMemberList;
import com.nhn.android.me2day.object.RoomMemberLists;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class TalkRoomMembersLayout extends RelativeLayout {
	
	private static Logger logger = Logger.getLogger(TalkRoomMembersLayout.class);

    private TalkMessageListActivity talkMessageListActivity;
    
    /**
     * Starts as an empty list in initLayout and is replaced by whichever list the server returns;
     * getRoomMemberList hands out this same reference.
     */
    private List<RoomMemberList> roomMemberList =  null;

    
    private UserInfoHorizontalScrollView thumbnailParentLayout = null;

    private LinearLayout.LayoutParams thumbnailLayoutParams = null;
    private static final int ICON_TAG = 0;

    private String roomId = null;

    /**
     * Upper bound on thumbnail children; getMemberCount applies it.
     */
    private static final int MAX_CHILD_COUNT = 10;
    
    /**
     * Full, uncapped member count. It is used in the title string and passed to the member list
     * screen.
     */
    private int memberCount = 0;


    public TalkRoomMembersLayout(Context context) {
        super(context);
    }
    
    public TalkRoomMembersLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }
    
    
    /**
     * The activity and room ID must be set here before any setter or the button can work. Both
     * setters return early while talkMessageListActivity is null.
     */
    public void initLayout(TalkMessageListActivity talkMessageListActivity, String roomId) {
        this.talkMessageListActivity = talkMessageListActivity;
        this.roomId = roomId;

        RelativeLayout rootLayout = (RelativeLayout) View.inflate(getContext(), R.layout.talk_room_members, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(lp);

        // Clears earlier content so that calling initLayout again does not stack a second inflated
        // layout.
        removeAllViews();
        addView(rootLayout);

        thumbnailParentLayout = (UserInfoHorizontalScrollView) findViewById(R.id.thumbnailLayout);
        
        roomMemberList = new ArrayList<RoomMemberList>();

        
        loadRoomMemberList();

        thumbnailLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Thumbnails share this one params object, with a 4 dp gap on the right of each.
        thumbnailLayoutParams.rightMargin = (int) M1Utility.getPixelFromDP(4);

        showNobodyView(false);

        setShowMetooListButton();
    }

    /**
     * Does nothing if the list is null or initLayout has not run. It rebuilds the thumbnails for
     * at most ten members and builds "names|count" for the title. For example, members a, b and c
     * give "a,b,c|3". With more than ten members, only the first ten names are included, but the
     * count stays the full size.
     */
    public void setRoomMemberList(List<RoomMemberList> roomMemberList) {
    	
    	if(roomMemberList != null && talkMessageListActivity != null ) {
    		
    		 StringBuffer sb = new StringBuffer();
    	
                 this.roomMemberList = roomMemberList;
             
             memberCount = roomMemberList.size();
             
             logger.d("setRoomMemberList(), memberCount=%s", memberCount);
             
             thumbnailParentLayout.removeAllView();
             // Creates the capped number of child views first; addMetooListThumbnail then fills
             // each one by index, so the two counts must match.
             thumbnailParentLayout.addChildView(getMemberCount(), R.layout.thumbnail);
             
             for(int i=0; i < getMemberCount(); i++ ) {
            	 
            	 sb.append(roomMemberList.get(i).getNickname());
            	 
            	    if( i < memberCount - 1 ){
                         sb.append(",");
                     }

                 addMetooListThumbnail(i);
             }
             
             sb.append("|").append(memberCount);
             logger.d("((( CHECKPOINT ))) setRoomMemberList(), UPDATE roomName=%s, memberCount=%s", sb.toString(), memberCount);
 	        String createRoomName = M1Utility.formatMemberInfo(talkMessageListActivity, sb.toString(), 2, 3, false);
 	        talkMessageListActivity.updateTitleView(createRoomName);
         }
    }
    
    /**
     * Same thumbnail rebuild as setRoomMemberList, but the title string is the room name without
     * its count part, then "|" and the loaded member count, then "|" and the count
     * M1Utility.getMemberCount reads from the activity's room name.
     */
    public void setPublicRoomMemberList(List<RoomMemberList> roomMemberList) {
    	
    	if(roomMemberList != null && talkMessageListActivity != null ) {
    		
    		 StringBuffer sb = new StringBuffer();
    	
                 this.roomMemberList = roomMemberList;
             
             memberCount = roomMemberList.size();
             
             logger.d("setPublicRoomMemberList(), memberCount=%s", memberCount);
             
             thumbnailParentLayout.removeAllView();
             thumbnailParentLayout.addChildView(getMemberCount(), R.layout.thumbnail);
             
             for(int i=0; i < getMemberCount(); i++ ) {
            	 
                 addMetooListThumbnail(i);
             } 
             
             sb.append(M1Utility.getOnlyRoomName(talkMessageListActivity.getRoomName()));
             sb.append("|").append(memberCount);
             sb.append("|").append(M1Utility.getMemberCount(talkMessageListActivity.getRoomName()));
             
             logger.d("((( CHECKPOINT ))) setPublicRoomMemberList(), UPDATE roomName (%s)", sb.toString());
             
	        String createRoomName = M1Utility.formatPublicMemberInfo(talkMessageListActivity, 
	                sb.toString(), 10, false);
	        talkMessageListActivity.updateTitleView(createRoomName);
         }
     }

    /**
     * The click reads memberCount when it fires, so it passes the count from the latest load
     * rather than the count at setup.
     */
    private void setShowMetooListButton() {
        View view = findViewById(R.id.showMetooListBtn);
        
        if( view != null )
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(talkMessageListActivity, TalkMemberListActivity.class);
                    intent.putExtra("room_id", roomId);
                    intent.putExtra("member_count", memberCount);
                    talkMessageListActivity.startActivity(intent);
                }
            });
    }

    /**
     * Only hides the member list button when showNobody is true; here it is called with false, so
     * the button stays visible.
     */
    private void showNobodyView(boolean showNobody) {
        ImageView view = (ImageView) findViewById(R.id.showMetooListBtn);
        
        if( view != null )
            view.setVisibility(showNobody ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Caps the thumbnail count: 14 members give 10, and 6 give 6.
     */
    public int getMemberCount() {
        return (memberCount <= MAX_CHILD_COUNT) ? memberCount : MAX_CHILD_COUNT;
    }

    /**
     * Posts a JSON request for the room's members. Results and errors are handled only in the
     * listener below.
     */
    private void loadRoomMemberList() {

        String url = BaseProtocol.getRoomMembers(roomId);

        JsonWorker worker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj result) {

                if( result != null ){

                    RoomMemberLists scopeObj = new RoomMemberLists();
                    // The parsed object replaces the freshly created one; only the parsed lists
                    // are used.
                    scopeObj = RoomMemberLists.parse(result.toJson(), RoomMemberLists.class);

                    List<RoomMemberList> memberList = scopeObj.getRoomMemberList();

                    logger.d("onLoadRoomMembersComplete size=%s", memberList.size());

                    if (talkMessageListActivity.isGroupChat()) {
                        // room kinds 1003, 1004 and 1005 are shown with the public member title
                        if (talkMessageListActivity.getRoomKind() == 1003
                                || talkMessageListActivity.getRoomKind() == 1004
                                || talkMessageListActivity.getRoomKind() == 1005) {
                            setPublicRoomMemberList(memberList);
                        } else {
                            
                            // For an empty ordinary group room, only the title changes to the
                            // "nothing" string; the thumbnail row is left as it was.
                            if(memberList.size() == 0 )
                            {
                                String createRoomName = 
                                        talkMessageListActivity.getString(R.string.talk_room_member_nothing);
                                    talkMessageListActivity.updateTitleView(createRoomName);
                            } else {
                                
                                setRoomMemberList(memberList);
                            }
                        }
                    } else { // single_chat
                        // Single chats show no thumbnails; the list is only stored and passed to
                        // the activity.
                        TalkRoomMembersLayout.this.roomMemberList = memberList;
                        talkMessageListActivity.updateTitleMiniProfileListener(talkMessageListActivity, memberList);
                    }
                }
            }

            @Override
            public void onError(int reqType, ApiResponse result) {
                logger.d("getTalkRooms(), onError");
                // Failures are shown as a toast; the member list and title are left unchanged.
                Utility.showToastErrorMessage(talkMessageListActivity, result);
            }
        });

        worker.post();

    }

    /**
     * Fills the child at index with that member's face URL and tags both the image and its frame
     * with the member object. Any exception is logged and swallowed, so one bad index does not
     * stop the caller's loop.
     */
    private void addMetooListThumbnail(int index) {

        try {
            LinearLayout parentLinearLayout = thumbnailParentLayout.getParentLinearLayout();
            View childView = parentLinearLayout.getChildAt(index);

            if (childView != null) {
                childView.setLayoutParams(thumbnailLayoutParams);

                childView.setVisibility(View.VISIBLE); 

                UrlImageView thumbnail;
                thumbnail = (UrlImageView) parentLinearLayout.getChildAt(index).findViewById(R.id.thumbnail);

                if (thumbnail != null) {


                    // With an empty member list, the thumbnail image is cleared instead of loaded.
                    if (roomMemberList.size() > 0) {
                        logger.d("thumbUrl1=%s", roomMemberList.get(index));
                        if(roomMemberList.get(index) != null)
                        {
                            String thumbUrl = roomMemberList.get(index).getFace();
                            logger.d("thumbUrl2=%s", thumbUrl);
                            thumbnail.setTag(roomMemberList.get(index));
                            thumbnail.setUrl(roomMemberList.get(index).getFace());
                        }
                    } 
                    else {
                        thumbnail.setImageBitmap(null);
                    }
                }

                ImageView thumbnailFrame = null;
                thumbnailFrame = (ImageView) parentLinearLayout.getChildAt(index).findViewById(R.id.thumbnail_frame);


                if(thumbnailFrame != null) {
                    if (roomMemberList.size() > 0) {
                        thumbnailFrame.setTag(roomMemberList.get(index));
                    }
                    else {
                        thumbnail.setImageBitmap(null);
                    }
                }
            }

        }
        catch (Exception e) {
            logger.e(e);
        }
    }   
    
    /**
     * Returns the live list: either the initial empty list or the last one loaded from the server.
     */
    public List<RoomMemberList> getRoomMemberList() {
        return this.roomMemberList;
    }
}
