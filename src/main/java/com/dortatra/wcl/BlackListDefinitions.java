/*
 * Names blacklist tags as 64-bit masks, each enum constant holding its mask, read through value(),
 * so tags combine with bitwise OR.
 */
package com.dortatra.wcl;

/**
 * @hide
 */
public class BlackListDefinitions
{
	public static enum BlackListTags
	{
		BLACKLIST_NO_TAGS(0x0000000000000000L),
		BlackListTagVoIPCallIncoming(0x0000000000000001L),
		BlackListTagVoIPCallOutgoing(0x0000000000000002L),
		BlacklistTagFileTransferIncoming(0x0000000000000004L),
		BlacklistTagFileTransferOutgoing(0x0000000000000008L),
		BlacklistTagChatIncoming(0x0000000000000010L),
		BlacklistTagChatOutgoing(0x0000000000000020L),
		BlackListTagVideoCallIncoming(0x0000000000000040L),
		BlackListTagVideoCallOutgoing(0x0000000000000080L),
		BlackListTagLastUsedFeature(0x0000000000000400L),
		/**
		 * All 64 bits are set, so a check against this mask matches any tag bit, named or not.
		 */
		BLACKLIST_ALL_TAGS(0xFFFFFFFFFFFFFFFFL);

		private BlackListTags(long value)
		{
			mValue = value;
		}

		private BlackListTags(BlackListTags... values)
		{
			mValue = 0L;
			for(BlackListTags value : values)
			{
				// For example, VoIPCallIncoming (0x1) with ChatIncoming (0x10) gives 0x11.
				mValue |= value.value();
			}
		}

		public long value()
		{
			return mValue;
		}

		private long mValue;
	};
}
