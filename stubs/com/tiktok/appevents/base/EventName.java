// Stand-in for TikTok's Business SDK (not served): the event names the app logs.
package com.tiktok.appevents.base;

public enum EventName { REGISTRATION, START_TRIAL }
