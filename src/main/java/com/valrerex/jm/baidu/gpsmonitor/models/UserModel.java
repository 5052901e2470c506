/*
 * Plain holder of a user record's fields as public strings, with no constructor or logic of its
 * own.
 */
package com.valrerex.jm.baidu.gpsmonitor.models;

public class UserModel {
	public String id;
	
	public String role_id;
	
	public String userName;
	
	public String pwdHashed;
	
	public String name;
	
	public String phone;
	
	public String mobile;
	
	public String email;

	public String code;

	public String disabled;

	public String userType;

	public String cars;
}
