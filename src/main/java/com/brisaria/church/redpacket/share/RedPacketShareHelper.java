/*
 * Declares a final class with no members, so it carries neither state nor behavior.
 */
package com.brisaria.church.redpacket.share;

public final class RedPacketShareHelper {
}
