/*
 * Empty configuration class with no fields or methods.
 */
package com.live.whcd.biqicity.ui.giftui.config;

public class GiftConfig {
}
