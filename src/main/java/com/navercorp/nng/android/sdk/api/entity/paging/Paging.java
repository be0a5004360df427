package com.navercorp.nng.android.sdk.api.entity.paging;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * paging 객체. 서버에서 파라미터 형태로 보내주는 paging 처리를 객체화
 *
 */
public class Paging implements Serializable {
    /**
     * One shared instance with empty maps. Its maps can be changed, so any change is seen by every
     * holder.
     */
    public static final Paging FIRST_PAGE = new Paging().init();
    // previous page params
    public Map<String, String> prev;

    // next page params
    //after=3&limit=104
    public Map<String, String> next;

    /**
     * paging 객체 init
     *
     * @return
     */
    public Paging init() {
        // prev and next stay null until this runs, and the custom param methods need them.
        this.prev = new HashMap<>();
        this.next = new HashMap<>();

        return this;
    }

    /**
     * 다음 페이지 파라미터 리스트에 item 추가
     *
     * @param isNext
     * @param name
     * @param item
     * @return
     */
    public Paging putCustomParams(boolean isNext, String name, String item) {
        // With isNext false, nothing is added.
        if (isNext) {
            next.put(name, item);
        }
        return this;
    }

    /**
     * parameter중 custom item을 리턴
     *
     * @param isNext
     * @param name
     * @return
     */
    public String getCustomParams(boolean isNext, String name) {
        return isNext ? next.get(name) : prev.get(name);
    }

    public Map<String, String> getPreviousPageParams() {
        return prev;
    }

    public Map<String, String> getNextPageParams() {
        return next;
    }

    /**
     * 서버에서 받은 next가 있는가
     *
     * @return
     */
    public boolean hasNextPage() {
        // Null and empty both mean there is no next page.
        return (next != null && next.size() > 0);
    }

    /**
     * 서버에서 받은 prev가 있는가
     *
     * @return
     */
    public boolean hasPreviousPage() {
        return (prev != null && prev.size() > 0);
    }

    /**
     * 요청할 아이템 수를 변경한다.
     *
     * @param params
     * @param limit
     */
    public static void editLimit(Map<String, String> params, int limit) {
        // A limit is only replaced, never added. For example, {after=3, limit=104} with 20 becomes
        // limit=20, and a map without limit stays unchanged.
        if (params.containsKey("limit")) {
            params.remove("limit");
            params.put("limit", String.valueOf(limit));
        }
    }

    public interface Pageable {
        Map<String, String> getPreviousPage();

        Map<String, String> getNextPage();
    }
}
