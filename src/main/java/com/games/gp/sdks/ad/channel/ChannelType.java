/*
 * Each channel's name starts its show-limit config keys in AdController.
 */
package com.games.gp.sdks.ad.channel;

public enum ChannelType {
    mobvista, oneway
}
