/*
 * Holds one shared, lazily created set of like, share, invite and five-star review event data,
 * plus a map from event image URLs to local file paths. setGamInfo merges incoming values and
 * keeps the current value wherever an argument is empty, null or, for the invite state, negative.
 * It also rewrites the share and invite URLs through GamEntity.ContactRequest before storing them.
 * The refresh methods replace single EventItem entries in the stored lists by eventId while
 * keeping their positions, and the isEmpty checks decide from the URLs and lists whether each
 * section has data. clearGamInfo returns every field to its constructor value except the image
 * path map.
 */
package com.tj.sdk.core.data.info;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.data.entity.GamEntity;

import java.util.HashMap;
import java.util.List;

public class GamInfo {

	private static final String TAG = "GamInfo";
	
	/**
	 * Created on the first getInstance call and then returned to every later caller, so all reads
	 * and writes go to this one object.
	 */
	private static GamInfo instance = null;

	private String mFacebookLikeUrl;
	private String mShareUrl;
	private String mShareTitle;
	private String mShareDesc;
	private String mInviteUrl;
	private String mInviteTitle;
	private String mInviteDesc;
	/**
	 * -1 means no state has been received; setGamInfo never stores a negative value, so only
	 * refreshInviteState or clearGamInfo can bring a negative back once a real state has arrived.
	 */
	private int mInviteState;
	private String mInviteCode;
	private String mInvitedCode;
	
	private String mLikeEventDesc;
	private String mShareEventDesc;
	private String mInviteEventDesc;
	private String mFiveStarEventDesc;
	
	private List<EventItem> mLikeEventList;
	private List<EventItem> mShareEventList;
	private List<EventItem> mInviteEventList;
	private List<EventItem> mFiveStarEventList;
	/**
	 * Stays null until the first call to putBitmapWithEncodeMD5OfEventImageUrl that has non-empty
	 * arguments, so getEventBitmapFilePathMap can return null.
	 */
	private HashMap<String, String> eventBitmapFilePathMap;

	public static GamInfo getInstance() {
		if (null == instance)
			instance = new GamInfo();
		return instance;
	}

	private GamInfo() {
		mFacebookLikeUrl = "";
		mShareUrl = "";
		mShareTitle = "";
		mShareDesc = "";
		
		mInviteUrl = "";
		mInviteTitle = "";
		mInviteDesc = "";
		mInviteState = -1;
		mInviteCode = "";
		mInvitedCode = "";
		
		mLikeEventDesc = "";
		mShareEventDesc = "";
		mInviteEventDesc = "";
		mFiveStarEventDesc = "";
		
		// Null marks a list that was never received; the isEmptyFor methods treat null as empty
		// but treat a received empty list as present, and the refresh methods return false for
		// both.
		mLikeEventList = null;
		mShareEventList = null;
		mInviteEventList = null;
		mFiveStarEventList = null;
	}

