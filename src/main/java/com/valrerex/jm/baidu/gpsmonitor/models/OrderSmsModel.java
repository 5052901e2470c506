/*
 * Holds one command's display name, which AppAdapter shows beside an icon.
 */
package com.valrerex.jm.baidu.gpsmonitor.models;

/**
 * 指令
 */
public class OrderSmsModel {
	public String name;
}
