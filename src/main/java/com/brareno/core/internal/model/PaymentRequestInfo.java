package com.brareno.core.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.core.model.YN;

/**
 * A purchase that the game asks for, and the member's and app's quotas that the server answers.
 */
public class PaymentRequestInfo implements Parcelable {

	private String transactionId;
	private String productId;
	private String gameAuth;
	private YN quotaMember;
	private YN quotaApp;

	public PaymentRequestInfo(String transactionId, String productId, String gameAuth) {
		this.transactionId = transactionId;
		this.productId = productId;
		this.gameAuth = gameAuth;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getProductId() {
		return productId;
	}

	public String getGameAuth() {
		return gameAuth;
	}

	/** Y when the member has reached the purchase limit. */
	public YN getQuotaMember() {
		return quotaMember;
	}

	/** Y when the app has reached the purchase limit. */
	public YN getQuotaApp() {
		return quotaApp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(transactionId);
		dest.writeString(productId);
		dest.writeString(gameAuth);
		dest.writeSerializable(quotaMember);
		dest.writeSerializable(quotaApp);
	}

	public static final Creator<PaymentRequestInfo> CREATOR = new Creator<PaymentRequestInfo>() {
		@Override
		public PaymentRequestInfo createFromParcel(Parcel in) {
			PaymentRequestInfo info = new PaymentRequestInfo(in.readString(), in.readString(), in.readString());
			info.quotaMember = (YN) in.readSerializable();
			info.quotaApp = (YN) in.readSerializable();
			return info;
		}

		@Override
		public PaymentRequestInfo[] newArray(int size) {
			return new PaymentRequestInfo[size];
		}
	};
}