	/**
	 * 
	 * @param context 上下文
	 * @param facebookLikeUrl
	 * @param shareUrl
	 * @param shareTitle
	 * @param shareDesc
	 * @param inviteUrl
	 * @param inviteTitle
	 * @param inviteDesc
	 * @param inviteState
	 * @param inviteCode
	 * @param invitedCode
	 * @param likeEventDesc
	 * @param likeEventList
	 * @param shareEventDesc
	 * @param shareEventList
	 * @param inviteEventDesc
	 * @param inviteEventList
	 * @param fiveStarEventDesc
	 * @param fiveStarEventList
	 */
	public void setGamInfo( Context context, String facebookLikeUrl, String shareUrl, String shareTitle, String shareDesc, String inviteUrl, String inviteTitle, String inviteDesc, int inviteState, String inviteCode, String invitedCode, String likeEventDesc, List<EventItem> likeEventList, String shareEventDesc, List<EventItem> shareEventList, String inviteEventDesc, List<EventItem> inviteEventList, String fiveStarEventDesc, List<EventItem> fiveStarEventList ) {
		
		// Every field follows the same merge rule: an empty or null argument leaves the stored
		// value, so a partial update cannot wipe data; passing shareTitle "" keeps the earlier
		// title.
		if( !TextUtils.isEmpty( facebookLikeUrl ) ) {
			mFacebookLikeUrl = facebookLikeUrl;
		}
		
		if( !TextUtils.isEmpty( shareTitle ) ) {
			mShareTitle = shareTitle;
		}
		
		if( !TextUtils.isEmpty( shareDesc ) ) {
			mShareDesc = shareDesc;
		}
		
		if( !TextUtils.isEmpty( shareUrl ) ) {
			// The stored share URL is the result of getLabelValue on the raw URL, not the raw URL
			// itself; the invite URL below uses the two-argument ContactRequest with true instead.
			GamEntity.ContactRequest contactRequest = new GamEntity.ContactRequest( context );
			mShareUrl = contactRequest.getLabelValue( shareUrl );
		}
		// Logged on every call, including when shareUrl was empty and the earlier value was kept.
		BlackLog.showLogD( TAG, "mShareUrl -> " + mShareUrl );
		
		if( !TextUtils.isEmpty( inviteTitle ) ) {
			mInviteTitle = inviteTitle;
		}
		
		if( !TextUtils.isEmpty( inviteDesc ) ) {
			mInviteDesc = inviteDesc;
		}
		
		// Zero is accepted and negatives are ignored: passing -1 keeps an earlier 1, while passing
		// 0 replaces it.
		if( inviteState >= 0 ) {
			mInviteState = inviteState;
		}
		
		if( !TextUtils.isEmpty( inviteCode ) ) {
			mInviteCode = inviteCode;
		}
		
		if( !TextUtils.isEmpty( invitedCode ) ) {
			mInvitedCode = invitedCode;
		}
		
		if( !TextUtils.isEmpty( inviteUrl ) ) {
			GamEntity.ContactRequest contactRequest = new GamEntity.ContactRequest( context, true );
			mInviteUrl = contactRequest.getLabelValue( inviteUrl );
		}
		BlackLog.showLogD( TAG, "mInviteUrl -> " + mInviteUrl );
		
		if( !TextUtils.isEmpty( likeEventDesc ) ) {
			mLikeEventDesc = likeEventDesc;
		}
		
		// The list reference is stored as given, so the refresh methods below later remove from
		// and insert into the caller's list object; that list must support remove and add at an
		// index.
		if( null != likeEventList ) {
			mLikeEventList = likeEventList;
		}
		
		if( !TextUtils.isEmpty( shareEventDesc ) ) {
			mShareEventDesc = shareEventDesc;
		}
		
		if( null != shareEventList ) {
			mShareEventList = shareEventList;
		}
		
		if( !TextUtils.isEmpty( inviteEventDesc ) ) {
			mInviteEventDesc = inviteEventDesc;
		}
		
		if( null != inviteEventList ) {
			mInviteEventList = inviteEventList;
	    }
		
		if( !TextUtils.isEmpty( fiveStarEventDesc ) ) {
			mFiveStarEventDesc = fiveStarEventDesc;
		}
		
		// mFiveStarEventList must be assigned before getFirstFiveStarEvent runs, because that
		// method reads the field; only the first item's state is checked, a state of 0 or 1 sets
		// the preference flag, and this method only ever writes true to it.
		if( null != fiveStarEventList ) {
			mFiveStarEventList = fiveStarEventList;
			//如果评论内容还是未完成 则需要每次弹出
			EventItem firstFiveStarEvent = getFirstFiveStarEvent();
			if ( firstFiveStarEvent != null && firstFiveStarEvent.eventState < 2 )
				SharedPreferencesControl.putBoolean(context, "Auto_FiveStar_Reviews_Popup", true);
		}
	};
	
