/*
 * Lists each server API that the SDK calls, with the path sent as the item's api and the Type that
 * Gson uses to read its answer.
 */
package com.brareno.core.internal.request;

import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.FriendRequest;
import com.brareno.core.internal.model.PaymentRequestInfo;
import com.brareno.core.model.District;
import com.brareno.core.model.Member;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.purchase.AppProduct;
import com.brareno.core.model.purchase.VaProduct;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The server's APIs: each path and the type of its answer.
 */
public enum RequestFactory {
	/**
	 * Generic answer types are built with TypeToken.getParameterized, because a class literal such
	 * as PagingList.class loses its element type at runtime.
	 */
	FRND_REQUEST_LIST("friend/request/list", TypeToken.getParameterized(PagingList.class, FriendRequest.class).getType()),
	MSG_COUNT("message/count", Integer.class),
	APP_INFO("app/info", App.class),
	GET_PRODUCT("app/product", AppProduct.class),
	PURCHASABLE_PRODUCT("purchase/purchasable", Boolean.class),
	VA_PRODUCT_GET("va/product", VaProduct.class),
	INAPP_MEMBER_PAYINFO("inapp/payinfo", PaymentRequestInfo.class),
	REGISTER_TSTORE_ITEM("purchase/tstore/register", Boolean.class),
	MEMBER_ME("member/me", Member.class),
	DISTRICT_LIST("district/list", TypeToken.getParameterized(List.class, District.class).getType()),
	COUNTY_LIST("district/county", TypeToken.getParameterized(List.class, District.class).getType());

	/**
	 * Package-private: CompositeUrlRequest puts path into the batch and uses resultType to convert
	 * the answer.
	 */
	final String path;
	final Type resultType;

	RequestFactory(String path, Type resultType) {
		this.path = path;
		this.resultType = resultType;
	}
}
