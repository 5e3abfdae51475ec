/*
 * Static mappings between chat techs, file transfer techs, URI schemas and intent extras, with the
 * XMS variant chosen from capability flags. XMS over IP takes precedence over plain XMS when both
 * flags are set, and TECH_NONE marks that no tech is usable.
 */
package com.calmetra.wmc.chats;

import android.os.Bundle;

import com.dortatra.wcl.ChatMessage.Tech;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URIUtils.Schema;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import java.io.Serializable;

public abstract class TechUtils {

	public static boolean isXmsFileTech(Tech tech) {
		return tech == Tech.TECH_XMS || tech == Tech.TECH_XMSoIP;
	}
	public static boolean isXmsOnly(Tech tech) {
		return tech == Tech.TECH_XMS;
	}
	public static boolean isXmsOverIp(Tech tech) {
		return tech == Tech.TECH_XMSoIP;
	}
	/**
	 * The file transfer overload has a single XMS value to match.
	 */
	public static boolean isXmsFileTech(FileTransferInfo.Tech tech) {
		return tech == FileTransferInfo.Tech.FT_TECH_XMS;
	}

	public static Tech toChatMessageTech(FileTransferInfo.Tech ftTech) {
		Tech tech = Tech.TECH_NONE;
		// MSRP, plugin and HTTP transfers all map to IM, while XMS resolves through the capability
		// flags and may yield TECH_NONE.
		switch (ftTech) {
			case FT_TECH_XMS:
				tech = getDefaultXmsTech();
				break;
			case FT_TECH_MSRP:
			case FT_TECH_PLUGIN:
			case FT_TECH_HTTP:
				tech = Tech.TECH_IM;
				break;
			case FT_TECH_NONE:
				tech = Tech.TECH_NONE;
				break;
			default:
				tech = Tech.TECH_NONE;
				break;
		}
		return tech;
	}

	public static Tech getTechFromExtras(Bundle extras, Tech defaultTech) {
		// The extra may hold either enum type; an absent key or any other type returns the
		// default.
		if (extras.containsKey("com.singtel.wavee.release.intent.extra.TECH")) {
			Serializable tech = extras.getSerializable("com.singtel.wavee.release.intent.extra.TECH");
			if (tech instanceof Tech)
				return (Tech)tech;
			else if (tech instanceof FileTransferInfo.Tech)
				return TechUtils.toChatMessageTech((FileTransferInfo.Tech)tech);
		}
		return defaultTech;
	}

	public static Tech getTechFromBundle(Bundle extras) {
		return getTechFromExtras(extras, Tech.TECH_NONE);
	}

	public static Tech getDefaultXmsTech() {
		// The default SMS app flag takes precedence over SMS interception.
		if (CapabilityFlags.isDefaultSmsAppEnabled())
			return Tech.TECH_XMSoIP;
		else if (CapabilityFlags.isSmsInterceptEnabled())
			return Tech.TECH_XMS;
		else
			return Tech.TECH_NONE;
	}

	public static Tech getAvailableTech() {
		Tech tech;
		// Uses the broadcast flags, which are separate from the ones getDefaultXmsTech reads.
		if (CapabilityFlags.isSmsBroadcastVoipEnabled()) {
			tech = Tech.TECH_XMSoIP;
		} else if (CapabilityFlags.isSmsBroadcastInterceptEnabled()) {
			ReportManagerAPI.debug("TechUtils", "sms broadcast is available, return tech TECH_XMS");
			tech = Tech.TECH_XMS;
		} else {
			ReportManagerAPI.debug("TechUtils", "returning TECH_NONE");
			tech = Tech.TECH_NONE;
		}

		return tech;
	}

	public static Tech getTechForSchema(Schema schema) {
		Tech uriTech = Tech.TECH_NONE;
		switch (schema) {
		case SCHEMA_SMS:
		case SCHEMA_MMS:
			uriTech = getDefaultXmsTech();
			break;
		default:
			// use default IM tech
			break;
		}

		// Never returns TECH_NONE: SMS and MMS schemas without an XMS capability, and every other
		// schema, fall back to IM.
		if (Tech.TECH_NONE.equals(uriTech)) {
			// fall back to IM
			uriTech = Tech.TECH_IM;
		}

		return uriTech;
	}

}