	/**
	 * Resets every field to its constructor value; eventBitmapFilePathMap is left as is, so cached
	 * image paths survive a clear.
	 */
	public void clearGamInfo() {
		mFacebookLikeUrl = "";
		mShareUrl = "";
		mShareTitle = "";
		mShareDesc = "";
		
		mInviteUrl = "";
		mInviteTitle = "";
		mInviteDesc = "";
		mInviteState = -1;
		mInviteCode = "";
		mInvitedCode = "";
		
		mLikeEventDesc = "";
		mShareEventDesc = "";
		mInviteEventDesc = "";
		mFiveStarEventDesc = "";
		
		mLikeEventList = null;
		mShareEventList = null;
		mInviteEventList = null;
		mFiveStarEventList = null;
		
		BlackLog.showLogI( "clearGamInfo success!" );
	}
	
	/**
	 * Ignores the call when either argument is null or empty; the URL is used as the key exactly
	 * as passed, and a repeated URL replaces the earlier path.
	 */
	public void putBitmapWithEncodeMD5OfEventImageUrl( String eventImageUrl, String eventImageFilePath ) {
		if (TextUtils.isEmpty(eventImageUrl) || TextUtils.isEmpty(eventImageFilePath))
			return;
		if (eventBitmapFilePathMap == null)
			eventBitmapFilePathMap = new HashMap<String, String>();
		eventBitmapFilePathMap.put(eventImageUrl, eventImageFilePath);
	}
	
	/**
	 * 获取Facebook的地址
	 * @return
	 */
	public String getFacebookLikeUrl() {
		return mFacebookLikeUrl;
	}
	
	/**
	 * 获取分享地址
	 * @return
	 */
	public String getShareUrl() {
		return mShareUrl;
	}
	
	/**
	 * 获取分享内容
	 * @return
	 */
	public String getShareDesc() {
		return mShareDesc;
	}
	
	/**
	 * 获取分享标题
	 * @return
	 */
	public String getShareTitle() {
		return mShareTitle;
	}
	
	/**
	 * 获取邀请地址
	 * @return
	 */
	public String getInviteUrl() {
		return mInviteUrl;
	}
	
	/**
	 * 获取邀请内容
	 * @return
	 */
	public String getInviteDesc() {
		return mInviteDesc;
	}
	
	/**
	 * 获取邀请标题
	 * @return
	 */
	public String getInviteTitle() {
		return mInviteTitle;
	}
	
	/**
	 * 获取邀请的状态
	 * @return
	 */
	public int getInviteState() {
		// Returns -1 until a non-negative state has been set.
		return mInviteState;
	}
	
	/**
	 * 获取邀请码
	 * @return
	 */
	public String getInviteCode() {
		return mInviteCode;
	}
	
	/**
	 * 获取被邀请码
	 * @return
	 */
	public String getInvitedCode() {
		return mInvitedCode;
	}
	
	/**
	 * 获取Like名单
	 * @return
	 */
	public List<EventItem> getLikeEventList() {
		// Returns the stored list itself, or null if none was received; changes made through it
		// change this shared state.
		return mLikeEventList;
	}
	
	/**
	 * 获取Like说明
	 * @return
	 */
	public String getLikeEventDesc() {
		return mLikeEventDesc;
	}
	
	/**
	 * 刷新被邀请码
	 */
	public void refreshInvitedCode( String invitedCode ) {
		// Unlike setGamInfo, assigns unconditionally, so null or an empty string replaces the
		// stored code.
		mInvitedCode = invitedCode;
	}
	
	/**
	 * 获取分享名单
	 * @return
	 */
	public List<EventItem> getShareEventList() {
		return mShareEventList;
	}
	
	/**
	 * 获取分享说明
	 * @return
	 */
	public String getShareEventDesc() {
		return mShareEventDesc;
	}
	
	/**
	 * 获取邀请名单
	 * @return
	 */
	public List<EventItem> getInviteEventList() {
		return mInviteEventList;
	}
	
	/**
	 * 获取5星好评说明
	 * @return
	 */
	public String getFiveStarEventDesc() {
		return mFiveStarEventDesc;
	}
	
	/**
	 * 获取5星好评名单
	 * @return
	 */
	public List<EventItem> getFiveStarEventList() {
		return mFiveStarEventList;
	}
	
	/**
	 * 获取邀请好友说明
	 * @return
	 */
	public String getInviteEventDesc() {
		return mInviteEventDesc;
	}

