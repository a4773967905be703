/*
 * Holds a card's number, holder, expiry, issue time, code and status, compares cards by those six
 * values, and flattens them into an Android Parcel. The amount field is left out of equality,
 * hashing and the parcel.
 */
package ellator.unity.user.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Parcelable{

	/**
	 * Android looks up this static CREATOR field to rebuild cards from a parcel.
	 */
	public static final Parcelable.Creator CREATOR = new CardCreator(); 
	
	private String number;
	
	private String holder;
	
	private String expiry;
	
	private long issuedAt;
	
	private String code;
	
	private int status;

	/** 회원카드 금액 */
	private double amount = -1;

	public Card() {
		super();
	}

	public Card(String number, String holder, String expiry, long issuedAt,
			String code, int status) {
		super();
		this.number = number;
		this.holder = holder;
		this.expiry = expiry;
		this.issuedAt = issuedAt;
		this.code = code;
		this.status = status;
	}


	@Override
	public int describeContents() {
		// No file descriptors are written, so the content mask is zero.
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		// Stays false for null or any non-Card argument, since instanceof is false for null.
		boolean result = false;
		if (o instanceof Card){
			Card card = (Card)o;
			// String fields may be null; two nulls compare equal.
			// Amount plays no part in equality.
			result = (this.holder == null ? card.holder == null : this.holder.equals(card.holder)) &&
					 (this.number == null ? card.number == null : this.number.equals(card.number)) &&
					 (this.expiry == null ? card.expiry == null : this.expiry.equals(card.expiry)) &&
					 this.issuedAt == card.issuedAt &&
					 (this.code == null ? card.code == null : this.code.equals(card.code)) &&
					 this.status == card.status;
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Uses the same six fields as equals, so equal cards hash alike.
		int result = 17;
		result = 37 * result + (this.number == null ? 0 : this.number.hashCode());
		result = 37 * result + (this.holder == null ? 0 : this.holder.hashCode());
		result = 37 * result + (this.expiry == null ? 0 : this.expiry.hashCode());
		result = 37 * result + (this.code == null ? 0 : this.code.hashCode());
		// Folds the 64-bit issue time into 32 bits by XORing its high and low halves; for
		// 0x0000000100000005 that gives 1 ^ 5 = 4.
		result = 37 * result + (int)(this.issuedAt ^ (this.issuedAt >>> 32));
		result = 37 * result + this.status;
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go out in a fixed order with amount omitted; the creator must read them back in
		// exactly this order, or values land in the wrong fields.
		dest.writeString(this.number);
		dest.writeString(this.holder);
		dest.writeString(this.expiry);
		dest.writeLong(this.issuedAt);
		dest.writeString(this.code);
		dest.writeInt(this.status);
	}
}
