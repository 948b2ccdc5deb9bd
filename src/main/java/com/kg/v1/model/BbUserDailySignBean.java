/*
 * Carries a daily sign-in result: a gold amount, a nested text block and a received-gold string
 * parsed from JSON, plus a userId that is only set locally. Both this bean and the nested
 * SignTextBean implement Parcelable, so they can be passed between Android components. Each
 * writeToParcel and its matching Parcel constructor must use the same field order, and the outer
 * parcel writes the nested one first.
 */
package com.kg.v1.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *	签到数据对象
 */
@Keep
public class BbUserDailySignBean implements Parcelable {

	@Expose
	@SerializedName("goldAmount")
	public int goldAmount;

	@Expose
	@SerializedName("signText")
	public SignTextBean signText;

	/**
	 * JSON key "receiveGold" maps to rcGold and is kept as a String; it is the last value in the
	 * parcel.
	 */
	@Expose
	@SerializedName("receiveGold")
	public String rcGold;

	/**
	 * 不参与 JSON 序列化
	 */
	public String userId;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order signText, goldAmount, userId, rcGold, and the Parcel constructor
		// reads in exactly this order; changing either side shifts every later value. A null
		// signText is written as a null parcelable and read back as null.
		dest.writeParcelable(this.signText, flags);
		dest.writeInt(this.goldAmount);
		dest.writeString(this.userId);
		dest.writeString(this.rcGold);
	}

	public BbUserDailySignBean() {

	}

	protected BbUserDailySignBean(Parcel in) {
		// Passes SignTextBean's class loader so the nested type can be found when the parcel is
		// unmarshalled.
		this.signText = in.readParcelable(SignTextBean.class.getClassLoader());

		this.goldAmount = in.readInt();

		this.userId = in.readString();

		this.rcGold = in.readString();
	}

	@SuppressWarnings("unchecked")
	public static final Creator<BbUserDailySignBean> CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return parseParcel(source);
		}

		@Override
		public Object[] newArray(int size) {
			return newArrayOf(size);
		}

		public BbUserDailySignBean parseParcel(Parcel source) {
			return new BbUserDailySignBean(source);
		}

		public BbUserDailySignBean[] newArrayOf(int size) {
			return new BbUserDailySignBean[size];
		}
	};

	@Keep
	public static class SignTextBean implements Parcelable {
		@Expose
		@SerializedName("butText")
		public String butText;

		@Expose
		@SerializedName("goldText")
		public String goldText;

		@Expose
		@SerializedName("taskText")
		public String taskText;

		@Expose
		@SerializedName("taskURL")
		public String taskURL;

		@Expose
		@SerializedName("status")
		public int status;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The four strings come first and status is written last as an int, matching the read
			// order in the Parcel constructor.
			dest.writeString(this.butText);
			dest.writeString(this.goldText);
			dest.writeString(this.taskText);
			dest.writeString(this.taskURL);
			dest.writeInt(this.status);
		}

		@Override
		public String toString() {
			return "SignTextBean{" +
					"butText='" + butText + '\'' +
					", goldText='" + goldText + '\'' +
					", taskText='" + taskText + '\'' +
					", taskURL='" + taskURL + '\'' +
					", status=" + status +
					'}';
		}

		protected SignTextBean(Parcel in) {
			this.butText = in.readString();

			this.goldText = in.readString();

			this.taskText = in.readString();

			this.taskURL = in.readString();

			this.status = in.readInt();
		}

		@SuppressWarnings("unchecked")
		public static final Creator<SignTextBean> CREATOR = new Creator() {
			@Override
			public Object createFromParcel(Parcel source) {
				return parseParcel(source);
			}

			@Override
			public Object[] newArray(int size) {
				return newArrayOf(size);
			}

			public SignTextBean parseParcel(Parcel source) {
				return new SignTextBean(source);
			}

			public SignTextBean[] newArrayOf(int size) {
				return new SignTextBean[size];
			}
		};
	}
}