	/**
	 * 刷新邀请的状态
	 */
	public void refreshInviteState( int inviteState ) {
		// Assigns without the non-negative check that setGamInfo applies, so a negative value is
		// stored as given.
		this.mInviteState = inviteState;
	}
	
	/**
	 * 根据分享事件id，返回事件的内容
	 * @param eventId
	 * @return
	 */
	public EventItem getShareEventForEventId( String eventId ) {
		// Linear scan that returns the first item whose eventId equals the argument, or null when
		// the list is null, empty or has no match; each stored item needs a non-null eventId
		// because equals is called on it.
		if ( !( mShareEventList == null || mShareEventList.size() <= 0 ) ) {
			for (int i = 0; i < mShareEventList.size(); i++) {
				EventItem eventItem = mShareEventList.get(i);
				if (eventItem.eventId.equals(eventId)) {
					return eventItem;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 获取第一个5星好评的事件
	 * @return
	 */
	public EventItem getFirstFiveStarEvent() {
		// Returns the item at index 0, or null; setGamInfo uses this to decide the review popup
		// flag.
		if ( mFiveStarEventList != null && mFiveStarEventList.size() > 0 ) {
			return mFiveStarEventList.get(0);
		}
		
		return null;
	}
	
	/**
	 * 获取第一个分享的事件
	 * @return
	 */
	public EventItem getFirstShareEvent() {
		if ( mShareEventList != null && mShareEventList.size() > 0 ) {
			return mShareEventList.get(0);
		}
		
		return null;
	}
	
	/**
	 * 刷新Like完成任务
	 * @return
	 */
	public boolean refreshLikeEventList( EventItem eventItem ) {
		if ( eventItem == null)
			return false;
		
		// Replaces the first item with the same eventId by removing it and inserting the new one
		// at the same index, so list order is kept; returns false when the list is null or empty
		// or no id matches.
		if ( !( mLikeEventList == null || mLikeEventList.size() <= 0 ) ) {
			for (int i = 0; i < mLikeEventList.size(); i++) {
				EventItem item = mLikeEventList.get(i);
				if (item.eventId.equals(eventItem.eventId)) {
					mLikeEventList.remove(i);
					mLikeEventList.add( i, eventItem );
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 刷新分享完成任务
	 * @return
	 */
	public boolean refreshShareEventList( EventItem eventItem ) {
		if ( eventItem == null)
			return false;
		
		// Same in-place replacement by eventId as refreshLikeEventList, applied to the share list.
		if ( !( mShareEventList == null || mShareEventList.size() <= 0 ) ) {
			for (int i = 0; i < mShareEventList.size(); i++) {
				EventItem item = mShareEventList.get(i);
				if (item.eventId.equals(eventItem.eventId)) {
					mShareEventList.remove(i);
					mShareEventList.add( i, eventItem );
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 刷新分享事件的完成状态
	 * @return
	 */
	public boolean refreshShareEventListForEventId( String eventId, int eventState ) {
		// Only states 0 to 2 are accepted, matching the three states listed on EventItem;
		// eventState 3 returns false without touching the list.
		if ( TextUtils.isEmpty( eventId ) || eventState < 0 || eventState > 2 )
			return false;
		
		if ( !( mShareEventList == null || mShareEventList.size() <= 0 ) ) {
			for (int i = 0; i < mShareEventList.size(); i++) {
				EventItem item = mShareEventList.get(i);
				if (item.eventId.equals(eventId)) {
					mShareEventList.remove(i);
					// The same object is taken out, updated and put back at index i, so its
					// position in the list does not change.
					item.eventState = eventState;
					mShareEventList.add( i, item );
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 刷新邀请完成任务
	 * @return
	 */
	public boolean refreshInviteEventList( EventItem eventItem ) {
		if ( eventItem == null)
			return false;
		
		// Same in-place replacement by eventId, applied to the invite list.
		if ( !( mInviteEventList == null || mInviteEventList.size() <= 0 ) ) {
			for (int i = 0; i < mInviteEventList.size(); i++) {
				EventItem item = mInviteEventList.get(i);
				if (item.eventId.equals(eventItem.eventId)) {
					mInviteEventList.remove(i);
					mInviteEventList.add( i, eventItem );
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 刷新5星Reviews事件的完成状态
	 * @return
	 */
	public boolean refreshFiveStarEventList( EventItem eventItem ) {
		if (eventItem == null)
			return false;
		
		// Same in-place replacement by eventId on the five-star list; it does not touch the popup
		// preference flag that setGamInfo may have set.
		if ( !( mFiveStarEventList == null || mFiveStarEventList.size() <= 0 ) ) {
			for (int i = 0; i < mFiveStarEventList.size(); i++) {
				EventItem item = mFiveStarEventList.get(i);
				if (item.eventId.equals(eventItem.eventId)) {
					mFiveStarEventList.remove(i);
					mFiveStarEventList.add( i, eventItem );
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 刷新5星Reviews事件的完成状态
	 * @return
	 */
	public boolean refreshFiveStarEventListForEventId( String eventId, int eventState ) {
		// Same 0 to 2 range check and in-place state update as refreshShareEventListForEventId,
		// applied to the five-star list.
		if ( TextUtils.isEmpty( eventId ) || eventState < 0 || eventState > 2 )
			return false;
		
		if ( !( mFiveStarEventList == null || mFiveStarEventList.size() <= 0 ) ) {
			for (int i = 0; i < mFiveStarEventList.size(); i++) {
				EventItem item = mFiveStarEventList.get(i);
				if (item.eventId.equals(eventId)) {
					mFiveStarEventList.remove(i);
					item.eventState = eventState;
					mFiveStarEventList.add( i, item );
					return true;
				}
			}
		}
		
		return false;
	}
	
	public HashMap<String, String> getEventBitmapFilePathMap() {
		return eventBitmapFilePathMap;
	}

	/**
	 * True only when the like, share and invite sections are all empty; the five-star data is not
	 * considered.
	 */
	public boolean isEmpty() {
		return isEmptyForLike() && isEmptyForShare() && isEmptyForInvite();
	}

	/**
	 * A section counts as empty when its URL is empty or its list is null; a non-null empty list
	 * together with a URL counts as present.
	 */
	public boolean isEmptyForInvite() {
		if (TextUtils.isEmpty(mInviteUrl) || mInviteEventList == null)
			return true;
		return false;
	}

	public boolean isEmptyForLike() {
		if (TextUtils.isEmpty(mFacebookLikeUrl) || mLikeEventList == null)
			return true;
		return false;
	}

	public boolean isEmptyForShare() {
		if (TextUtils.isEmpty(mShareUrl) || mShareEventList == null)
			return true;
		return false;
	}

	//列表标签说明
    public static class EventItem {
    	/*
    	 * event_id 事件id
    	 * event_state 0,未完成，1,完成，2，已领取
         * event_task 任务描述
         * event_prize 奖励描述
    	 * event_image_url 图片Url
    	 * event_target 目标值
    	 * event_value 当前值
         * event_cert 礼包兑换码
         * event_gift_code 礼品码
    	 * */
    	public String eventId;
    	/**
    	 * setGamInfo treats a first five-star item below 2 as still open, and the ForEventId
    	 * refresh methods reject values outside 0 to 2.
    	 */
    	public int eventState;
        public String eventTask;
        public String eventPrize;
        public String eventImageUrl;
        public int eventTarget;
        public int eventValue;
        public String eventCert;
        public String eventGiftCode;
        
        /**
         * Stores each argument as given with no checks; eventId must be non-null because the
         * lookups call equals on it.
         */
        public EventItem(String eventId, int eventState, String eventTask, String eventPrize, String eventImageUrl, int eventTarget, int eventValue, String eventCert, String eventGiftCode) {
        	this.eventId = eventId;
        	this.eventState = eventState;
            this.eventTask = eventTask;
            this.eventPrize = eventPrize;
            this.eventImageUrl = eventImageUrl;
            this.eventTarget = eventTarget;
            this.eventValue = eventValue;
            this.eventCert = eventCert;
            this.eventGiftCode = eventGiftCode;
        }
    }
}
