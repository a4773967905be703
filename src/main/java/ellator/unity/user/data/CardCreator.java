package ellator.unity.user.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Card from a parcel, reading the fields in the order Card.writeToParcel writes them.
 */
public class CardCreator implements Parcelable.Creator<Card> {

	@Override
	public Card createFromParcel(Parcel source) {
		return new Card(source.readString(), source.readString(), source.readString(),
				source.readLong(), source.readString(), source.readInt());
	}

	@Override
	public Card[] newArray(int size) {
		return new Card[size];
	}
}
