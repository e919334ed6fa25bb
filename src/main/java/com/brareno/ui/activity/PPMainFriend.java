/*
 * Friends hub listing three links, to friends, friend requests and messages, with pending counts
 * appended to the last two labels. reloadData fetches both counts in one composite GET whose items
 * are keyed by reqKeyreqFriend and reqKeyMessage, stores them, rebuilds the list and hides the
 * loading overlay. Errors go to gotoError. Returning from a linked screen reloads the counts and
 * broadcasts a badge refresh.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.FriendRequest;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonAdapter;
import com.brareno.ui.widget.PPLinkItem;
import com.brareno.ui.widget.RoundedRectListView;
import com.brareno.ui.widget.image.PPStaticImage;

import java.util.Map;

public class PPMainFriend extends PPMainActivity {
    PPCommonAdapter<PPLinkItem> adapter;
    RoundedRectListView              listView;
    private int                     cntReqFriend = 0;
    private int                     cntMsg       = 0;

    /**
     * Keys that tie each composite request item to its entry in the result map.
     */
    final String                    reqKeyreqFriend = "cnt_friend";
    final String                    reqKeyMessage = "cnt_message";

    @Override
    void init() {
        adapter = new PPCommonAdapter<PPLinkItem>(this);
        listView = (RoundedRectListView) findViewById(R.id.pp_selector);
        listView.setAdapter(adapter);
        adapter.setListViewHeightAutoChange(listView);
        reloadData();
    }

    @Override
    protected void reloadData() {
        CompositeUrlRequest req = new CompositeUrlRequest(HttpMethod.GET);

        // Only getTotal of this paged result is read, so the paging values just shape the request.
        req.addReqItem(new CompositeReqItem(reqKeyreqFriend, RequestFactory.FRND_REQUEST_LIST, new PagingParam(0L, 0L).toMap()));
        req.addReqItem(new CompositeReqItem(reqKeyMessage, RequestFactory.MSG_COUNT, Util.newMap("friend_id", "@all")));

        PPCore.getInstance().executeCompositeReq(new ApiCallbackAdapter<Map<String, CompositeRespItem>>() {
            @Override
            public void onSuccess(Map<String, CompositeRespItem> result) {
                CompositeRespItem resp = result.get(reqKeyreqFriend);
                PagingList<FriendRequest> plistReqFriend = (PagingList<FriendRequest>) resp.getResultObject();
                // The total is a long narrowed to int.
                cntReqFriend = (int) plistReqFriend.getTotal();
                // The message item's result is cast to Integer and unboxed, so a null result would
                // throw here.
                cntMsg = (Integer) result.get(reqKeyMessage).getResultObject(); 
                listUpData();
                stopLoadingSplash();
            }

            @Override
            public void onError(Throwable e) {
                gotoError(e);
            }
        }, req, null);

    }

    /**
     * Item order must match the positions in the click switch below: 0 friends, 1 requests, 2
     * messages. A counter is appended only when a count is above zero; with cntReqFriend at 3, the
     * label is pp_request_friend followed by pp_list_counter formatted with 3, and at 0 it is the
     * bare label.
     */
    private void listUpData() {
        adapter.clear();
        //friends list
        adapter.add(new PPLinkItem(new PPStaticImage(Utility.getBitmapDrawable(R.drawable.pp_ic_friend_list, getResources())),
                getString(R.string.pp_friends)));
        //request list
        adapter.add(new PPLinkItem(new PPStaticImage(Utility.getBitmapDrawable(R.drawable.pp_ic_request_list, getResources())),
                getString(R.string.pp_request_friend) + (cntReqFriend > 0 ? getString(R.string.pp_list_counter, cntReqFriend) : "")));
        //message list
        adapter.add(new PPLinkItem(new PPStaticImage(Utility.getBitmapDrawable(R.drawable.pp_ic_msg_list, getResources())),
                getString(R.string.pp_message) + (cntMsg > 0 ? getString(R.string.pp_list_counter, cntMsg) : "")));

        // The listener is replaced on every rebuild, so only the latest one is active.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                switch (position) {
                case 0:
                    intent = new Intent(getApplicationContext(), PPFriendsFriends.class);
                    break;
                case 1:
                    intent = new Intent(getApplicationContext(), PPFriendRequested.class);
                    break;
                case 2:
                    intent = new Intent(getApplicationContext(), PPMessageMain.class);
                    break;
                }
                // 1123777 is the request code; the reload in onActivityResult follows from the
                // result code, not from this value.
                startActivityForResult(intent, 1123777);
            }
        });

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super has already reloaded for this code, so only the badge needs refreshing here.
        if( resultCode == 1123888 ) {
            updateBadge();
        }
        // Any other code, including RESULT_CANCELED from a back press, reloads the counts and
        // refreshes the badge; 1123899 is skipped because super finishes the activity.
        if (resultCode != 1123899 && resultCode != 1123888) {
            try {
                reloadData();
                updateBadge();
            } catch (Throwable t) {
                gotoError(t);
            }
        }
    }
    
    @Override
    int getContentId() {
        return R.layout.pp_main_friend;
    }

    // broadcast a request to refresh the badge
    private void updateBadge() {
        // Sent with no extras through the application context.
        Intent i = new Intent("com.brareno.bc.badge.update");
        getApplicationContext().sendBroadcast(i);
    }
}
